package com.peldero.extension.celleditors;

import com.peldero.extension.dialog.VariableB3Dialog;
import com.peldero.extension.panel.VariableJPanel;
import com.peldero.extension.parameter.ParameterTypeVariableB3;
import com.rapidminer.gui.properties.celleditors.value.PropertyValueCellEditor;
import com.rapidminer.gui.tools.ResourceAction;
import com.rapidminer.operator.Operator;
import com.rapidminer.parameter.UndefinedParameterError;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;

/**
 * Cell editor for a variable list kept as a single string of labels joined by SEPARATION_VARIABLE.
 * The table cell shows a button with the count of selected variables, and clicking it opens the
 * selection dialog.
 */
public class VariableB3CellEditor extends AbstractCellEditor implements PropertyValueCellEditor {

    public static final String SEPARATION_VARIABLE = "#!#";
    private final JButton button;
    private Operator operator;
    private String filtersSelectedListString;
    private List<VariableJPanel> variablesSelectedList = new ArrayList<>();
    private ParameterTypeVariableB3 type;

    public VariableB3CellEditor(final ParameterTypeVariableB3 type) {
        setType(type);
        button = new JButton(new ResourceAction(true, "variable_b3") { //NOI18N

            private static final long serialVersionUID = -4890375754223285831L;

            @Override
            public void loggedActionPerformed(final ActionEvent e) {
                // Without an operator the click does nothing and editing is neither stopped nor
                // cancelled.
                if (operator == null) {
                    return;
                }

                try {
                    // A non-null "Select_filters" value on the read operator replaces the string
                    // taken from the cell. An undefined parameter only prints its trace and keeps
                    // the current string.
                    final String saveParam = (getType().getPelderoReadOperator().getParameter(
                            "Select_filters"));
                    if (saveParam != null) {
                        filtersSelectedListString = saveParam;
                    }
                } catch (UndefinedParameterError undefinedParameterError) {
                    undefinedParameterError.printStackTrace();
                }

                // Rebuild the list from the string so the dialog opens on the stored selection.
                // The result is read back from this same list afterwards, so the dialog's edits
                // must land in it.
                initComponent();
                VariableB3Dialog dialog = new VariableB3Dialog(getType(), "variable_b3", variablesSelectedList);
                dialog.setVisible(true);

                if (dialog.isOk()) {
                    // Labels are joined in list order, e.g. "A", "B" gives "A#!#B". A null entry
                    // adds an empty label, so [A, null, B] gives "A#!##!#B".
                    final StringBuilder builder = new StringBuilder();
                    boolean first = true;
                    for (final VariableJPanel variable : variablesSelectedList) {
                        if (!first){
                            builder.append(SEPARATION_VARIABLE);
                        }
                        builder.append(generateStringForVariable(variable));
                        first = false;
                    }

                    filtersSelectedListString = builder.toString();
                    setButtonText();
                    // The table then reads getCellEditorValue, which returns the string just
                    // built.
                    fireEditingStopped();
                } else {
                    fireEditingCanceled();
                }
            }
        });

        // The list is always empty here, so the button shows " (0) " until the first render sets
        // the real count.
        button.setText(" (" + variablesSelectedList.size() + ") ");
        button.setMargin(new Insets(0, 0, 0, 0));
    }

    public ParameterTypeVariableB3 getType() {
        return type;
    }

    public void setType(final ParameterTypeVariableB3 type) {
        this.type = type;
    }

    /**
     * Set the Button text to show the number of selected variables.
     */
    private void setButtonText() {
        // Null entries are not counted.
        button.setText("Add variable (" + (int)variablesSelectedList.stream().filter(Objects::nonNull).count() + ") ");
    }

    /**
     * Convert the specified variable to a string to allow to save these informations in a string.
     * @param variable
     *          The variable to transform to a string.
     * @return
     *          The variable label. If the variable is null return an empty string.
     */
    private String generateStringForVariable(final VariableJPanel variable) {
        if (variable != null) {
            return variable.getLabel();
        }
        return "";
    }

    /**
     * Initialize the variables list from the stored selection string. The list will be cleared and will
     * contain the variables extracted from that string.
     */
    private void initComponent() {
        if (filtersSelectedListString != null) {
            variablesSelectedList.clear();
            // split takes a regular expression. "#!#" has no special characters, so it matches
            // literally, and trailing empty pieces are dropped. An empty string holds no variable.
            String[] varsSelected = filtersSelectedListString.isEmpty() ? new String[0] : filtersSelectedListString.split(VariableB3CellEditor.SEPARATION_VARIABLE);
            for (String var : varsSelected) {
                VariableJPanel panel = new VariableJPanel(var);
                variablesSelectedList.add(panel);
            }
        }
    }

    @Override
    public Object getCellEditorValue() {
        return filtersSelectedListString;
    }

    @Override
    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    @Override
    public boolean useEditorAsRenderer() {
        return false;
    }

    @Override
    public boolean rendersLabel() {
        return false;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The editor and the renderer share one button and one state. Each call reloads the string
        // and list from the given cell value.
        updateTextButtonForRender((String)value);
        return button;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        updateTextButtonForRender((String)value);
        return  button;
    }

    /**
     * Update the text of the button of the Action.
     * @param value
     *          The value to load in the variables list to update the number of variables selected properly.
     */
    private void updateTextButtonForRender(final String value) {
        filtersSelectedListString = value;
        initComponent();
        setButtonText();
    }

    @Override
    public void activate() {
        // Runs the button's action as if the user had clicked it.
        button.doClick();
    }
}
