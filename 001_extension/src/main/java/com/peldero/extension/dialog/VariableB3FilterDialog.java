/*
 * Builds a Swing dialog for editing a list of variable filters, one typed panel per variable, kept
 * in step with the list the caller passes in. The constructor first rebuilds any panels already in
 * that list, then offers a suggestion combo box with Add and Clear all buttons. Each filter panel
 * is made by addFilterToPanel, which resolves the variable and picks a panel subclass by its type.
 * A container listener on panelVariable counts the filter panels and re-pads the view with blank
 * panels after each change.
 */
package com.peldero.extension.dialog;

import com.peldero.extension.entity.Variable;
import com.peldero.extension.operator.PelderoReadOperator;
import com.peldero.extension.panel.PelderoDateJPanel;
import com.peldero.extension.panel.PelderoDiscreteJPanel;
import com.peldero.extension.panel.PelderoJPanel;
import com.peldero.extension.panel.PelderoNumericalJPanel;
import com.peldero.extension.parameter.ParameterTypeVariableB3Filter;
import com.peldero.extension.suggestionProvider.VariableSuggestionProvider;
import com.rapidminer.gui.properties.PropertyDialog;
import com.rapidminer.gui.tools.autocomplete.AutoCompleteComboBoxAddition;
import com.rapidminer.parameter.UndefinedParameterError;
import com.rapidminer.tools.I18N;

import java.awt.Dimension;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Dialog for editing the variable filters of a PelderoReadOperator parameter. The caller's list
 * is kept in step with the filter panels shown.
 */
public class VariableB3FilterDialog extends PropertyDialog {

    /**
     * Size of the variable area: 720 wide and 600 tall, of which the scroll pane gets 600 - 110 =
     * 490.
     */
    public static int xVarPanel = 720;
    public static int yVarPanel = 600;
    private final PelderoReadOperator operator;
    private final JComboBox<String> variablesCombobox;
    private final JPanel panelVariable = new JPanel();
    /**
     * Number of PelderoJPanel filters now in panelVariable, kept up to date by the container
     * listener.
     */
    private int nbComponent = 0;
    /**
     * Blank padding panels added by addPanel, remembered so fillPanelVariable can take them out
     * again before adding a new set.
     */
    private List<JPanel> panelListForFill;

    public VariableB3FilterDialog(ParameterTypeVariableB3Filter type, String key, List<PelderoJPanel> variablesSelectedList) {
        super(type, key);

        this.operator = type.getPelderoReadOperator();

        panelListForFill = new ArrayList<>();

        // Only PelderoJPanel children change the count; the padding panels are plain JPanels, so
        // adding or removing them neither counts nor re-enters fillPanelVariable.
        this.panelVariable.addContainerListener(new ContainerListener() {
            @Override
            public void componentAdded(ContainerEvent ce) {
                if (ce.getChild() instanceof PelderoJPanel) {
                    nbComponent++;
                    fillPanelVariable();
                }

            }

            @Override
            public void componentRemoved(ContainerEvent ce) {
                if (ce.getChild() instanceof PelderoJPanel) {
                    nbComponent--;
                    fillPanelVariable();
                }

            }
        });

        // Rebuilds each given panel as a freshly typed panel, then replaces the list contents with
        // them; entries whose variable no longer resolves come back null and are dropped.
        if (variablesSelectedList.size() != 0) {
            List<PelderoJPanel> newPanelList = new ArrayList<>();
            variablesSelectedList.forEach(variablePanel -> {
                PelderoJPanel panel = addFilterToPanel(variablesSelectedList, variablePanel);
                if (panel != null) {
                    newPanelList.add(panel);
                }
            });
            variablesSelectedList.clear();
            variablesSelectedList.addAll(newPanelList);
        }

        JPanel comboVariablePanel = new JPanel();
        comboVariablePanel.setLayout(new BoxLayout(comboVariablePanel, BoxLayout.LINE_AXIS));
        comboVariablePanel.setBorder(this.createTitledBorder(I18N.getMessage(I18N.getGUIBundle(), "gui.action.variable_b3_filter_combo_box.border")));

        Vector<String> varList = new Vector<String>(new VariableSuggestionProvider().getSuggestions(operator, null));

        this.variablesCombobox = new JComboBox<String>(varList);
        this.variablesCombobox.setEditable(true);
        // Starts with no selection, so Add does nothing until a variable is picked or typed into
        // the editable box.
        this.variablesCombobox.setSelectedItem(null);
        AutoCompleteComboBoxAddition autoCompleteCBA = new AutoCompleteComboBoxAddition(this.variablesCombobox);
        autoCompleteCBA.setCaseSensitive(false);

        comboVariablePanel.add(this.variablesCombobox);

        JButton add = new JButton("Add");
        add.addActionListener(actionEvent -> {

            // The selected text becomes the label of a new panel; if it names no known variable,
            // addFilterToPanel returns null and the list is left unchanged.
            if (this.variablesCombobox.getSelectedItem() != null) {
                PelderoJPanel p = addFilterToPanel(variablesSelectedList, new PelderoJPanel((String) this.variablesCombobox.getSelectedItem(), "true"));

                if (p != null) {
                    variablesSelectedList.add(p);
                }
            }
        });

        comboVariablePanel.add(add);

        JButton clearAll = new JButton("Clear all");
        clearAll.addActionListener(actionEvent -> {

            this.panelVariable.removeAll();
            variablesSelectedList.clear();
            this.panelVariable.revalidate();
            this.panelVariable.repaint();
        });

        comboVariablePanel.add(clearAll);

        this.panelVariable.setLayout(new BoxLayout(this.panelVariable, BoxLayout.PAGE_AXIS));
        JScrollPane scrollPane = new JScrollPane(this.panelVariable);

        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // contentPanelVar uses a null layout, so the scroll pane needs explicit bounds to be
        // visible.
        scrollPane.setBounds(0, 0, xVarPanel, yVarPanel - 110);

        JPanel contentPanelVar = new JPanel(null);
        contentPanelVar.setPreferredSize(new Dimension(xVarPanel, yVarPanel));

        contentPanelVar.add(scrollPane);

        JPanel contentPane = new JPanel();
        contentPane.add(comboVariablePanel);
        contentPane.add(contentPanelVar);

        this.layoutDefault(contentPane, 13, this.makeOkButton("variable_b3_ok_btn"), this.makeCancelButton());

        // Must come after layoutDefault, since getRootPane only finds a root pane once the button
        // sits inside the dialog; pressing Enter then triggers Add.
        SwingUtilities.getRootPane(add).setDefaultButton(add);
    }

