/*
 * Drives the Variables cell editor end to end against a copy of a saved process. The editor button
 * opens a VariableB3Dialog: its combo box lists the server's variables, and its VariableJPanel
 * rows hold the chosen list. Each test starts from a fresh copy of read_list.properties, a sample
 * platform and a reset variable map, then builds the editor on the event thread. The button label
 * carries the current count. Pressing OK writes both the operator parameter and the process file,
 * and the main test reads both back.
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
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldero.extension.Gui;
import com.peldero.extension.PelderoTestPlatform;
import com.peldero.extension.dialog.VariableB3Dialog;
import com.peldero.extension.panel.VariableJPanel;
import com.peldero.extension.suggestionProvider.VariableSuggestionProvider;
import com.rapidminer.launcher.Launcher;
import com.rapidminer.operator.Operator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The "Variables" editor, shown by the launcher's edit command, and its VariableB3Dialog. */
class VariableB3CellEditorTest {

    /**
     * JUnit gives each test its own directory, so the file the dialog saves into is never the
     * source copy under stubs/processes.
     */
    @TempDir
    Path dir;
    private Path processFile;
    private Operator operator;
    private JButton editorButton;

    @BeforeEach
    void openEditor() throws Exception {
        // The process is copied, not loaded in place, because pressing OK in the dialog rewrites
        // this file.
        processFile = Files.copy(Paths.get("stubs/processes/read_list.properties"), dir.resolve("read_list.properties"));
        PelderoTestPlatform.samplePlatform();
        operator = PelderoTestPlatform.launcher().loadProcess(processFile);
        // Resets the static variable map held by VariableSuggestionProvider, so no map set by an
        // earlier test carries into this one.
        VariableSuggestionProvider.setVariableMap(null);
        // Launcher.edit builds Swing components, so it runs inside onEdt, as every Swing call in
        // these tests does.
        JFrame frame = onEdt(() -> Launcher.edit(operator, "Variables", processFile));
        // The first button in the editor frame is taken as the editor button; its text shows how
        // many variables are saved.
        editorButton = find(frame.getContentPane(), JButton.class, b -> true);
    }

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /**
     * Opens the dialog through the editor button and waits until a VariableB3Dialog appears, then
     * returns it.
     */
    private VariableB3Dialog openDialog() throws Exception {
        clickOpening(editorButton);
        return waitFor(VariableB3Dialog.class);
    }

    /**
     * Reads the combo entries as text in the combo's own order, so the assertions also check the
     * sort the dialog applies.
     */
    private static List<String> items(JComboBox<?> combo) {
        return IntStream.range(0, combo.getItemCount()).mapToObj(i -> String.valueOf(combo.getItemAt(i))).collect(Collectors.toList());
    }

    /**
     * Returns the selected variables in on-screen order, one per VariableJPanel row, each read
     * through the row's label.
     */
    private static List<String> rows(VariableB3Dialog dialog) {
        return findAll(dialog.getContentPane(), VariableJPanel.class, p -> true).stream().map(VariableJPanel::getLabel)
                .collect(Collectors.toList());
    }

    /**
     * Selects the entry on the event thread first, so that Add acts on the new selection.
     */
    private static void add(VariableB3Dialog dialog, JComboBox<?> combo, String variable) throws Exception {
        onEdt(() -> {
            combo.setSelectedItem(variable);
            return null;
        });
        click(button(dialog.getContentPane(), "Add"));
    }

