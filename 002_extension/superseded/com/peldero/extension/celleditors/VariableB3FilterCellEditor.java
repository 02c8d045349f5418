/*
 * Edits a filter-list parameter as one delimited string through a button in a table cell that
 * opens a dialog. The string splits on "#!#" into filters, and each filter splits on "!:!" into
 * label, include value, kind and kind-specific values. initComponent rebuilds the panel list from
 * the string, and the button action writes the list back to the string when the dialog returns OK.
 * Rendering and editing share the same string and list, so every render call re-parses its cell
 * value and replaces the string this editor last held.
 */
package com.peldero.extension.celleditors;

import com.peldero.extension.dialog.VariableB3FilterDialog;
import com.peldero.extension.panel.PelderoDateJPanel;
import com.peldero.extension.panel.PelderoDiscreteJPanel;
import com.peldero.extension.panel.PelderoJPanel;
import com.peldero.extension.panel.PelderoNumericalJPanel;
import com.peldero.extension.parameter.ParameterTypeVariableB3Filter;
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

public class VariableB3FilterCellEditor extends AbstractCellEditor implements PropertyValueCellEditor {

    /**
     * These three separators contain no regular expression metacharacters, so String.split matches
     * them literally.
     */
    public static final String SEPARATION_VARIABLE = "#!#";
    public static final String SEPARATION_ATTRIBUT = "!:!";
    public static final String SEPARATION_LIST_ATTRIBUT = ":#:";
    private final JButton button;
    private Operator operator;
    /**
     * Serves as the editor value; while it is null, initComponent leaves the panel list unchanged.
     */
    private String filtersSelectedListString;
    private List<PelderoJPanel> variablesSelectedList = new ArrayList<>();
    private ParameterTypeVariableB3Filter type;

    public VariableB3FilterCellEditor(final ParameterTypeVariableB3Filter type) {
        setType(type);
        button = new JButton(new ResourceAction(true, "variable_b3_filter") { //NOI18N

            private static final long serialVersionUID = -4890375754223285831L;

            @Override
            public void loggedActionPerformed(final ActionEvent e) {
                // Without an operator the click returns early, so neither an editing-stopped nor
                // an editing-cancelled event fires.
                if (operator == null) {
                    return;
                }

                // A non-null "Select_filters" value from the read operator replaces the cached
                // string, so the dialog starts from the stored parameter; if that parameter is
                // undefined, the stack trace is printed and the cached string is kept.
                try {
                    final String saveParam = (getType().getPelderoReadOperator().getParameter(
                            "Select_filters"));
                    if (saveParam != null) {
                        filtersSelectedListString = saveParam;
                    }
                } catch (UndefinedParameterError undefinedParameterError) {
                    undefinedParameterError.printStackTrace();
                }

                initComponent();
                // The dialog gets this same list instance, and whatever the list holds after the
                // dialog closes is what gets serialized below.
                VariableB3FilterDialog dialog = new VariableB3FilterDialog(getType(), "variable_b3_filter", variablesSelectedList);
                dialog.setVisible(true);

                if (dialog.isOk()) {
                    final StringBuilder builder = new StringBuilder();
                    boolean first = true;
                    // Separators go only between entries, so panels A and B give "A#!#B"; a null
                    // entry adds an empty string but still gets its separator.
                    for (final PelderoJPanel variable : variablesSelectedList) {
                        if (!first){
                            builder.append(SEPARATION_VARIABLE);
                        }
                        builder.append(generateStringForVariable(variable));
                        first = false;
                    }

                    filtersSelectedListString = builder.toString();
                    setButtonText();
                    fireEditingStopped();
                } else {
                    fireEditingCanceled();
                }
            }
        });

        // At construction the list is empty, so this shows " (0) " until setButtonText replaces
        // it.
        button.setText(" (" + variablesSelectedList.size() + ") ");
        button.setMargin(new Insets(0, 0, 0, 0));
    }