    /**
     * Looks up the variable by the panel's label, relabels the panel through generateVarTagindex
     * with the Choose_name_to_display parameter, and wraps it in a panel chosen by variable type;
     * returns null for a null panel or an unknown label.
     */
    private PelderoJPanel addFilterToPanel(List<PelderoJPanel> filtersSelectedList, PelderoJPanel selectedPanel) {

        if (selectedPanel != null) {
            Variable v = VariableSuggestionProvider.getVariableFromMap(operator, selectedPanel.getLabel());
            if (v != null) {
                try {
                    String panelLabel = VariableSuggestionProvider.generateVarTagindex(v, operator.getParameterAsInt("Choose_name_to_display"));
                    selectedPanel.setLabel(panelLabel);
                } catch (UndefinedParameterError undefinedParameterError) {
                    undefinedParameterError.printStackTrace();
                }
                PelderoJPanel b3Panel;
                switch (v.getType()) {
                    case "NUMERICAL":
                        b3Panel = new PelderoNumericalJPanel(selectedPanel, filtersSelectedList, panelVariable);
                        break;
                    case "DATETIME":
                        b3Panel = new PelderoDateJPanel(selectedPanel, filtersSelectedList, panelVariable);
                        break;
                    // Any type other than NUMERICAL or DATETIME, DISCRETE included, gets the
                    // discrete panel, the only one that also receives the operator and the
                    // variable's BcId.
                    case "DISCRETE":
                    default:
                        b3Panel = new PelderoDiscreteJPanel(selectedPanel, filtersSelectedList, panelVariable, operator, v.getBcId());
                        break;
                }
                // Adding fires the container listener, which bumps nbComponent and moves the
                // padding below this new panel.
                this.panelVariable.add(b3Panel);
                this.panelVariable.revalidate();
                this.panelVariable.repaint();

                return b3Panel;

            }
        }
        return null;
    }

    // Pads the list with empty panels so that few filters do not stretch to fill the view
    private void fillPanelVariable() {
        // Takes out the previous padding first so blanks never sit between filter panels.
        this.panelListForFill.forEach(this.panelVariable::remove);

        // Adds three blanks for each filter short of ten: with nbComponent 4, i runs from 10 down
        // to 5, giving 6 × 3 = 18 panels; at ten or more filters none are added.
        for (int i = 10; i > nbComponent; i--) {
            this.addPanel();
            this.addPanel();
            this.addPanel();
        }
    }

    private void addPanel() {
        JPanel j = new JPanel();
        this.panelVariable.add(j);
        this.panelListForFill.add(j);
    }
}
