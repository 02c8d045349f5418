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
 * Implements a Cell Editor who display a {@link VariableB3Dialog}
 *
 */
public class VariableB3CellEditor extends AbstractCellEditor implements PropertyValueCellEditor {


	/**
	 * The separation CONSTANT
	 */
	public static final String SEPARATION_VARIABLE= "#!#";
    
    /**
     * The button
     */
    private final JButton button;
    /** the operator this cell editor belongs to */
    private Operator operator;
    /**
     * The string containing all variable separating by the separation constant {@link #SEPARATION_VARIABLE}
     */
    private String variablesSelectedListString;
    /**
     * The list of variable selected
     */
    private List<VariableJPanel> variablesSelectedList = new ArrayList<>();
    
    /**
     * The type of the parameter
     */
    private ParameterTypeVariableB3 type;

    /**
     * Builds a Variable B3 Editor
     * @param type the type parameter
     */
    public VariableB3CellEditor(ParameterTypeVariableB3 type) {
        super();

        setType(type);
        
        // A click reloads the saved selection, rebuilds the panels and shows the dialog. On OK the
        // value is rebuilt from the same list the dialog was given, so choices reach the value
        // only through that list instance.
        this.button = new JButton(new ResourceAction(true, "variable_b3") {

			/**
			 * Serial version UID
			 */
			private static final long serialVersionUID = -4890375754223285831L;

			@Override
            public void loggedActionPerformed(ActionEvent e) {

                // Without an operator the click does nothing and fires no editing event.
                if (operator == null) {
                    return;
                }
                
                try {
					// The operator's stored "Variables" value overrides the cell value; when it is
					// null or undefined, the string seen last stays in use.
					String saveParam = getType().getPelderoReadOperator().getParameter("Variables");
					if(saveParam!=null) {
						variablesSelectedListString = saveParam;
					}
				} catch (UndefinedParameterError undefinedParameterError) {
					undefinedParameterError.printStackTrace();
				}
                initComponent();
                
                VariableB3Dialog dialog = new VariableB3Dialog(getType(), "variable_b3" , variablesSelectedList);
                dialog.setVisible(true);
                if (dialog.isOk()) {
                    // Labels are joined with SEPARATION_VARIABLE, e.g. "A" and "B" give "A#!#B";
                    // an empty list gives "" and a null entry adds an empty field.
                    StringBuilder builder=new StringBuilder();
                    
                    boolean first=true;
                    
                    for(VariableJPanel variable : variablesSelectedList) {
                    	if(!first) {
                    		builder.append(SEPARATION_VARIABLE);
                    	}
                    	builder.append(generateStringForVariable(variable));
                    	first=false;
                    }
                    
                    variablesSelectedListString=builder.toString();
                    setButtonText();
                    // Editing stops only after the string is rebuilt, since fireEditingStopped
                    // makes the table read getCellEditorValue.
                    fireEditingStopped();
                } else {
                    fireEditingCanceled();
                }
            }
        });
        
        
        
        // Placeholder until the first render replaces it with the "Add variable (n)" text.
        button.setText(" (" + variablesSelectedList.size() + ") ");
        
        button.setMargin(new Insets(0, 0, 0, 0));
    }
    
    
    
    /**
	 * @return the type
	 */
	public ParameterTypeVariableB3 getType() {
		return type;
	}



	/**
	 * @param type the type to set
	 */
	public void setType(ParameterTypeVariableB3 type) {
		this.type = type;
	}



	/**
     * Sets the text of the button.
     */
    private void setButtonText() {
    	// Null entries are not counted.
    	button.setText("Add variable (" + variablesSelectedList.stream().filter(Objects::nonNull).count() + ") ");
    }

    /**
     *  Generates a string for a variable : its label
     * @param variable the {@link VariableJPanel} from which to generate the string
     * @return the generated string
     */
    private String generateStringForVariable(VariableJPanel variable) {
    	if(variable!=null) {
    		//no data type select for a variable, no event date select for a variable
        	return variable.getLabel();
    	} else return "";
    }

    /* setup the current component */
    private void initComponent() {
        // A null string leaves the previous panels in place.
        if (variablesSelectedListString!=null) {
        	variablesSelectedList.clear();
            // split takes a regex; "#!#" has no special characters, so it splits literally. An
            // empty string holds no variable and gives no panel.
            String[] varsSelected = variablesSelectedListString.isEmpty() ? new String[0] : variablesSelectedListString.split(SEPARATION_VARIABLE);
            
            for (String var : varsSelected) {
                VariableJPanel panel = new VariableJPanel(var);
                variablesSelectedList.add(panel);
            }
        }
    }

    /**
     * Returns the selected variables string
     */
    @Override
    public Object getCellEditorValue() {
        return variablesSelectedListString;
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
        // Editor and renderer share one button and one state, so every render overwrites the
        // stored string with that cell's value; the value must be a String or null.
        updateTextButtonForRender((String)value);
        return button;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        updateTextButtonForRender((String)value);
        return button;
    }

    /* update the text of the button : populates the list and set the nb of latters in the button text if need */
    private void updateTextButtonForRender(String value){
    	variablesSelectedListString = value;
    	initComponent();
    	setButtonText();
    }
    
    @Override
    public void activate() {
        // Activation runs the same action as a click.
        button.doClick();
    }
}
