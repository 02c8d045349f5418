/*
 * Drives the Select_filters editor through its full cycle. The test starts from an empty filter
 * list, then adds, edits and removes typed filter panels and saves with OK. It then reopens the
 * dialog to see the values restored, and finally reloads the process from disk and reads it to see
 * the saved filters applied. Numerical, datetime and discrete variables each get their own
 * PelderoJPanel subclass, which the casts check.
 */
package com.peldero.extension.celleditors;

import static com.peldero.extension.Gui.button;
import static com.peldero.extension.Gui.click;
import static com.peldero.extension.Gui.clickClosing;
import static com.peldero.extension.Gui.clickOpening;
import static com.peldero.extension.Gui.find;
import static com.peldero.extension.Gui.findAll;
import static com.peldero.extension.Gui.onEdt;
import static com.peldero.extension.Gui.tick;
import static com.peldero.extension.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldero.extension.Gui;
import com.peldero.extension.PelderoTestPlatform;
import com.peldero.extension.dialog.VariableB3FilterDialog;
import com.peldero.extension.panel.PelderoDateJPanel;
import com.peldero.extension.panel.PelderoDiscreteJPanel;
import com.peldero.extension.panel.PelderoJPanel;
import com.peldero.extension.panel.PelderoNumericalJPanel;
import com.peldero.extension.suggestionProvider.VariableSuggestionProvider;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.launcher.Launcher;
import com.rapidminer.operator.Operator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The "Select_filters" editor, shown by the launcher's edit command, and its VariableB3FilterDialog. */
class VariableB3FilterCellEditorTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * Opens the dialog through the editor button and returns it once a VariableB3FilterDialog is
     * showing.
     */
    private static VariableB3FilterDialog openDialog(JButton editorButton) throws Exception {
        clickOpening(editorButton);
        return waitFor(VariableB3FilterDialog.class);
    }

    /**
     * Returns the filter panels in on-screen order. Matching the base type means panels of every
     * subclass are included.
     */
    private static List<PelderoJPanel> panels(VariableB3FilterDialog dialog) {
        return findAll(dialog.getContentPane(), PelderoJPanel.class, p -> true);
    }

    /**
     * Selects the variable, presses Add and returns the last panel. This relies on Add appending
     * the new panel at the end.
     */
    private static PelderoJPanel add(VariableB3FilterDialog dialog, String variable) throws Exception {
        JComboBox<?> combo = find(dialog.getContentPane(), JComboBox.class, c -> true);
        onEdt(() -> {
            combo.setSelectedItem(variable);
            return null;
        });
        click(button(dialog.getContentPane(), "Add"));
        List<PelderoJPanel> panels = panels(dialog);
        return panels.get(panels.size() - 1);
    }

    @Test
    void filtersAreEditedSavedRestoredAndApplied() throws Exception {
        // The process is copied into the temporary directory because pressing OK rewrites the
        // file.
        Path processFile = Files.copy(Paths.get("stubs/processes/read_list.properties"), dir.resolve("read_list.properties"));
        PelderoTestPlatform.samplePlatform();
        Operator operator = PelderoTestPlatform.launcher().loadProcess(processFile);
        VariableSuggestionProvider.setVariableMap(null);
        JFrame frame = onEdt(() -> Launcher.edit(operator, "Select_filters", processFile));
        JButton editorButton = find(frame.getContentPane(), JButton.class, b -> true);
        assertEquals("Add filter (0) ", editorButton.getText());
        VariableB3FilterDialog dialog = openDialog(editorButton);

        // One panel is added and then cleared, which checks that Clear all removes panels before
        // the real filters are built.
        add(dialog, "OPERATOR - 6");
        click(button(dialog.getContentPane(), "Clear all"));
        assertEquals(List.of(), panels(dialog));

        // The casts check that each variable gets the panel of its type; a wrong panel type fails
        // here with a ClassCastException.
        PelderoNumericalJPanel pressure = (PelderoNumericalJPanel) add(dialog, "P_DIE - 3");
        PelderoDateJPanel maintenance = (PelderoDateJPanel) add(dialog, "MAINT_DATE - 4");
        PelderoDiscreteJPanel grade = (PelderoDiscreteJPanel) add(dialog, "GRADE - 5");
        PelderoJPanel operatorName = add(dialog, "OPERATOR - 6");
        // The discrete panel lists GRADE's values and shows one checkbox per value. Keeping only
        // action commands one character long skips the panel's other checkboxes.
        assertEquals(List.of("A", "B", "C"), grade.getListOfValues());
        assertEquals(List.of("A", "B", "C"), findAll(grade, JCheckBox.class, b -> b.getActionCommand().length() == 1).stream()
                .map(JCheckBox::getActionCommand).collect(Collectors.toList()));
        onEdt(() -> {
            pressure.getMinField().setText("12");
            // The month argument is zero-based, as the saved value shows: 2026, 2, 1 is saved as
            // 2026-03-01. Then setSelected(true) marks the date as chosen.
            maintenance.getMinDate().getModel().setDate(2026, 2, 1);
            maintenance.getMinDate().getModel().setSelected(true);
            return null;
        });
        tick(grade, "A", true);
        // The checkbox that sits directly on GRADE's inner panel toggles include. After this click
        // GRADE is saved with false.
        click(find(grade.getPanel(), JCheckBox.class, b -> b.getParent() == grade.getPanel()));
        // Removes OPERATOR - 6 with the button on its inner panel, leaving three panels.
        click(find(operatorName.getPanel(), JButton.class, b -> b.getParent() == operatorName.getPanel()));
        assertEquals(3, panels(dialog).size());
        clickClosing(button(dialog.getContentPane(), "OK"));

        // Each filter is written as variable!:!include!:!type and then either min!:!max for ranges
        // or the chosen values for discrete filters, with #!# between filters. An empty max leaves
        // a trailing !:!.
        String filters = "P_DIE - 3!:!true!:!NUMERICAL!:!12!:!#!#MAINT_DATE - 4!:!true!:!DATETIME!:!2026-03-01!:!"
                + "#!#GRADE - 5!:!false!:!DISCRETE!:!A";
        assertEquals(filters, operator.getParameter("Select_filters"));
        assertEquals("Add filter (3) ", editorButton.getText());

        List<PelderoJPanel> restored = panels(openDialog(editorButton));
        assertEquals("12", ((PelderoNumericalJPanel) restored.get(0)).getMinField().getText());
        // The restored date is shown in yyyy-MM-dd form.
        assertEquals("2026-03-01", ((PelderoDateJPanel) restored.get(1)).getMinDate().getJFormattedTextField().getText());
        assertEquals(List.of("A"), ((PelderoDiscreteJPanel) restored.get(2)).getListOfValuesSelected());
        assertFalse(restored.get(2).getInclude());
        Gui.closeAll();

        // The process is reloaded from the saved file, so the read uses what OK wrote rather than
        // the in-memory operator.
        ExampleSet set = PelderoTestPlatform.read(PelderoTestPlatform.launcher().loadProcess(processFile));
        // Of the six rows, P_DIE at least 12 keeps 02 06, 02 22, 03 06 and 03 14. A maintenance
        // date from 03-01 on keeps 02 22, 03 06 and 03 14. A grade other than A then leaves only
        // 03 06.
        assertEquals(1, set.size());
        assertEquals("2026-03-03 06:00:00", set.getValueAsString(0, set.getAttributes().get(0)));
        assertTrue(Files.readString(processFile).contains("Select_filters="));
    }
}
