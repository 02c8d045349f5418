/*
 * Dialog for building a list of variable filters. The user picks a variable name from a sorted,
 * auto-completing combo box, and each pick becomes a filter panel whose kind depends on the
 * variable's type, stacked in a scrolling column. The caller's list of selected panels is shared:
 * the constructor, Add and Clear all update it in place, and each typed panel receives it together
 * with the column. A container listener counts the filter panels and re-pads the column with empty
 * panels after every change.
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
import com.rapidminer.tools.I18N;

import java.awt.Dimension;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class VariableB3FilterDialog extends PropertyDialog {

    /**
     * Width and height of the filter area; the scroll pane below gets the full width and 110
     * pixels less height.
     */
    public static int xVarPanel = 720;
    public static int yVarPanel = 600;
    private final PelderoReadOperator operator;

    private final JComboBox<String> variablesCombobox;
    private final JPanel panelVariable = new JPanel();
    /**
     * Number of PelderoJPanel children currently in panelVariable, kept by the container listener
     * and read by fillPanelVariable.
     */
    private int nbComponent = 0;
    /**
     * Empty padding panels created by addPanel, which fillPanelVariable removes again before
     * adding new padding.
     */
    private List<JPanel> panelListForFill;

    public VariableB3FilterDialog(final ParameterTypeVariableB3Filter type, final String key, List<PelderoJPanel> variablesSelectedList) {
        super(type, key);
        this.operator = type.getPelderoReadOperator();
        panelListForFill = new ArrayList<JPanel>();
        this.panelVariable.addContainerListener(new ContainerListener() {
            @Override
            public void componentAdded(ContainerEvent containerEvent) {
                // Only filter panels are counted; plain padding panels fail this test, so adding
                // or removing them inside fillPanelVariable does not re-enter the listener.
                if (containerEvent.getChild() instanceof PelderoJPanel) {
                    nbComponent++;
                    fillPanelVariable();
                }
            }

            @Override
            public void componentRemoved(ContainerEvent containerEvent) {
                if (containerEvent.getChild() instanceof PelderoJPanel) {
                    nbComponent--;
                    fillPanelVariable();
                }
            }
        });

        // rebuild the typed panels for the filters already selected
        if (variablesSelectedList.size() != 0) {
            // Each entry is replaced by the typed panel built from it, so the caller's list ends
            // up holding the panels actually shown; the listener is already attached, so padding
            // is laid out as they are added.
            List<PelderoJPanel> s = new ArrayList<>();
            variablesSelectedList.forEach((in) -> {
                s.add(this.addFilterToPanel(variablesSelectedList, in));
            });
            variablesSelectedList.clear();
            variablesSelectedList.addAll(s);
        }

        JPanel comboVariablePanel = new JPanel();
        comboVariablePanel.setLayout(new BoxLayout(comboVariablePanel, BoxLayout.LINE_AXIS));
        comboVariablePanel.setBorder(createTitledBorder(I18N.getMessage(I18N.getGUIBundle(), "gui.action.variable_b3_filter_combo_box.border")));

        // Sorted names of the operator's variables; addFilterToPanel looks the same map up again
        // to find the chosen variable's type.
        Vector<String> varList = new Vector<>(VariableSuggestionProvider.getVariableMap(operator).keySet().stream().sorted().collect(Collectors.toList()));
        this.variablesCombobox = new JComboBox<>(varList);
        this.variablesCombobox.setEditable(true);
        // Starts with no selection so Add does nothing until a name is chosen or typed.
        this.variablesCombobox.setSelectedItem(null);
        final AutoCompleteComboBoxAddition autoCompleteCBA = new AutoCompleteComboBoxAddition(this.variablesCombobox);
        autoCompleteCBA.setCaseSensitive(false);
        comboVariablePanel.add(variablesCombobox);

        // ADD BUTTON ======================================================================================================
        JButton add = new JButton("Add");
        add.addActionListener((event) -> {
            if (this.variablesCombobox.getSelectedItem() != null) {
                // The combo box is editable, so typed text that matches no variable name reaches
                // addFilterToPanel, which then adds no panel and returns null.
                variablesSelectedList.add(this.addFilterToPanel(variablesSelectedList, new PelderoJPanel((String) this.variablesCombobox.getSelectedItem(), "true")));
            }
        });
        comboVariablePanel.add(add);

        // CLEAR BUTTON ==================================================================================================
        JButton clearAll = new JButton("Clear all");
        clearAll.addActionListener((event) -> {
            this.panelVariable.removeAll();
            // Clears the shared list as well as the visible panels so the two stay in step.
            variablesSelectedList.clear();
            this.panelVariable.revalidate();
            this.panelVariable.repaint();
        });
        comboVariablePanel.add(clearAll);

        // VAR PANEL =====================================================================================================

        this.panelVariable.setLayout(new BoxLayout(this.panelVariable, BoxLayout.PAGE_AXIS));
        JScrollPane scrollPane = new JScrollPane(this.panelVariable);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // contentPanelVar has a null layout, so the scroll pane must be given explicit bounds.
        scrollPane.setBounds(0, 0, xVarPanel, yVarPanel - 110);

        JPanel contentPanelVar = new JPanel(null);
        contentPanelVar.setPreferredSize(new Dimension(xVarPanel, yVarPanel));
        contentPanelVar.add(scrollPane);

        JPanel contentPane = new JPanel();
        contentPane.add(comboVariablePanel);
        contentPane.add(contentPanelVar);

        this.layoutDefault(contentPane, 13,
                this.makeOkButton("variable_b3_ok_btn"),
                this.makeCancelButton());

        // Done after layoutDefault, once the button sits in the dialog's root pane; pressing Enter
        // then adds the chosen variable.
        SwingUtilities.getRootPane(add).setDefaultButton(add);
    }


    /**
     * Looks up the variable by the panel's label, builds the matching typed panel, adds it to
     * panelVariable and returns it; returns null when the panel is null or the label names no
     * known variable.
     */
    private PelderoJPanel addFilterToPanel(List<PelderoJPanel> filtersSelectedList, PelderoJPanel selectedPanel) {

        if (selectedPanel != null) {
            Variable v = VariableSuggestionProvider.getVariableMap(operator).get(selectedPanel.getLabel());
            if (v != null) {
                PelderoJPanel b3Panel;

                // DISCRETE and any unrecognised type both get the discrete panel, the only kind
                // that also receives the operator and v.getBcId().
                switch (v.getType()) {
                    case "NUMERICAL":
                        b3Panel = new PelderoNumericalJPanel(selectedPanel, filtersSelectedList, panelVariable);
                        break;
                    case "DATETIME":
                        b3Panel = new PelderoDateJPanel(selectedPanel, filtersSelectedList, panelVariable);
                        break;
                    case "DISCRETE":
                    default:
                        b3Panel = new PelderoDiscreteJPanel(selectedPanel, filtersSelectedList, panelVariable, operator, v.getBcId());
                        break;
                }
                panelVariable.add(b3Panel);
                panelVariable.revalidate();
                panelVariable.repaint();
                return b3Panel;
            }
        }

        return null;
    }

    /**
     * Removes the previous padding and appends fresh padding at the end, so padding always follows
     * the filter panels. Each pass adds three panels, one pass per filter slot short of ten: with
     * 2 filters, i runs from 10 down to 3, giving 8 passes and 24 panels; with 10 or more filters
     * there is no padding.
     */
    private void fillPanelVariable() {
        panelListForFill.forEach((p) -> {
            this.panelVariable.remove(p);
        });

        // pad with empty panels so that few filters keep a compact layout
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