    @Test
    void searchPickAndSaveVariables() throws Exception {
        // The saved process holds three variables. Note the trailing space at the end of the
        // label.
        assertEquals("Add variable (3) ", editorButton.getText());
        VariableB3Dialog dialog = openDialog();
        JComboBox<?> combo = find(dialog.getContentPane(), JComboBox.class, c -> true);
        // The rows keep the saved order, while the combo below lists every variable sorted as
        // plain strings, which puts TS before T_OVEN because 'S' sorts before '_'.
        assertEquals(List.of("T_OVEN - 2", "GRADE - 5", "MAINT_DATE - 4"), rows(dialog));
        assertEquals(List.of("GRADE - 5", "MAINT_DATE - 4", "OPERATOR - 6", "P_DIE - 3", "TS - 1", "T_OVEN - 2"), items(combo));

        // The name search field is the first text field whose parent is not the combo itself.
        JTextField name = find(dialog.getContentPane(), JTextField.class, f -> f.getParent() != combo);
        onEdt(() -> {
            name.setText("oven");
            return null;
        });
        // Searching "oven" keeps only T_OVEN - 2, so the name match ignores case.
        click(button(dialog.getContentPane(), "Filter"));
        assertEquals(List.of("T_OVEN - 2"), items(combo));

        onEdt(() -> {
            name.setText("");
            return null;
        });
        // Unticking the Numerical and Setting boxes leaves GRADE, MAINT_DATE and TS.
        tick(dialog, "Numerical", false);
        tick(dialog, "Setting", false);
        click(button(dialog.getContentPane(), "Filter"));
        assertEquals(List.of("GRADE - 5", "MAINT_DATE - 4", "TS - 1"), items(combo));
        // Unticking two more boxes narrows the same list to MAINT_DATE - 4, so the boxes unticked
        // in both rounds apply together.
        tick(dialog, "Plant A - Lab", false);
        tick(dialog, "Event - Time", false);
        click(button(dialog.getContentPane(), "Filter"));
        assertEquals(List.of("MAINT_DATE - 4"), items(combo));

        // Reset restores all six entries and also clears the name field.
        click(button(dialog.getContentPane(), "Reset"));
        assertEquals(6, items(combo).size());
        assertEquals("", name.getText());

        // Add all brings the row count from three to nine: all six combo entries are appended,
        // including the three already chosen.
        click(button(dialog.getContentPane(), "Add all"));
        assertEquals(9, rows(dialog).size());
        click(button(dialog.getContentPane(), "Clear all"));
        assertEquals(List.of(), rows(dialog));
        add(dialog, combo, "P_DIE - 3");
        add(dialog, combo, "GRADE - 5");
        add(dialog, combo, "OPERATOR - 6");
        // Each row carries its own remove button, found as the first button inside that row.
        VariableJPanel grade = find(dialog.getContentPane(), VariableJPanel.class, p -> p.getLabel().equals("GRADE - 5"));
        click(find(grade, JButton.class, b -> true));
        assertEquals(List.of("P_DIE - 3", "OPERATOR - 6"), rows(dialog));
        clickClosing(button(dialog.getContentPane(), "OK"));

        // In the parameter, saved rows are joined with #!#. In the .properties file the # and !
        // characters are backslash-escaped, as java.util.Properties writes them.
        assertEquals("P_DIE - 3#!#OPERATOR - 6", operator.getParameter("Variables"));
        assertTrue(Files.readAllLines(processFile).contains("Variables=P_DIE - 3\\#\\!\\#OPERATOR - 6"));
        assertEquals("Add variable (2) ", editorButton.getText());
        // Reopening the dialog shows the saved rows, so the dialog rebuilds its rows from the
        // parameter.
        assertEquals(List.of("P_DIE - 3", "OPERATOR - 6"), rows(openDialog()));
    }

    @Test
    void withoutAConnectionTheDialogOpensEmpty() throws Exception {
        VariableB3Dialog.reinitFilterList();
        // With no connection, neither the saved rows nor the server variables appear, even though
        // Variables still holds three entries.
        operator.setParameter("Connection", null);

        VariableB3Dialog dialog = openDialog();

        assertEquals(List.of(), rows(dialog));
        assertEquals(List.of(), items(find(dialog.getContentPane(), JComboBox.class, c -> true)));
    }

    @Test
    void anEmptyListCountsNoVariable() throws Exception {
        // An empty string must count as zero variables, not as one empty entry.
        operator.setParameter("Variables", "");

        // A second editor is built after the change, and its button is the one that is read.
        JFrame frame = onEdt(() -> Launcher.edit(operator, "Variables", processFile));

        assertEquals("Add variable (0) ", find(frame.getContentPane(), JButton.class, b -> true).getText());
    }

    @Test
    void aTypedVariableTheServerDoesNotKnowIsNotAdded() throws Exception {
        VariableB3Dialog dialog = openDialog();

        // A value that is absent from the server's variables leaves the three saved rows
        // unchanged.
        add(dialog, find(dialog.getContentPane(), JComboBox.class, c -> true), "UNKNOWN - 77");

        assertEquals(List.of("T_OVEN - 2", "GRADE - 5", "MAINT_DATE - 4"), rows(dialog));
    }
}
