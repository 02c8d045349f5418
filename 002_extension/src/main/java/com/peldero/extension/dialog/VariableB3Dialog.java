/*
 * Builds a property dialog for choosing variables of a memory base. It has a filter area (name
 * text, data type and control type options, and family, location and type lists loaded from the
 * server API), an editable auto-completing combo box of variable names, and a scrollable list of
 * chosen variables. The constructor first rebuilds rows for the caller's existing selection, then
 * reads connection settings and filter lists into static fields that later dialogs reuse until
 * reinitFilterList clears them. Filter sends the ticked options to the API and refills the combo
 * box, and Reset ticks every option again. Add, Add all and Clear all change both the visible rows
 * and the caller's list, while a container listener keeps empty filler panels under the rows.
 */
package com.peldero.extension.dialog;

import com.peldero.extension.b3enum.ControlTypeEnum;
import com.peldero.extension.b3enum.DataTypeEnum;
import com.peldero.extension.configurator.PelderoConfigurable;
import com.peldero.extension.entity.FilterVariableDao;
import com.peldero.extension.entity.InputFilterVariableBody;
import com.peldero.extension.entity.ItemsList;
import com.peldero.extension.entity.MemoryBase;
import com.peldero.extension.entity.Variable;
import com.peldero.extension.operator.PelderoReadOperator;
import com.peldero.extension.panel.FilterVariablePanel;
import com.peldero.extension.panel.VariableJPanel;
import com.peldero.extension.parameter.ParameterTypeVariableB3;
import com.peldero.extension.suggestionProvider.MemoryBaseSuggestionProvider;
import com.peldero.extension.suggestionProvider.VariableSuggestionProvider;
import com.peldero.extension.utils.PelderoConnection;
import com.peldero.extension.utils.SsoConnection;
import com.rapidminer.gui.properties.PropertyDialog;
import com.rapidminer.gui.tools.SwingTools;
import com.rapidminer.gui.tools.autocomplete.AutoCompleteComboBoxAddition;
import com.rapidminer.operator.Operator;
import com.rapidminer.parameter.UndefinedParameterError;
import com.rapidminer.tools.I18N;

import java.awt.Dimension;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * The caller's variablesSelectedList is used by reference: the constructor rewrites its contents
 * and the Add, Add all and Clear all buttons change it, so the caller sees the selection without
 * reading anything back from the dialog.
 */
public class VariableB3Dialog extends PropertyDialog  {

    /** Default logger */
    private static final transient Logger logger = Logger.getLogger(VariableB3Dialog.class.getName());

    /**
     * Codes that tell initFilterVariableFromApi which API list to fetch; any other value gives an
     * empty list.
     */
    private static final int FILTER_TYPES = 1;
    private static final int FILTER_LOCATIONS = 2;
    private static final int FILTER_FAMILY = 3;
    /**
     * Sizes shared by every instance: the filter area is xVarPanel wide, and the chosen-variable
     * scroll pane is 700 by 800 minus 480, so 320 high.
     */
    public static int xVarPanel = 700;
    public static int yVarPanel = 800;

    // static list to only instantiated once if filter lists not empty at beginning.
    private static List<FilterVariableDao> familiesListDao = null;
    private static List<FilterVariableDao> locationsListDao = null;
    private static List<FilterVariableDao> typesListDao = null;

    /**
     * Memory base UUID, connection name, memory base name and connection config, read from
     * operator parameters and kept across dialogs; a null mbUuid makes the next constructor read
     * them again.
     */
    private static String mbUuid = null;
    private static String cnxName;
    private static String mbName;
    private static PelderoConfigurable bc;
    /**
     * Taken from the parameter type and used for every parameter lookup and API call in this
     * dialog.
     */
    private final PelderoReadOperator operator;
    /**
     * Holds one VariableJPanel per chosen variable plus plain filler JPanels; only the former are
     * counted by its container listener.
     */
    private final JPanel panelVariable = new JPanel();
    // filter properties
    private final List<FilterVariablePanel> typesListPanel = new ArrayList<>();
    private final List<FilterVariablePanel> familiesListPanel = new ArrayList<>();
    private final List<FilterVariablePanel> locationsListPanel = new ArrayList<>();
    private final List<FilterVariablePanel> dataTypeListPanel = new ArrayList<>();
    private final List<FilterVariablePanel> controlTypeListPanel = new ArrayList<>();
    /**
     * Remembers the filler panels added by addPanel so fillPanelVariable can take them out again
     * before adding new ones.
     */
    private final List<JPanel> panelListForFill;
    // combo box variable selection
    private JComboBox<String> variablesCombobox;
    private JPanel comboVariablePanel = new JPanel();
    private JTextField nameFilter;
    /**
     * Number of VariableJPanel children currently in panelVariable, raised and lowered by the
     * container listener.
     */
    private int nbComponent = 0;

