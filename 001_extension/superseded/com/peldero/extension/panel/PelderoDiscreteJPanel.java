/*
 * Builds a filter card for a variable with discrete values: a scrollable column of checkboxes, one
 * per value, after the parent card's checkbox and label. The available values come from a
 * dictionary fetched through the operator's connection and sorted by value; the ticked ones live
 * in listOfValuesSelected, which each checkbox updates when clicked. addComponent first lays out a
 * scroll area holding a placeholder text field, then addComponentList hides that field and fills
 * the area, so the value list must be loaded before addComponentList runs.
 */
package com.peldero.extension.panel;

import com.peldero.extension.configurator.PelderoConfigurable;
import com.peldero.extension.entity.Dico;
import com.peldero.extension.entity.MemoryBase;
import com.peldero.extension.entity.Variable;
import com.peldero.extension.operator.PelderoReadOperator;
import com.peldero.extension.suggestionProvider.MemoryBaseSuggestionProvider;
import com.peldero.extension.suggestionProvider.VariableSuggestionProvider;
import com.peldero.extension.utils.PelderoConnection;
import com.peldero.extension.utils.SsoConnection;
import com.rapidminer.parameter.UndefinedParameterError;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class PelderoDiscreteJPanel extends PelderoJPanel {
  private final transient Logger logger = Logger.getLogger(PelderoDiscreteJPanel.class.getName());
  private final int WIDTH_PANEL = 300;

  private JTextField textField;
  private JPanel discretPanel;
  private List<String> listOfValues;
  /**
   * Turns false after the first fetch attempt, whether or not it succeeds, so a copied card reuses
   * the list instead of fetching again.
   */
  private boolean initListOfValues = true;
  private List<String> listOfValuesSelected;

  private JPanel contentPanelVar;
  private JScrollPane scrollPane;



  public PelderoDiscreteJPanel(PelderoJPanel panel, List<PelderoJPanel> filtersSelectedList,
      JPanel panelVariable, PelderoReadOperator operator, int variableBcId) {
    super(panel.getLabel(), panel.getInclude(), filtersSelectedList, panelVariable, PelderoDiscreteJPanel.class);

    if (panel instanceof PelderoDiscreteJPanel) {
      // When the source card has already tried a fetch, its value list is shared by reference
      // rather than fetched again.
      if (((PelderoDiscreteJPanel) panel).isInitListOfValues()) {
        initListOfValueAvailable(operator, variableBcId);
      } else {
        listOfValues = ((PelderoDiscreteJPanel) panel).getListOfValues();
      }
      // The selection is copied into a new list so the two cards tick independently, and this
      // comes after any fetch because the fetch resets listOfValuesSelected to empty.
      if (((PelderoDiscreteJPanel) panel).getListOfValuesSelected() != null) {
        listOfValuesSelected = new ArrayList<>();
        listOfValuesSelected.addAll(((PelderoDiscreteJPanel) panel).getListOfValuesSelected());
      }
    } else {
      initListOfValueAvailable(operator, variableBcId);
    }

    addComponentList();
  }

  public PelderoDiscreteJPanel(String variableInStrWithSeparator, PelderoReadOperator operator) {
    super(variableInStrWithSeparator.split("!:!")[0], variableInStrWithSeparator.split("!:!")[1]);
    addComponent();

    String[] variableCut = variableInStrWithSeparator.split("!:!");
    // Only a string with exactly four parts is restored; otherwise the card keeps its placeholder
    // text field and shows no checkboxes.
    if (variableCut.length == 4) {
      Variable v = VariableSuggestionProvider.getVariableFromMap(operator, variableCut[0]);
      if (v != null) {
        initListOfValueAvailable(operator, v.getBcId());
        // Selected values are joined by ":#:", so "A:#:B" restores ticks on A and B; this follows
        // the fetch, which empties the selection.
        listOfValuesSelected = new ArrayList<>(Arrays.asList(variableCut[3].split(":#:")));
        addComponentList();
      }
    }
  }

  private void initListOfValueAvailable(PelderoReadOperator operator, int variableBcId) {
    listOfValues = new ArrayList<>();
    listOfValuesSelected = new ArrayList<>();
    try {

      MemoryBase mb =
          MemoryBaseSuggestionProvider.getMemoryBaseFromMap(operator, operator.getParameterAsString("Memory_base"));
      // Ids are built from prefixes, so a memory base with bcId 12 and a variable bcId 7 query
      // "mb12" and "d7".
      String mbId = "mb" + mb.getBcId();
      String datadef = "d" + variableBcId;
      String cnxName = operator.getParameter("Connection");
      PelderoConfigurable bc = PelderoConnection.getPelderoConfigurable(cnxName, operator);

      Dico dico = PelderoConnection.getFeignClient(cnxName, operator).getDicoForDatadef(
          PelderoConnection.getPelderoName(operator), SsoConnection.getSsoToken(bc), mbId, datadef);
      // Values are sorted in string order, so "10" comes before "9".
      dico.getModalities().stream().sorted(Comparator.comparing(m -> m.getValue())).collect(Collectors.toList())
      .forEach(modality -> listOfValues.add(modality.getValue()));
    } catch (UndefinedParameterError undefinedParameterError) {
      undefinedParameterError.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
      logger.log(Level.INFO,
          "**** PelderoDiscreteJPanel :: Error lors de l'appel a B3: " + ExceptionUtils.getStackTrace(e));

    }
    initListOfValues = false;
  }

  private void addComponentList() {
    textField.setVisible(false);
    // Each checkbox carries its value as action command; ticking adds it to the selection and
    // unticking removes one occurrence.
    listOfValues.forEach(value -> {
      JPanel valuePanel = new JPanel();
      valuePanel.setLayout(new BoxLayout(valuePanel, BoxLayout.LINE_AXIS));
      JCheckBox include = new JCheckBox();
      include.setActionCommand(value);
      if (listOfValuesSelected.contains(value)) {
        include.setSelected(true);
      }
      include.addActionListener(e -> {
        if (include.isSelected()) {
          listOfValuesSelected.add(e.getActionCommand());
        } else {
          listOfValuesSelected.remove(e.getActionCommand());
        }
      });
      valuePanel.add(include);

      JLabel val = new JLabel();
      val.setText(value);
      valuePanel.add(val);
      valuePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      discretPanel.add(valuePanel);
    });

    // Fewer than four values shrink the card to 21 pixels per row, so three values give 600 by 63
    // and an empty list gives height zero; four or more keep the 600 by 110 set in addComponent.
    if (listOfValues != null && listOfValues.size() < 4) {
      getPanel().setPreferredSize(new Dimension(2 * WIDTH_PANEL, listOfValues.size() * 21));
    }
  }

  @Override
  protected void addComponent() {
    discretPanel = new JPanel();
    discretPanel.setLayout(new BoxLayout(discretPanel, BoxLayout.PAGE_AXIS));
    textField = new JTextField(10);
    discretPanel.add(textField);
    discretPanel.setAlignmentY(Component.TOP_ALIGNMENT);

    int heightPanel = 100;
    scrollPane = new JScrollPane(discretPanel);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    // contentPanelVar has no layout manager, so these bounds alone place the 300 by 100 scroll
    // pane inside it.
    scrollPane.setBounds(0, 0, WIDTH_PANEL, heightPanel);
    scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
    contentPanelVar = new JPanel(null);
    contentPanelVar.setPreferredSize(new Dimension(WIDTH_PANEL, heightPanel));
    contentPanelVar.add(scrollPane);

    getPanel().add(contentPanelVar);

    // Twice the list width gives 600, the same card width as PANEL_VAR_SIZE.
    getPanel().setPreferredSize(new Dimension(2 * WIDTH_PANEL, 110));
  }

  public Logger getLogger() {
    return logger;
  }

  public int getWIDTH_PANEL() {
    return WIDTH_PANEL;
  }

  public JTextField getTextField() {
    return textField;
  }

  public JPanel getDiscretPanel() {
    return discretPanel;
  }

  public List<String> getListOfValues() {
    return listOfValues;
  }

  public boolean isInitListOfValues() {
    return initListOfValues;
  }

  public List<String> getListOfValuesSelected() {
    return listOfValuesSelected;
  }

  public JPanel getContentPanelVar() {
    return contentPanelVar;
  }

  public JScrollPane getScrollPane() {
    return scrollPane;
  }

}
