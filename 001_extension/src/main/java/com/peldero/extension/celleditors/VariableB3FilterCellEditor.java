package com.peldero.extension.celleditors;

import com.peldero.extension.b3enum.DataTypeEnum;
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

/**
 * Implements a Cell Editor who display a {@link VariableB3FilterDialog}
 *
 */
public class VariableB3FilterCellEditor extends AbstractCellEditor implements PropertyValueCellEditor {


	/**
	 * The separation CONSTANT
	 */
	public static final String SEPARATION_VARIABLE= "#!#";
	
	/**
	 * Separates the attributes of one filter
	 */
	public static final String SEPARATION_ATTRIBUT= "!:!";
	
	/**
	 * Separates the selected values of a discrete filter
	 */
	public static final String SEPARATION_LIST_ATTRIBUT= ":#:";
    
    /**
     * The button
     */
    private final JButton button;
    /** the operator this cell editor belongs to */
    private Operator operator;
    /**
     * The string containing all filters separating by the separation constant {@link #SEPARATION_VARIABLE}
     */
    private String filtersSelectedListString;
    /**
     * The list of variable selected
     */
    private List<PelderoJPanel> filtersSelectedList = new ArrayList<>();
    
    
    /**
     * The type of the parameter
     */
    private ParameterTypeVariableB3Filter type;

    /**
     * Builds a Variable B3 Editor
     * @param type the type parameter
     */
    public VariableB3FilterCellEditor(ParameterTypeVariableB3Filter type) {
        super();

        setType(type);
        
        // Same flow as the variable editor, but it reads "Select_filters" and rebuilds typed
        // filter panels.
        this.button = new JButton(new ResourceAction(true, "variable_b3_filter") {

			/**
			 * Serial version UID
			 */
			private static final long serialVersionUID = -4890375754223285831L;

			@Override
            public void loggedActionPerformed(ActionEvent e) {

                if (operator == null) {
                    return;
                }

                try {
					// The operator's stored "Select_filters" value overrides the cell value; when
					// it is null or undefined, the previous string is kept.
					String saveParam = getType().getPelderoReadOperator().getParameter("Select_filters");
					if(saveParam!=null) {
						filtersSelectedListString = saveParam;
					}
				} catch (UndefinedParameterError undefinedParameterError) {
					undefinedParameterError.printStackTrace();
				}
                initComponent();
                
                VariableB3FilterDialog dialog = new VariableB3FilterDialog(getType(), "variable_b3_filter" , filtersSelectedList);
                dialog.setVisible(true);
                if (dialog.isOk()) {
                    StringBuilder builder=new StringBuilder();
                    
                    boolean first=true;
                    
                    // Filters are joined with SEPARATION_VARIABLE; an empty list gives "" and a
                    // null entry adds an empty field.
                    for(PelderoJPanel variable : filtersSelectedList) {
                    	if(!first) {
                    		builder.append(SEPARATION_VARIABLE);
                    	}
                    	builder.append(generateStringForVariable(variable));
                    	first=false;
                    }
                    
                    filtersSelectedListString=builder.toString();
                    setButtonText();
                    fireEditingStopped();
                } else {
                    fireEditingCanceled();
                }
            }
        });
        
        
        
        button.setText(" (" + filtersSelectedList.size() + ") ");
        
        button.setMargin(new Insets(0, 0, 0, 0));
    }
    
    
    
    /**
	 * @return the type
	 */
	public ParameterTypeVariableB3Filter getType() {
		return type;
	}



	/**
	 * @param type the type to set
	 */
	public void setType(ParameterTypeVariableB3Filter type) {
		this.type = type;
	}



	/**
     * Sets the text of the button.
     */
    private void setButtonText() {
    	// Null entries are not counted.
    	button.setText("Add filter (" + filtersSelectedList.stream().filter(Objects::nonNull).count() + ") ");
    }