    public VariableB3Dialog(final ParameterTypeVariableB3 type, final String key, final List<VariableJPanel> variablesSelectedList) {
        super(type, key);

        this.operator = type.getPelderoReadOperator();
        panelListForFill = new ArrayList<>();

        // initialize sizes of internal panels
        final int xFilter = 180;
        final int yFilter = 130;

        // The listener is attached before the earlier selection is re-added so those rows are
        // counted too. The instanceof checks matter because the filler JPanels that
        // fillPanelVariable adds and removes fire the same events; without the checks each filler
        // added would call fillPanelVariable again, with no end.
        panelVariable.addContainerListener(
                new ContainerListener() {
                    @Override
                    public void componentAdded(ContainerEvent containerEvent) {
                        if (containerEvent.getChild() instanceof  VariableJPanel) {
                            nbComponent++;
                            fillPanelVariable();
                        }
                    }

                    @Override
                    public void componentRemoved(ContainerEvent containerEvent) {
                        if (containerEvent.getChild() instanceof  VariableJPanel) {
                            nbComponent--;
                            fillPanelVariable();
                        }
                    }
                }
        );
        // Rebuilds rows for the earlier selection: each entry is resolved again, entries whose
        // label no longer matches a variable are dropped, and the caller's list is then replaced
        // by the new panels. The old list is only read while iterating and is cleared afterwards.
        if(variablesSelectedList.size() != 0){
            List<VariableJPanel> newPanelList = new ArrayList<>();
            variablesSelectedList.forEach(variablePanel-> {
                VariableJPanel p = addVariableToPanel(variablesSelectedList, variablePanel);
                if(p != null){
                    newPanelList.add(p);
                }
            });
            variablesSelectedList.clear();
            variablesSelectedList.addAll(newPanelList);
        }

        try {
            // Another memory base than the last one used reloads the memory bases, which clears
            // mbUuid and the filter lists.
            MemoryBaseSuggestionProvider.getMemoryBaseFromMap(operator, operator.getParameter("Memory_base"));
        } catch (UndefinedParameterError undefinedParameterError) {
            // A missing Memory_base parameter only prints the stack trace; building the dialog
            // goes on.
            undefinedParameterError.printStackTrace();
        }
        // Only read when the static UUID is unset; on UndefinedParameterError or an unknown memory
        // base it stays null and the next dialog tries again. This must run before
        // initFilterVariableFromApi, which uses cnxName, bc and mbUuid.
        if (mbUuid == null) {
            try {
                cnxName = operator.getParameter("Connection");
                mbName = operator.getParameter("Memory_base");
                MemoryBase mb = MemoryBaseSuggestionProvider.getMemoryBaseFromMap(operator, mbName);
                // An unknown memory base name leaves mbUuid null, so the API calls below run with
                // a null UUID and the next dialog reads the parameters again.
                mbUuid = mb != null ? mb.getUuid() : null;
                // Stored statically because initFilterVariableFromApi is static and reads cnxName,
                // bc and mbUuid, not its own arguments.
                bc = PelderoConnection.getPelderoConfigurable(cnxName, operator);
            } catch (UndefinedParameterError undefinedParameterError) {
                undefinedParameterError.printStackTrace();
            }
        }

        JPanel filterPanel = new JPanel();
        filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.PAGE_AXIS));
        // The filter area is 700 wide and 180 high: 130 for the option lists plus 50 for the name
        // field and buttons.
        filterPanel.setPreferredSize(new Dimension(xVarPanel, yFilter+50));
        JPanel filterParamPanel = new JPanel();
        filterParamPanel.setLayout(new BoxLayout(filterParamPanel, BoxLayout.PAGE_AXIS));
        filterParamPanel.setBorder(createTitledBorder(I18N.getMessage(I18N.getGUIBundle(), "gui.action.variable_b3_filter_panel.border")));

        JPanel filterTopParamPanel = new JPanel();
        filterTopParamPanel.setLayout(new BoxLayout(filterTopParamPanel, BoxLayout.LINE_AXIS));
        JPanel namePanel = new JPanel();
        namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.LINE_AXIS));
        namePanel.add(new JLabel("Name  "));
        nameFilter = new JTextField();
        namePanel.add(nameFilter);
        // Blank label used as a spacer so the name field does not stretch across the whole row.
        namePanel.add(new JLabel("                                               "));
        filterTopParamPanel.add(namePanel);

        JPanel filterBottomParamPanel = new JPanel();
        filterBottomParamPanel.setLayout(new BoxLayout(filterBottomParamPanel, BoxLayout.LINE_AXIS));

        JPanel dataTypePanel = new JPanel();
        dataTypePanel.setLayout(new BoxLayout(dataTypePanel, BoxLayout.PAGE_AXIS));
        dataTypePanel.setBorder(createTitledBorder(I18N.getMessage(I18N.getGUIBundle(), "gui.action.variable_b3_filter_datatype_panel.border")));
        // All four data type options and all three control type options start ticked, so a first
        // Filter click with nothing unticked sends every option.
        dataTypeListPanel.add(new FilterVariablePanel(true, DataTypeEnum.TRACEABILITY.getLabel()));
        dataTypeListPanel.add(new FilterVariablePanel(true, DataTypeEnum.DATETIME.getLabel()));
        dataTypeListPanel.add(new FilterVariablePanel(true, DataTypeEnum.CATEGORY.getLabel()));
        dataTypeListPanel.add(new FilterVariablePanel(true, DataTypeEnum.NUMERICAL.getLabel()));
        dataTypeListPanel.forEach(dataType-> dataTypePanel.add(dataType.getPanel()));
        filterBottomParamPanel.add(dataTypePanel);
        filterBottomParamPanel.add(new JLabel(" "));

        JPanel controlTypePanel = new JPanel();
        controlTypePanel.setLayout(new BoxLayout(controlTypePanel, BoxLayout.PAGE_AXIS));
        controlTypePanel.setBorder(createTitledBorder(I18N.getMessage(I18N.getGUIBundle(), "gui.action.variable_b3_filter_controltype_panel.border")));
        controlTypeListPanel.add(new FilterVariablePanel(true, ControlTypeEnum.SETTING.getLabel()));
        controlTypeListPanel.add(new FilterVariablePanel(true, ControlTypeEnum.OBJECTIVE.getLabel()));
        controlTypeListPanel.add(new FilterVariablePanel(true, ControlTypeEnum.INDICATOR.getLabel()));
        controlTypeListPanel.forEach(controlType-> controlTypePanel.add(controlType.getPanel()));
        filterBottomParamPanel.add(controlTypePanel);
        filterBottomParamPanel.add(new JLabel(" "));

        // Reuses the static list when it is already loaded; a null result from a failed fetch
        // leaves the families box empty.
        familiesListDao = initFilterVariableFromApi(operator, familiesListDao, FILTER_FAMILY);// initialize dao list and panel lists for each filter param (3)
        JPanel familyPanel = new JPanel();
        familyPanel.setLayout(new BoxLayout(familyPanel, BoxLayout.PAGE_AXIS));
        familyPanel.setBorder(createTitledBorder(I18N.getMessage(I18N.getGUIBundle(), "gui.action.variable_b3_filter_family_panel.border")));
        JPanel familyInPanel = new JPanel();
        familyInPanel.setLayout(new BoxLayout(familyInPanel, BoxLayout.PAGE_AXIS));
        if (familiesListDao != null) familiesListDao.forEach(filterVariableDao-> familiesListPanel.add(new FilterVariablePanel(true,
                filterVariableDao.getLabel(), filterVariableDao.getSubLabel())));
        familiesListPanel.forEach(familyPanelLine->familyInPanel.add(familyPanelLine.getPanel()));

        JScrollPane scrollPaneFamily = new JScrollPane(familyInPanel);
        scrollPaneFamily.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPaneFamily.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The holder panel uses a null layout, so the scroll pane needs explicit bounds (180 by
        // 130), and the holder a matching preferred size, for the box layout to reserve space.
        scrollPaneFamily.setBounds(0, 0, xFilter, yFilter);
        final JPanel contentPanelFamily = new JPanel(null);
        contentPanelFamily.setPreferredSize(new Dimension(xFilter, yFilter));
        contentPanelFamily.add(scrollPaneFamily);
        familyPanel.add(contentPanelFamily);
        filterBottomParamPanel.add(familyPanel);
        filterBottomParamPanel.add(new JLabel(" "));

        // Same pattern as families: fetched once into the static list, shown empty when the fetch
        // failed.
        locationsListDao = initFilterVariableFromApi(operator, locationsListDao, FILTER_LOCATIONS);
        JPanel locationPanel = new JPanel();
        locationPanel.setLayout(new BoxLayout(locationPanel, BoxLayout.PAGE_AXIS));
        locationPanel.setBorder(createTitledBorder(I18N.getMessage(I18N.getGUIBundle(), "gui.action.variable_b3_filter_location_panel.border")));
        JPanel locationInPanel = new JPanel();
        locationInPanel.setLayout(new BoxLayout(locationInPanel, BoxLayout.PAGE_AXIS));
        if (locationsListDao != null) locationsListDao.forEach(loc-> locationsListPanel.add(new FilterVariablePanel(true, loc.getLabel(), loc.getSubLabel())));
        locationsListPanel.forEach(locPanelLine->locationInPanel.add(locPanelLine.getPanel()));

        JScrollPane scrollPaneLocation = new JScrollPane(locationInPanel);
        scrollPaneLocation.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPaneLocation.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPaneLocation.setBounds(0, 0, xFilter, yFilter);
        final JPanel contentPanelLocation = new JPanel(null);
        contentPanelLocation.setPreferredSize(new Dimension(xFilter, yFilter));
        contentPanelLocation.add(scrollPaneLocation);
        locationPanel.add(contentPanelLocation);
        filterBottomParamPanel.add(locationPanel);
        filterBottomParamPanel.add(new JLabel(" "));

        // Same pattern again for types; this is the last of the three lists read from the API.
        typesListDao = initFilterVariableFromApi(operator, typesListDao, FILTER_TYPES);
        JPanel typePanel = new JPanel();
        typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.PAGE_AXIS));
        typePanel.setBorder(createTitledBorder(I18N.getMessage(I18N.getGUIBundle(), "gui.action.variable_b3_filter_type_panel.border")));
        JPanel typeInPanel = new JPanel();
        typeInPanel.setLayout(new BoxLayout(typeInPanel, BoxLayout.PAGE_AXIS));
        if (typesListDao != null) typesListDao.forEach(typeLine->typesListPanel.add(new FilterVariablePanel(true, typeLine.getLabel(), typeLine.getSubLabel())));
        typesListPanel.forEach(typePanelLine->typeInPanel.add(typePanelLine.getPanel()));

        JScrollPane scrollPaneType = new JScrollPane(typeInPanel);
        scrollPaneType.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPaneType.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPaneType.setBounds(0, 0, xFilter, yFilter);
        final JPanel contentPanelType = new JPanel(null);
        contentPanelType.setPreferredSize(new Dimension(xFilter, yFilter));
        contentPanelType.add(scrollPaneType);
        typePanel.add(contentPanelType);
        filterBottomParamPanel.add(typePanel);

        // add all top and bottom panel of filter
        filterParamPanel.add(filterTopParamPanel);
        filterParamPanel.add(filterBottomParamPanel);
        filterPanel.add(filterParamPanel);

        JPanel filterButtonPanel = new JPanel();
        filterButtonPanel.setLayout(new BoxLayout(filterButtonPanel, BoxLayout.LINE_AXIS));
        final JButton filterButton = new JButton("Filter");
        // Builds the request from the ticked options and the name text, asks the server for
        // matching variables and shows their names in the combo box. Any failure, including a null
        // bc when the connection parameter was undefined, logs the stack trace and shows an error;
        // varListFiltered then stays empty, so the combo box is emptied rather than left
        // unchanged.
        filterButton.addActionListener(actionEvent -> {
            Vector<String> varListFiltered = new Vector<>();
            try {
                InputFilterVariableBody body = initBodyForFilter();
                ItemsList<Variable> filteredVariableList = PelderoConnection.getFeignClient(cnxName, operator).getFilteredVariablesList(
                        PelderoConnection.getPelderoName(operator),
                        SsoConnection.getSsoToken(bc),
                        bc.getApiKey(),
                        mbUuid,
                        body
                );
                // The keys of the map become the combo entries, sorted in natural string order, so
                // for example B, A turns into A, B.
                varListFiltered = new Vector<>(VariableSuggestionProvider.getFilteredVariableMap(operator, filteredVariableList.getItems())
                        .keySet().stream().sorted().collect(Collectors.toList()));
            } catch (Exception e) {
                logger.log(Level.SEVERE, "**** ActionListener - FilterButton :: Error: " + ExceptionUtils.getStackTrace(e));
                SwingTools.showSimpleErrorMessage("variableFilteredSuggestionProviderError", e);
            }
            updateComboBoxVariable(varListFiltered);
        });
        filterButtonPanel.add(filterButton);
        final JButton resetButton = new JButton("Reset");
        // Restores the full variable list without calling the filter endpoint; the name text is
        // cleared last, after the combo box has been refilled.
        resetButton.addActionListener(actionEvent -> {
            // re-include all elements for each filter and re initialize filter name variable
            dataTypeListPanel.forEach(f-> f.setInclude(true));
            controlTypeListPanel.forEach(f-> f.setInclude(true));
            familiesListPanel.forEach(f-> f.setInclude(true));
            locationsListPanel.forEach(f-> f.setInclude(true));
            typesListPanel.forEach(f-> f.setInclude(true));
            filterPanel.revalidate();
            updateComboBoxVariable(new Vector<>(new VariableSuggestionProvider().getSuggestions(operator, null)));
            nameFilter.setText("");
        });
        filterButtonPanel.add(resetButton);
        filterPanel.add(filterButtonPanel);

        // add variable panel part for the GUI
        // initialize variables
        comboVariablePanel.setLayout(new BoxLayout(comboVariablePanel, BoxLayout.LINE_AXIS));
        comboVariablePanel.setBorder(createTitledBorder(I18N.getMessage(I18N.getGUIBundle(), "gui.action.variable_b3_combo_box.border")));
        // The combo box first holds every suggestion for the operator; Filter and Reset later
        // replace its model through updateComboBoxVariable.
        Vector<String> varList = new Vector<>(new VariableSuggestionProvider().getSuggestions(operator, null));
        variablesCombobox = new JComboBox<>(varList);
        // Editable so a name can be typed; clearing the selection keeps the field empty, so Add
        // does nothing until a name is chosen or typed.
        variablesCombobox.setEditable(true);
        variablesCombobox.setSelectedItem(null);
        // Autocomplete matches typed text against the entries of the current model, ignoring case.
        AutoCompleteComboBoxAddition autoCompleteCBA = new AutoCompleteComboBoxAddition(variablesCombobox);
        autoCompleteCBA.setCaseSensitive(false);
        comboVariablePanel.add(variablesCombobox);

        final JButton add = new JButton("Add");
        // Typed text that matches no variable makes addVariableToPanel return null, so nothing is
        // added. Choosing the same variable twice gives two rows, because nothing here checks for
        // duplicates.
        add.addActionListener(actionEvent -> {
            if(variablesCombobox.getSelectedItem() != null){
                VariableJPanel panel = addVariableToPanel(variablesSelectedList, new VariableJPanel((String)variablesCombobox.getSelectedItem()));
                if(panel != null){
                    variablesSelectedList.add(panel);
                }
            }
        });
        comboVariablePanel.add(add);

        final JButton addAll = new JButton("Add all");
        // Walks the combo box's current model, so after Filter only the filtered names are added;
        // each name is resolved separately and unknown ones are skipped.
        addAll.addActionListener(actionEvent -> {
            for(int i=0; i<variablesCombobox.getModel().getSize() ;i++) {
                VariableJPanel panel = addVariableToPanel(variablesSelectedList, new VariableJPanel(variablesCombobox.getModel().getElementAt(i)));
                if(panel != null){
                    variablesSelectedList.add(panel);
                }
            }
        });
        comboVariablePanel.add(addAll);

        final JButton clearAll = new JButton("Clear all");
        // Removing the children fires removal events, so the listener lowers nbComponent for each
        // variable row, and the caller's list is emptied to match.
        clearAll.addActionListener(actionEvent -> {
            panelVariable.removeAll();
            variablesSelectedList.clear();
            panelVariable.revalidate();
            panelVariable.repaint();
        });
        comboVariablePanel.add(clearAll);

        panelVariable.setLayout(new BoxLayout(panelVariable, BoxLayout.PAGE_AXIS));

        JScrollPane scrollPane = new JScrollPane(panelVariable);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Inside the null-layout holder the scroll pane needs explicit bounds; it shows 320 pixels
        // of rows while the holder asks for 700 by 800.
        scrollPane.setBounds(0, 0, xVarPanel, yVarPanel-480);
        final JPanel contentPanelVar = new JPanel(null);
        contentPanelVar.setPreferredSize(new Dimension(xVarPanel, yVarPanel));
        contentPanelVar.add(scrollPane);


        final JPanel contentPane = new JPanel();
        contentPane.add(filterPanel);
        contentPane.add(comboVariablePanel);
        contentPane.add(contentPanelVar);

        // layoutDefault places contentPane in the dialog together with the OK and Cancel buttons.
        layoutDefault(contentPane, 9, makeOkButton("variable_b3_ok_btn"), makeCancelButton());

        // as default button to fill the variable list panel
        SwingUtilities.getRootPane(add).setDefaultButton(add);
    }

    /**
     * Calls the API only when listInit is null and returns the fetched items as a new list; a
     * non-null list is returned unchanged. On failure it shows the error and returns null, which
     * the dialog shows as an empty list and the next dialog fetches again. An unknown filterType
     * leaves an empty ItemsList.
     */
    private static List<FilterVariableDao> initFilterVariableFromApi(Operator op, List<FilterVariableDao> listInit, int filterType) {
        try {
            if(listInit == null){
                ItemsList<FilterVariableDao> filterVariableList = new ItemsList<>();
                switch (filterType){
                    case FILTER_TYPES:
                        // Each call uses the static cnxName, bc and mbUuid set by the constructor;
                        // a null bc fails no later than bc.getApiKey(), and that failure ends in
                        // the catch below.
                        filterVariableList = PelderoConnection.getFeignClient(cnxName, op).getTypesFilterList(
                                PelderoConnection.getPelderoName(op),
                                SsoConnection.getSsoToken(bc),
                                bc.getApiKey(),
                                mbUuid
                        );
                        break;
                    case FILTER_LOCATIONS:
                        filterVariableList = PelderoConnection.getFeignClient(cnxName, op).getLocationsList(
                                PelderoConnection.getPelderoName(op),
                                SsoConnection.getSsoToken(bc),
                                bc.getApiKey(),
                                mbUuid
                        );
                        break;
                    case FILTER_FAMILY:
                        filterVariableList = PelderoConnection.getFeignClient(cnxName, op).getFamiliesList(
                                PelderoConnection.getPelderoName(op),
                                SsoConnection.getSsoToken(bc),
                                bc.getApiKey(),
                                mbUuid
                        );
                        break;
                    default:
                        break;
                }
                // Copies the items into a new ArrayList, which the caller then stores in its
                // static field.
                listInit = new ArrayList<>();
                listInit.addAll(filterVariableList.getItems());
            }
            return listInit;
        } catch (Exception e) {
            SwingTools.showSimpleErrorMessage("initFilterVariableFromApi", e);
            return null;
        }
    }

    /**
     * Clears the cached UUID and the three filter lists, so the next dialog reads the connection
     * parameters again and fetches all three lists; a dialog already open keeps its panels.
     */
    public static void reinitFilterList(){
        mbUuid = null;
        typesListDao = null;
        familiesListDao = null;
        locationsListDao = null;
    }

    /**
     * Replaces the whole model and clears the selection, so a name left over from the old list
     * cannot be added by mistake.
     */
    private void updateComboBoxVariable(Vector<String> varList) {
        variablesCombobox.setModel(new DefaultComboBoxModel<>(varList));
        variablesCombobox.setSelectedItem(null);
        comboVariablePanel.revalidate();
    }

    /**
     * Turns the ticked rows into the request body. Data types go through DataTypeEnum to their B3
     * label in upper case, control types use their label text in upper case, and family, location
     * and type rows become FilterVariableDao objects. An unticked row is left out, so with
     * everything unticked each list is empty.
     */
    private InputFilterVariableBody initBodyForFilter() {
        InputFilterVariableBody ret = new InputFilterVariableBody();
        ret.setPattern(nameFilter.getText());
        ret.getDataTypes().addAll(dataTypeListPanel.stream().filter(FilterVariablePanel::getInclude)
                .map(d-> DataTypeEnum.getEnumFromLabel(d.getLabel().getText()).getB3Label().toUpperCase()).collect(Collectors.toList()));
        ret.getControlTypes().addAll(controlTypeListPanel.stream().filter(FilterVariablePanel::getInclude)
                .map(d->d.getLabel().getText().toUpperCase()).collect(Collectors.toList()));
        ret.getFamilies().addAll(familiesListPanel.stream().filter(FilterVariablePanel::getInclude)
                .map(d->manageEntityWithSubLabel(d)).collect(Collectors.toList()));
        ret.getLocations().addAll(locationsListPanel.stream().filter(FilterVariablePanel::getInclude)
                .map(d->manageEntityWithSubLabel(d)).collect(Collectors.toList()));
        ret.getTypes().addAll(typesListPanel.stream().filter(FilterVariablePanel::getInclude)
                .map(d->manageEntityWithSubLabel(d)).collect(Collectors.toList()));

        return ret;
    }

    /**
     * Sends the row's label and sub-label values back as a new FilterVariableDao, matching the
     * label and sub-label the row was built from.
     */
    private FilterVariableDao manageEntityWithSubLabel(FilterVariablePanel variablePanel) {
        FilterVariableDao ret = new FilterVariableDao();
        ret.setLabel(variablePanel.getLabelValue());
        ret.setSubLabel(variablePanel.getSubLabelValue());
        return ret;
    }

    /**
     * Resolves the label to a Variable and, when one is found, adds a row labelled by
     * generateVarTagindex with the Choose_name_to_display parameter; if that parameter is
     * undefined the row keeps the label it was given. It returns the new row, or null for a null
     * panel or an unknown label, and never adds to variablesSelectedList itself: callers do that.
     */
    private VariableJPanel addVariableToPanel(List<VariableJPanel> variablesSelectedList, VariableJPanel selectedPanel){
        if (selectedPanel != null) {
            Variable v = VariableSuggestionProvider.getVariableFromMap(operator, selectedPanel.getLabel());
            if (v != null) {
                String panelLabel = selectedPanel.getLabel();
                try {
                    panelLabel = VariableSuggestionProvider.generateVarTagindex(v, operator.getParameterAsInt("Choose_name_to_display"));
                } catch (UndefinedParameterError undefinedParameterError) {
                    undefinedParameterError.printStackTrace();
                }
                VariableJPanel variablePanel = new VariableJPanel(panelLabel, variablesSelectedList, panelVariable);
                // Adding the row fires componentAdded, which counts it and moves the filler panels
                // after it.
                panelVariable.add(variablePanel);
                panelVariable.revalidate();
                panelVariable.repaint();
                return variablePanel;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Takes out the earlier fillers, then adds three empty panels for each step from 8 down to
     * nbComponent plus 1. With 2 rows, i runs from 8 to 3, which is six steps and 18 fillers; with
     * 8 or more rows no fillers are added. Because they are added again each time, the fillers
     * always end up after the newest row.
     */
    private void fillPanelVariable(){
        panelListForFill.forEach(panelVariable::remove);
        for(int i=8 ; i>nbComponent ; i--){
            addPanel();
            addPanel();
            addPanel();
        }
    }

    /**
     * Each filler is recorded in panelListForFill so the next fillPanelVariable call can remove
     * it; being a plain JPanel, it is ignored by the container listener's count.
     */
    private void addPanel() {
        JPanel j = new JPanel();
        panelVariable.add(j);
        panelListForFill.add(j);
    }

}
