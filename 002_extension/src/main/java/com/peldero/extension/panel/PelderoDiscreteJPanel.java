/*
 * Shows one discrete filter as a scrollable column of checkboxes, one for each possible value of a
 * variable, and tracks which values are ticked. The values come from a remote dictionary call
 * keyed by the chosen memory base and the variable's id, and are sorted by value. A panel rebuilt
 * from an earlier one can reuse that list instead of calling again. The superclass builds the row
 * and calls addComponent inside its own constructor, which lays out an empty scroll area;
 * addComponentList then fills it once the values are known, and ticking a box edits
 * listOfValuesSelected directly.
 */
package com.peldero.extension.panel;

import com.peldero.extension.configurator.PelderoConfigurable;
import com.peldero.extension.entity.Dico;
import com.peldero.extension.entity.MemoryBase;
import com.peldero.extension.entity.Modality;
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
    /**
     * textField, discretPanel, contentPanelVar and scrollPane are assigned in addComponent, which
     * runs inside the super constructor; they carry no initializer, because one would run
     * afterwards and reset them to null.
     */
    private JTextField textField;
    private JPanel discretPanel;
    /**
     * Possible values in ascending order; null when the string constructor could not resolve the
     * variable.
     */
    private List<String> listOfValues;
    /**
     * Stays true until initListOfValueAvailable has run, whether or not the fetch succeeded; a
     * panel copied from this one fetches again only while it is true.
     */
    private boolean initListOfValues = true;
    private List<String> listOfValuesSelected;

    private JPanel contentPanelVar;
    private JScrollPane scrollPane;

    public PelderoDiscreteJPanel(final PelderoJPanel panel, List<PelderoJPanel> filtersSelectedList, JPanel panelVariable, final PelderoReadOperator operator, final int variableBcId) {
        super(panel.getLabel(), panel.getInclude(), filtersSelectedList, panelVariable, PelderoDiscreteJPanel.class);
        // When rebuilding from another discrete panel, an already fetched value list is shared by
        // reference while the selection is copied, so ticking boxes here leaves the source's
        // selection untouched.
        if (panel instanceof PelderoDiscreteJPanel) {
            if (((PelderoDiscreteJPanel)panel).isInitListOfValues()) {
                initListOfValueAvailable(operator, variableBcId);
            } else {
                listOfValues = ((PelderoDiscreteJPanel)panel).getListOfValues();
            }
            // A non-null source selection replaces the empty one that initListOfValueAvailable may
            // have just set.
            if (((PelderoDiscreteJPanel)panel).getListOfValuesSelected() != null) {
                listOfValuesSelected = new ArrayList<>();
                listOfValuesSelected.addAll(((PelderoDiscreteJPanel)panel).getListOfValuesSelected());
            }
        } else {
            initListOfValueAvailable(operator, variableBcId);
        }
        // Fills the scroll area that the super constructor's addComponent call created.
        addComponentList();
    }

    /**
     * Parses a saved filter whose fields are joined by "!:!": label, include flag, and in the
     * fourth field the selected values joined by ":#:". For example "Age!:!true!:!x!:!A:#:B" gives
     * label Age, include checked and selection [A, B].
     */
    public PelderoDiscreteJPanel(final String variableInStrWithSeparator, final PelderoReadOperator operator){
        super(variableInStrWithSeparator.split("!:!")[0], variableInStrWithSeparator.split("!:!")[1]);
        // The two-string super constructor builds no components, so the scroll area must be
        // created here before any values are added.
        addComponent();
        final String[] variableCut = variableInStrWithSeparator.split("!:!");
        // With any other field count, or with a variable name that is not found, no values are
        // fetched and both lists stay null.
        if (variableCut.length == 4) {
            Variable v = VariableSuggestionProvider.getVariableFromMap(operator,variableCut[0]);
            if (v != null) {
                initListOfValueAvailable(operator, v.getBcId());
                // Replaces the empty selection set by the fetch with the saved one.
                listOfValuesSelected = new ArrayList<>(Arrays.asList(variableCut[3].split(":#:")));
                addComponentList();
            }
        }
    }
    /**
     * Fetches the variable's dictionary and fills listOfValues with its modality values in
     * ascending string order, resetting the selection to empty. Ids are built by prefix: a memory
     * base bcId of 7 and a variable bcId of 42 give "mb7" and "d42".
     */
    private void initListOfValueAvailable(PelderoReadOperator operator,final int variableBcId) {
        listOfValues = new ArrayList<>();
        listOfValuesSelected = new ArrayList<>();
        MemoryBase mb;
        try {
            // The memory base and connection come from operator parameters; a missing one throws
            // UndefinedParameterError.
            mb = MemoryBaseSuggestionProvider.getMemoryBaseFromMap(operator, operator.getParameterAsString("Memory_base"));
            final String mbId = "mb" + mb.getBcId();
            final String datadef = "d" + variableBcId;
            final String cnxName = operator.getParameter("Connection");
            PelderoConfigurable bc = PelderoConnection.getPelderoConfigurable(cnxName, operator);
            // The call authenticates with an SSO token and the connection's API key.
            Dico dico = PelderoConnection.getFeignClient(cnxName, operator).getDicoForDatadef(
                    PelderoConnection.getPelderoName(operator), SsoConnection.getSsoToken(bc), bc.getApiKey(), mbId, datadef);

            // Sorting completes before any value is added, so a failure here leaves the list empty
            // rather than partly filled.
            dico.getModalities().stream().sorted(Comparator.comparing(Modality::getValue))
                    .collect(Collectors.toList())
                    .forEach(modality -> listOfValues.add(modality.getValue()));

        } catch (final UndefinedParameterError undefinedParameterError) {
            // A missing parameter is printed only to standard error, not to the logger, and the
            // lists stay empty.
            undefinedParameterError.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, such as the remote call, is logged with its full stack trace and
            // leaves the lists empty.
            logger.log(Level.INFO, "**** PelderoDiscreteJPanel :: Error lors de l'appel a B3: " + ExceptionUtils.getStackTrace(e));
        }
        // Set even after a failure, so copies of this panel reuse the empty list rather than
        // retrying.
        initListOfValues = false;
    }

    /**
     * Hides the placeholder text field and adds one row per value: a checkbox whose action command
     * is the value, followed by a label. Boxes whose value is already in listOfValuesSelected
     * start ticked.
     */
    private void addComponentList() {

        textField.setVisible(false);
        listOfValues.forEach(value -> {
            final JPanel valuePanel = new JPanel();
            valuePanel.setLayout(new BoxLayout(valuePanel, BoxLayout.LINE_AXIS));
            final JCheckBox include = new JCheckBox();
            include.setActionCommand(value);
            if (listOfValuesSelected.contains(value)) {
                include.setSelected(true);
            }
            // Toggling adds or removes the value named by the action command, keeping
            // listOfValuesSelected in step with the boxes.
            include.addActionListener(e -> {
                if (include.isSelected()) {
                    listOfValuesSelected.add(e.getActionCommand());
                } else {
                    listOfValuesSelected.remove(e.getActionCommand());
                }
            });
            valuePanel.add(include);
            final JLabel val = new JLabel();
            val.setText(value);
            valuePanel.add(val);
            valuePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            discretPanel.add(valuePanel);
        });
        // With fewer than four values the row shrinks to 21 pixels per value, so three values give
        // a height of 63 and none gives 0; otherwise it keeps the 110 set in addComponent.
        if (listOfValues != null && listOfValues.size() < 4) {
            getPanel().setPreferredSize(new Dimension(PANEL_VAR_SIZE, listOfValues.size() * 21));
        }
    }

    @Override
    protected void addComponent() {

        // Builds the empty value column inside a 300 by 100 scroll pane. The scroll pane sits in a
        // panel with no layout manager, so its setBounds size is what is shown, and the outer row
        // gets 10 pixels more than that height.
        discretPanel = new JPanel();
        discretPanel.setLayout(new BoxLayout(discretPanel, BoxLayout.PAGE_AXIS));
        textField = new JTextField(10);
        discretPanel.add(textField);
        discretPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        final int heightPanel = 100;
        scrollPane = new JScrollPane(discretPanel);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBounds(0, 0, WIDTH_PANEL, heightPanel);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        contentPanelVar = new JPanel(null);
        contentPanelVar.setPreferredSize(new Dimension(WIDTH_PANEL, heightPanel));
        contentPanelVar.add(scrollPane);

        getPanel().add(contentPanelVar);
        getPanel().setPreferredSize(new Dimension(PANEL_VAR_SIZE, heightPanel + 10));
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

    /**
     * Returns the live list, which a panel built from this one may share.
     */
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