    /**
     *  Generates a string containing information of a filter JPanel seperating by the separator value : {@link #SEPARATION_ATTRIBUT}
     * @param variable the {@link PelderoJPanel} from which to generate the string
     * @return the generated string
     */
    private String generateStringForVariable(PelderoJPanel variable) {
    	if(variable!=null) {
        	// Each filter is label, include and type, then type-specific fields, all joined with
        	// SEPARATION_ATTRIBUT, e.g. "T!:!<include>!:!NUMERICAL!:!0!:!10". A panel of any other
        	// type ends after "label!:!include!:!".
        	String ret = variable.getLabel()+SEPARATION_ATTRIBUT+variable.getInclude()+SEPARATION_ATTRIBUT;
        	
        	if(variable instanceof PelderoDiscreteJPanel) {
        		// Discrete filters store "DISCRETE", then the selected values joined with
        		// SEPARATION_LIST_ATTRIBUT, e.g. "a:#:b"; no selected values gives an empty last
        		// field.
        		ret+=DataTypeEnum.CATEGORY.getB3Label()+SEPARATION_ATTRIBUT+String.join(SEPARATION_LIST_ATTRIBUT, ((PelderoDiscreteJPanel)variable).getListOfValuesSelected());
        	}else if(variable instanceof PelderoNumericalJPanel) {
        		// Written as the literal "NUMERICAL", the token initComponent matches, not
        		// DataTypeEnum.NUMERICAL.getB3Label(), which is "Numerical".
        		ret+="NUMERICAL"+SEPARATION_ATTRIBUT+((PelderoNumericalJPanel)variable).getMinField().getText()+SEPARATION_ATTRIBUT+((PelderoNumericalJPanel)variable).getMaxField().getText();
        	}else if(variable instanceof PelderoDateJPanel) {
        		// Date filters store "DATETIME", then the min and max dates as their formatted
        		// fields show them.
        		ret+=DataTypeEnum.DATETIME.getB3Label()+SEPARATION_ATTRIBUT+((PelderoDateJPanel)variable).getMinDate().getJFormattedTextField().getText()+SEPARATION_ATTRIBUT+((PelderoDateJPanel)variable).getMaxDate().getJFormattedTextField().getText();
        	}
        	return ret;
    	} else return "";
    }

    /* setup the current component */
    private void initComponent() {
        if (filtersSelectedListString!=null) {
        	filtersSelectedList.clear();
            // Neither separator contains regex metacharacters, so split treats both literally.
            String[] varsSelected = filtersSelectedListString.split(SEPARATION_VARIABLE);
            
            for (String var : varsSelected) { 
          	  String[] attVar = var.split(SEPARATION_ATTRIBUT);
          	  // An entry that splits into one field, such as the single "" an empty value gives,
          	  // creates no panel.
          	  if(attVar.length > 1) {					    	
					    	 PelderoJPanel panel;
					    	 // The type token at index 2 picks the panel. Anything other than
					    	 // DATETIME or NUMERICAL, including DISCRETE, becomes a discrete
					    	 // panel, which also gets the read operator. Each panel receives the
					    	 // whole entry string.
					    	 if(attVar[2].equals(DataTypeEnum.DATETIME.getB3Label())) {
					    		 panel =  new PelderoDateJPanel(var) ;	 
					    	} else if(attVar[2].equals("NUMERICAL")) {
					    		panel =  new PelderoNumericalJPanel(var) ;
					    	} else {
					    		panel = new PelderoDiscreteJPanel(var,type.getPelderoReadOperator());
                        }
                        filtersSelectedList.add(panel);
          	  }
            }
        }
    }

    /**
     * Returns filter string
     */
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
        // Editor and renderer share one button and one state, so every render overwrites the
        // stored string; the value must be a String or null.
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
    	filtersSelectedListString = value;
    	initComponent();
    	setButtonText();
    }
    
    @Override
    public void activate() {
        // Activation runs the same action as a click.
        button.doClick();
    }
}
