package com.peldero.extension.panel;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This panel is use to create a filter on a numerical variable. The panel must have at least to value :<br/>
 * 1- the lowerBound. This is a double <br/>
 * 2- the higherBound. This is a double<br/>
 *
 */
public class PelderoNumericalJPanel extends PelderoJPanel {

  /** UI for lowerBound minField */
  private JTextField minField;
  /** UI for higherBound maxField */
  private JTextField maxField;

  public PelderoNumericalJPanel(PelderoJPanel panel,List<PelderoJPanel> filtersSelectedList,JPanel panelVariable){
    super(panel.getLabel(), panel.getInclude(),filtersSelectedList,panelVariable,PelderoNumericalJPanel.class);
    if(panel instanceof PelderoNumericalJPanel){
      if(((PelderoNumericalJPanel)panel).getMinField()!=null){
        // The super constructor already created both fields through addComponent; only the text is
        // copied.
        minField.setText(((PelderoNumericalJPanel)panel).getMinField().getText());
      }
      if(((PelderoNumericalJPanel)panel).getMaxField()!=null){
        maxField.setText(((PelderoNumericalJPanel)panel).getMaxField().getText());
      }
    }

  }
  /**
   * Initialize the JPanelCard with the label and the lowerbound and higherbound if not empty
   * (label!:!include!:!...!:!min!:!max).
   * @param variableInStrWithSeparator the filter serialized with the "!:!" separator
   */
  public PelderoNumericalJPanel(String variableInStrWithSeparator){
    // The two-argument super builds no components, so addComponent must run before the fields are
    // filled. At least two "!:!" parts are required.
    super(variableInStrWithSeparator.split("!:!")[0], variableInStrWithSeparator.split("!:!")[1]);
    addComponent();

    String[] variableCut = variableInStrWithSeparator.split("!:!");
    // Trailing empty parts are dropped by split. An empty min with a max still gives 5 parts,
    // hence the emptiness test on [3].
    if (variableCut.length >= 4) {
      if(!variableCut[3].equals("")){
        minField.setText(variableCut[3]);
      }
    }

    // Only exactly 5 parts set the max; otherwise the max field stays empty.
    if (variableCut.length == 5) {
      maxField.setText(variableCut[4]);
    }
  }

  // Add the Main component
  @Override
  protected void addComponent() {
    //add the lower bound
    minField = new JTextField(10);
    minField.setToolTipText("Minimun value, if not filled it is set to -infinity");
    getPanel().add(minField);

    //add the upper bound
    maxField = new JTextField(10);
    maxField.setToolTipText("Maximum value, if not filled it is set to +infinity");
    getPanel().add(maxField);
  }

  public JTextField getMinField(){
    return this.minField;
  }

  public JTextField getMaxField(){
    return this.maxField;
  }

}