    public ParameterTypeVariableB3Filter getType() {
        return type;
    }

    public void setType(final ParameterTypeVariableB3Filter type) {
        this.type = type;
    }

    /**
     * Set the Button text to show the number of selected filters.
     */
    private void setButtonText() {
        // Null entries are left out of the count.
        button.setText("Add filter (" + (int)variablesSelectedList.stream().filter(Objects::nonNull).count() + ") ");
    }

    /**
     * Convert the specified filter to a string to allow to save these informations in a string.
     * @param variable
     *          The filter to transform to a string.
     * @return
     *          The filter informations in a string. If the filter is null return an empty string.
     */
    private String generateStringForVariable(final PelderoJPanel variable) {
        if (variable != null) {
            // Example: label "age", include value true, numeric bounds 18 and 65 give
            // "age!:!true!:!NUMERICAL!:!18!:!65"; a discrete panel with red and blue gives
            // "color!:!true!:!DISCRETE!:!red:#:blue". A panel of any other subclass ends with a
            // bare trailing separator, which split drops, so on reload it has only two fields and
            // initComponent skips it.
            String ret = variable.getLabel() + SEPARATION_ATTRIBUT + variable.getInclude() + SEPARATION_ATTRIBUT;
            if(variable instanceof PelderoDiscreteJPanel){
                ret += "DISCRETE" + SEPARATION_ATTRIBUT;
                ret += String.join(SEPARATION_LIST_ATTRIBUT, ((PelderoDiscreteJPanel) variable).getListOfValuesSelected());
            } else if(variable instanceof PelderoNumericalJPanel){
                ret += "NUMERICAL" + SEPARATION_ATTRIBUT + ((PelderoNumericalJPanel) variable).getMinField().getText() + SEPARATION_ATTRIBUT + ((PelderoNumericalJPanel) variable).getMaxField().getText();
            } else if(variable instanceof PelderoDateJPanel){
                ret += "DATETIME" + SEPARATION_ATTRIBUT + ((PelderoDateJPanel) variable).getMinDate().getJFormattedTextField().getText() + SEPARATION_ATTRIBUT + ((PelderoDateJPanel) variable).getMaxDate().getJFormattedTextField().getText();
            }
            return ret;
        }
        return "";
    }

    /**
     * Initialize the filters list from the stored selection string. The list will be cleared and will
     * contain the filters extracted from that string.
     */
    private void initComponent() {
        if (filtersSelectedListString != null) {
            variablesSelectedList.clear();
            // split drops trailing empty pieces, and an empty string yields one empty piece with
            // fewer than three fields, so the list ends up empty.
            String[] varsSelected = filtersSelectedListString.split(VariableB3FilterCellEditor.SEPARATION_VARIABLE);
            for (String var : varsSelected) {
                String[] attVar = var.split(SEPARATION_ATTRIBUT);
                // the filter type is the third attribute
                if(attVar.length > 2){
                    PelderoJPanel panel;
                    // Each panel parses the whole piece itself; any kind other than DATETIME or
                    // NUMERICAL, DISCRETE included, gets a discrete panel.
                    if(attVar[2].equals("DATETIME")){
                        panel = new PelderoDateJPanel(var);
                    } else if(attVar[2].equals("NUMERICAL")){
                        panel = new PelderoNumericalJPanel(var);
                    } else {
                        panel = new PelderoDiscreteJPanel(var, type.getPelderoReadOperator());
                    }
                    variablesSelectedList.add(panel);
                }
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
        // A null cell value leaves the list as it was, because initComponent skips parsing when
        // the string is null.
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
     *          The value to load in the Filters list to update the numbers of filters selected properly.
     */
    private void updateTextButtonForRender(final String value) {
        filtersSelectedListString = value;
        initComponent();
        setButtonText();
    }

    @Override
    public void activate() {
        // Simulating a click opens the dialog straight away and runs the same action as a user
        // click.
        button.doClick();
    }
}
