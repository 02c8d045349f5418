package com.peldero.extension.panel;

import com.rapidminer.gui.tools.SwingTools;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This Panel is extend by other panel in order to create Contextualization
 *
 */
public class PelderoJPanel extends JPanel {
  public static final String HTML_BEGIN = "<html>";
  public static final String HTML_END = "</html>";

  public static final int PANEL_VAR_SIZE = 600;
  public static final int PANEL_VAR_HEIGHT = 30;

  /** Name of the filter */
  private JLabel label = new JLabel("NOT DEFINED");

  /** Check to include or not the boundary into the exemples filtering */
  private JCheckBox include = new JCheckBox();

  /** Panel representation of the Filter */
  private JPanel panel = new JPanel();

  public PelderoJPanel() {}

  /**
   * Builds no layout, checkbox row or remove button; subclasses call addComponent themselves. Only
   * "true", ignoring case, gives a checked include; a null include leaves it unchecked.
   */
  public PelderoJPanel(String label, String include) {
    this.label.setText(label);
    if (include != null) {
      setInclude(Boolean.valueOf(include));
    }
  }

  /**
   * Initiate the JPanelCard with the label and the include CheckBot
   * @param labelTxt the title label
   * @param includeVal the check box value
   */
  public PelderoJPanel(String labelTxt, boolean includeVal, List<PelderoJPanel> filtersSelectedList,
      JPanel panelVariable, Class panelClass) {
    // initPanel calls the overridable addComponent while the subclass is still being constructed.
    // Subclass fields assigned there must have no initializer, or the initializer would overwrite
    // them afterwards.
    initPanel(filtersSelectedList, panelVariable, panelClass);
    setLabel(labelTxt);
    setInclude(includeVal);
  }


  /**
   * Initialize the main Panel of each Contextualization Component
   *
   * Add the Label, the chexbox to include or exclude the boundary and the button to remove the Filter
   * @param panelSelectedList list of the selected filters, the card is removed from it when delete button is pressed
   * @param panelVariable Panel where the card should be remove when delete button is pressed
   * @param panelClass class of the concrete filter panel, used to choose the layout
   */
  private void initPanel(List<PelderoJPanel> panelSelectedList, JPanel panelVariable, Class panelClass) {
    // The left-to-right order is the include checkbox, the label, the subclass components, then
    // the remove button.
    panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));

    // Add the checkbox to include or exclus the powerwindow for the exemple genaration
    include.setToolTipText("If not check, you exclude the boundary");
    include.setAlignmentX(Component.LEFT_ALIGNMENT);
    panel.add(include);

    // Add the label
    panel.add(label);

    // addComponent
    addComponent();

    // add the deleter button
    final JButton removeFilter = new JButton(SwingTools.createIcon("16/bin_gray.png"));

    removeFilter.addActionListener(e -> {
      // When the button delete is pressed, the filter is un-displayed
      // from the drawing area

      // Remove the Filter panel from the filterList
      panelSelectedList.remove(this);
      // The card leaves both the selected list and its container. revalidate and repaint refresh
      // the layout without it.
      panelVariable.remove(this);
      panelVariable.revalidate();
      panelVariable.repaint();
    });
    removeFilter.setAlignmentX(Component.RIGHT_ALIGNMENT);
    panel.add(removeFilter);


    // Discrete cards grow with their value list, so they get top alignment instead of the fixed
    // 600x30 size.
    if (panelClass.equals(PelderoDiscreteJPanel.class)) {
      include.setAlignmentY(Component.TOP_ALIGNMENT);
      label.setAlignmentY(Component.TOP_ALIGNMENT);
      removeFilter.setAlignmentY(Component.TOP_ALIGNMENT);
    } else {
      panel.setPreferredSize(new Dimension(PANEL_VAR_SIZE, PANEL_VAR_HEIGHT));
      label.setPreferredSize(new Dimension(200, PANEL_VAR_HEIGHT));
    }

    add(panel);
  }


  protected void addComponent() {}

  public String getLabel() {
    // Returns the displayed text without the html wrapper, including any truncation. A copy built
    // from it keeps the shortened text with "...".
    if (label.getText().contains(HTML_BEGIN)) {
      return label.getText().substring(HTML_BEGIN.length(), label.getText().length() - HTML_END.length());
    } else {
      return label.getText();
    }
  }

  public void setLabel(String labelText) {
    final int SIZE_MAX_TEXT = 60;
    // Text is cut at 60 characters. "..." is added only when text was cut, so a 60-character
    // label shows in full, and a 70-character one shows its first 60 plus "...". The tooltip
    // keeps the full text.
    label.setText(HTML_BEGIN + labelText.substring(0, Math.min(labelText.length(), SIZE_MAX_TEXT))
    + ((labelText.length() > SIZE_MAX_TEXT) ? "..." : "") + HTML_END);
    label.setToolTipText(HTML_BEGIN + labelText + HTML_END);
    revalidate();
  }

  public JPanel getPanel() {
    return this.panel;
  }


  /**
   * @return value of include
   */
  public boolean getInclude() {
    return this.include.getModel().isSelected();
  }

  /**
   * @param include value to set
   */
  public void setInclude(boolean include) {
    this.include.getModel().setSelected(include);
    revalidate();
  }

}
