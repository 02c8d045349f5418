package com.peldero.extension.panel;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FilterVariablePanel extends JPanel {
  public static final String UNDEFINED_LABEL = "Undefined";

  /** Check to select */
  private JCheckBox include = new JCheckBox();
  /** Label value of the Variable*/
  private JLabel label = new JLabel( "NOT DEFINED" );
  /** Panel containing the checkbox and the label */
  private JPanel panel = new JPanel();
  /** Label value of the Variable*/
  private String labelValue;
  /** Sublabel value of the Variable*/
  private String subLabelValue;
  /**
   * Default constructor
   */
  public FilterVariablePanel() {

  }

  /**
   * Constructor of FilterVariablePanel Set the label of the variable Add to the panel a check box to select the
   * variables
   *
   * @param include Bool to select or not the variable
   * @param label Name of the variable
   */
  public FilterVariablePanel( final boolean include, final String label ) {
    this(include, label,null);
  }

  public FilterVariablePanel( final boolean include, final String label,final String subLabel ) {
    this.label.setText(label);
    this.setInclude(include);
    this.labelValue = label;
    this.subLabelValue = subLabel;
    // initPanelFilter replaces the include checkbox and the panel with new ones. The checkbox
    // shown is the one selected in that method, and the label field is not the JLabel added to the
    // panel.
    initPanelFilter(include, label,subLabel);
  }

  /**
   * Initialize the panel that contains the variable with an include check and the label
   *
   * @param includeVal Bool to select or not the variable
   * @param labelVal Name of the Variable
   * @param subLabel Sublabel appended to the name, if not null
   *
   */
  private void initPanelFilter( final boolean includeVal, final String labelVal,final String subLabel ) {
    // Initialize the panel with Layout = BoxLayout
    panel = new JPanel();
    panel.setLayout( new BoxLayout( panel, BoxLayout.LINE_AXIS ) );

    // Add the checkbox to select the variable
    include = new JCheckBox();
    include.getModel().setSelected(includeVal);
    panel.add( include );

    // Add the label
    JLabel jlabel = new JLabel( labelVal );

    // With no sublabel the label is shown unchanged, even if blank. With a sublabel, a blank label
    // becomes "Undefined", and " - sub" is appended only when the sublabel is not blank. ("", "x")
    // shows "Undefined - x"; ("a", " ") shows "a".
    if(subLabel!=null) {
      String label=labelVal;
      label = updateEmptyStringToUndefined(label);
      if(!subLabel.trim().equals("")) {
        label=label+" - "+subLabel;
      }
      jlabel.setText(label);
    }


    panel.add( jlabel );
    panel.setAlignmentX( Component.LEFT_ALIGNMENT );
  }

  /**
   * @return value of include
   */
  public boolean getInclude() {
    return this.include.getModel().isSelected();
  }

  /**
   * @param includeVal value to set
   */
  public void setInclude( final boolean includeVal ) {
    this.include.getModel().setSelected(includeVal);
    this.revalidate();
  }

  /**
   * @return the label
   */
  public JLabel getLabel() {
    return this.label;
  }

  /**
   * @return the panel
   */
  public JPanel getPanel() {
    return this.panel;
  }

  /**
   * @return the labelValue
   */
  public String getLabelValue() {
    return this.labelValue;
  }

  public String getSubLabelValue(){
    return this.subLabelValue;
  }

  /**
   * Method to update the string if it is Empty to "Undefined"
   *
   * @param labelValue the label to check
   * @return the label, or "Undefined" if it is blank
   */
  private String updateEmptyStringToUndefined(String labelValue) {
    // Null is returned unchanged; only blank strings are replaced.
    if(labelValue!=null && labelValue.trim().equals("")) {
      labelValue=UNDEFINED_LABEL;
    }
    return labelValue;
  }
}
