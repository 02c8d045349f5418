package com.peldero.extension.panel;

import com.rapidminer.gui.tools.SwingTools;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VariableJPanel extends JPanel {
  public static final String HTML_BEGIN = "<html>";
  public static final String HTML_END = "</html>";

  public static final int PANEL_VAR_SIZE = 600;
  public static final int PANEL_VAR_HEIGHT = 30;

  /** Name of the filter */
  private JLabel label = new JLabel("NOT DEFINED");

  /** Panel representation of the Filter */
  private JPanel panel = new JPanel();

  public VariableJPanel() {}

  /**
   * Sets the label text only; no layout or remove button is built.
   */
  public VariableJPanel(String label) {
    this.label.setText(label);
  }

  /**
   * Initiate the JPanelCard with the label and the remove button
   * @param labelTxt the title label
   * @param filtersSelectedList list of the selected variables
   * @param panelVariable Panel containing the card
   */
  public VariableJPanel(String labelTxt, List<VariableJPanel> filtersSelectedList, JPanel panelVariable) {
    // Builds the card before setting the label, because setLabel revalidates this panel.
    initPanel(filtersSelectedList, panelVariable);
    setLabel(labelTxt);

  }


  /**
   * Initialize the main Panel of the variable card
   *
   * Add the Label and the button to remove the variable
   * @param panelSelectedList list of the selected variables, the card is removed from it when delete button is pressed
   * @param panelVariable Panel where the card should be remove when delete button is pressed
   */
  private void initPanel(List<VariableJPanel> panelSelectedList, JPanel panelVariable) {
    panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));


    // Add the label
    panel.add(label);

    // add the deleter button
    final JButton removeFilter = new JButton(SwingTools.createIcon("16/bin_gray.png"));

    removeFilter.addActionListener(e -> {
      // When the button delete is pressed, the filter is un-displayed
      // from the drawing area

      // Remove the Filter panel from the filterList
      panelSelectedList.remove(this);
      // The card leaves both the selected list and its container; revalidate and repaint refresh
      // the layout without it.
      panelVariable.remove(this);
      panelVariable.revalidate();
      panelVariable.repaint();
    });
    removeFilter.setAlignmentX(Component.RIGHT_ALIGNMENT);
    panel.add(removeFilter);


    panel.setPreferredSize(new Dimension(PANEL_VAR_SIZE, PANEL_VAR_HEIGHT));
    label.setPreferredSize(new Dimension(200, PANEL_VAR_HEIGHT));
    add(panel);
  }


  public String getLabel() {
    // Returns the displayed text without the html wrapper, so a label cut by setLabel comes back
    // shortened with "...".
    if (label.getText().contains(HTML_BEGIN)) {
      return label.getText().substring(HTML_BEGIN.length(), label.getText().length() - HTML_END.length());
    } else {
      return label.getText();
    }
  }

  public void setLabel(String labelText) {
    final int SIZE_MAX_TEXT = 60;
    // Text is cut at 60 characters, and "..." is added only when text was cut. The tooltip keeps
    // the full text.
    label.setText(HTML_BEGIN + labelText.substring(0, Math.min(labelText.length(), SIZE_MAX_TEXT))
    + ((labelText.length() > SIZE_MAX_TEXT) ? "..." : "") + HTML_END);
    label.setToolTipText(HTML_BEGIN + labelText + HTML_END);
    revalidate();
  }

  public JPanel getPanel() {
    return this.panel;
  }

}
