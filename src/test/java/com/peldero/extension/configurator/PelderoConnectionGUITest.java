/*
 * Opens the saved peldero_apikey connection through Launcher.connection on the event thread. It
 * checks that the registry returns a PelderoConnectionGUI showing the stored fields, then presses
 * Test against the sample platform.
 */
package com.peldero.extension.configurator;

import static com.peldero.extension.Gui.button;
import static com.peldero.extension.Gui.click;
import static com.peldero.extension.Gui.find;
import static com.peldero.extension.Gui.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.peldero.extension.Gui;
import com.peldero.extension.PelderoTestPlatform;
import com.rapidminer.connection.gui.DefaultConnectionGUI;
import com.rapidminer.launcher.Launcher;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The GUI the registry gives for a PELDERO connection, as the launcher's connection command opens it. */
class PelderoConnectionGUITest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void showsTheParametersAndTestsTheConnection() throws Exception {
        PelderoTestPlatform.launcher();
        PelderoTestPlatform.samplePlatform();
        DefaultConnectionGUI gui = onEdt(() -> Launcher.connection("//Local Repository/Connections/peldero_apikey"));
        // Fields are found by component name, which equals the parameter keys Api_key and
        // Peldero_name.
        JTextField apiKey = find(gui.getContentPane(), JTextField.class, f -> "Api_key".equals(f.getName()));
        // The result label is found by its blank placeholder text before Test is pressed. After
        // the test, the same label holds the outcome.
        JLabel result = find(gui.getContentPane(), JLabel.class, l -> " ".equals(l.getText()));

        assertInstanceOf(PelderoConnectionGUI.class, gui);
        assertEquals("sample-api-key-0001", apiKey.getText());
        assertEquals("acme", find(gui.getContentPane(), JTextField.class, f -> "Peldero_name".equals(f.getName())).getText());
        click(button(gui.getContentPane(), "Test"));
        assertEquals("Success", result.getText());
    }
}
