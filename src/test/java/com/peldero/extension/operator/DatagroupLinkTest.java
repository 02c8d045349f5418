/*
 * Shows the LINK_BUTTON parameter of read_datagroups in an editor and presses its button. It then
 * checks the captured log for the line announcing the datagroup page to open in a browser.
 */
package com.peldero.extension.operator;

import static com.peldero.extension.Gui.click;
import static com.peldero.extension.Gui.find;
import static com.peldero.extension.Gui.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldero.extension.Gui;
import com.peldero.extension.PelderoTestPlatform;
import com.rapidminer.launcher.Launcher;
import com.rapidminer.operator.Operator;

import java.nio.file.Paths;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The LINK_BUTTON parameter, shown for the datagroups selection. */
class DatagroupLinkTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void opensTheDatagroupPageOfThePeldero() throws Exception {
        Operator operator = PelderoTestPlatform.process("read_datagroups");
        // Only the editor setup and the click run inside logged, so the returned lines are those
        // written while the editor was shown.
        List<String> log = PelderoTestPlatform.logged(() -> {
            JFrame frame = onEdt(() -> Launcher.edit(operator, "LINK_BUTTON", Paths.get("stubs/processes/read_datagroups.properties")));
            JButton link = find(frame.getContentPane(), JButton.class, b -> true);
            // The button text is checked before the click, which also confirms the first button
            // found is the link.
            assertEquals("Create a datagroup", link.getText());

            click(link);
            return null;
        });
        assertTrue(log.contains("Open in a browser: https://acme.peldero.example/peldero-web/learn/datagroup.jsp"), log.toString());
    }
}
