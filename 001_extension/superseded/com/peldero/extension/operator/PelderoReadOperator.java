/*
 * Reads time-series data from a Peldero service into a RapidMiner example set. The parameters
 * choose a connection, a peldero, a memory base, and either single variables or data groups that
 * are expanded into variables. doWork resolves these choices through the suggestion providers and
 * fetches the datasource order. It then sends a request made of definitions and a date-range
 * filter, optionally AND-ed with a variable filter. The returned datadefs become the columns of an
 * example set of nominal attributes, headed by a Timestamp column. The definition list and the
 * attribute array must keep the same order: the order entry and Timestamp first, then the
 * variables in list order.
 */
package com.peldero.extension.operator;

import com.peldero.extension.configurator.PelderoConfigurable;
import com.peldero.extension.configurator.PelderoConfigurator;
import com.peldero.extension.entity.ContextInput;
import com.peldero.extension.entity.DataDef;
import com.peldero.extension.entity.DataFilter;
import com.peldero.extension.entity.DataGroup;
import com.peldero.extension.entity.Datasource;
import com.peldero.extension.entity.Filter;
import com.peldero.extension.entity.InputLfBody;
import com.peldero.extension.entity.MemoryBase;
import com.peldero.extension.entity.OutputDataDef;
import com.peldero.extension.entity.TypeDataFilter;
import com.peldero.extension.entity.Variable;
import com.peldero.extension.suggestionProvider.PelderoNameSuggestionProvider;
import com.peldero.extension.suggestionProvider.DataGroupSuggestionProvider;
import com.peldero.extension.suggestionProvider.MemoryBaseSuggestionProvider;
import com.peldero.extension.suggestionProvider.VariableSuggestionProvider;
import com.peldero.extension.utils.PelderoConnection;
import com.peldero.extension.utils.PelderoFeignResource;
import com.peldero.extension.utils.SsoConnection;
import com.rapidminer.example.Attribute;
import com.rapidminer.example.table.AttributeFactory;
import com.rapidminer.example.table.DataRow;
import com.rapidminer.example.table.DataRowFactory;
import com.rapidminer.example.utils.ExampleSetBuilder;
import com.rapidminer.example.utils.ExampleSets;
import com.rapidminer.gui.tools.SwingTools;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.ports.OutputPort;
import com.rapidminer.parameter.ParameterType;
import com.rapidminer.parameter.ParameterTypeBoolean;
import com.rapidminer.parameter.ParameterTypeCategory;
import com.rapidminer.parameter.ParameterTypeDate;
import com.rapidminer.parameter.ParameterTypeList;
import com.rapidminer.parameter.ParameterTypeString;
import com.rapidminer.parameter.ParameterTypeSuggestion;
import com.rapidminer.parameter.ParameterTypeTupel;
import com.rapidminer.parameter.UndefinedParameterError;
import com.rapidminer.parameter.conditions.BooleanParameterCondition;
import com.rapidminer.parameter.conditions.EqualTypeCondition;
import com.rapidminer.tools.LogService;
import com.rapidminer.tools.Ontology;
import com.rapidminer.tools.config.ParameterTypeConfigurable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * Class to Export Peldero Data
 */
public class PelderoReadOperator extends Operator {
    //Index of filter type in dropdown
    private static final int FILTER_TYPE_VALUE_INDEX = 0;
    /**
     * These indices are positions in the categories array built in getParameterTypes, because
     * getParameterAsInt returns the position of the chosen entry, so value must stay first and
     * range second.
     */
    private static final int FILTER_TYPE_RANGE_INDEX = 1;

    //Index of selector type
    private static final int SELECTOR_VAR_INDEX = 0;
    /**
     * Positions in the varOrGroup array; the group index is never compared directly, since any
     * value other than the variable index takes the data group branch, and the dependency
     * condition for the data group list uses the literal 1.
     */
    private static final int SELECTOR_GROUP_INDEX = 1;

    //PARAMETERS IN OPERATOR
    public static final String PARAMETER_CONFIG = "Connection";
    public static final String PARAMETER_MB = "Memory_base";
    /**
     * Read with getParameter rather than getParameterAsString and turned into the peldero name
     * that both service calls take.
     */
    public static final String PARAMETER_BC = "Peldero";
    private static final String PARAMETER_VARIABLE = "Variable";
    private static final String PARAMETER_DATAGROUP = "DataGroup";
    private static final String PARAMETERS_VARIABLE = "Variables";
    private static final String PARAMETERS_DATAGROUPS = "Datagroups";
    private static final String PARAMETER_VAR_FILTER = "Variable_to_filter";
    private static final String PARAMETER_BOOL_VAR_FILTER = "Activate_filter_for_variable";
    private static final String PARAMETER_FILTER_TYPE = "Filter_for_variable";
    private static final String PARAMETER_CHOOSE_VAR = "Selector_for_variable";
    private static final String PARAMETER_VAR_FILTER_FIELD_FROM = "Filter_from";
    private static final String PARAMETER_VAR_FILTER_FIELD_TO = "Filter_to";
    private static final String PARAMETER_VAR_FILTER_FIELD_VALUE = "Filter_value";
    private static final String PARAMETER_COLUMN_NAME = "Column_name";
    private static final String PARAMETER_DG_COLUMN_NAME = "DataGroup_name";
    private static final String PARAMETER_FROMDATE = "From_date";
    private static final String PARAMETER_TODATE = "To_date";
    /**
     * The tupel holds two strings, from and then to, read back as elements 0 and 1 in
     * generateFilterForVariable.
     */
    private static final String PARAMETER_TUPEL_RANGE = "Range_from_to";

    //Value of filter type
    private static final String FILTER_TYPE_VALUE = "value";
    /**
     * Each string is both the label shown to the user and, by its place in its array, the index
     * that the code compares.
     */
    private static final String FILTER_TYPE_RANGE = "range";
    private static final String FILTER_VAR = "variable";
    private static final String FILTER_DATAGROUP = "datagroup";

    /**
     * The only output; it receives an example set only when the service returns at least one
     * datadef.
     */
    private OutputPort dataOutput = getOutputPorts().createPort("dataOutput");

    public PelderoReadOperator(OperatorDescription description) {
        super(description);
    }

    public void doWork() {
        try {
            //Get Parameter
            PelderoConfigurable bc = PelderoConnection.getPelderoConfigurable(getParameterAsString(PARAMETER_CONFIG));
            // One SSO token serves both service calls below.
            final String ssoToken = SsoConnection.getSsoToken(bc);

            // The memory base is looked up by the text shown in the parameter; if the map has no
            // such entry, mb is null and the next line throws, which ends in the catch block.
            final MemoryBase mb = MemoryBaseSuggestionProvider.getMemoryBaseMap(this).get(getParameterAsString(PARAMETER_MB));
            // For a memory base whose bcId is 7 this gives "mb7", used as the datasource id and as
            // the prefix of every definition.
            final String mbId = "mb" + mb.getBcId();

            final String bcName = PelderoConnection.getPelderoName(getParameter(PARAMETER_BC));

            //init Feign Client
            final PelderoFeignResource feign = PelderoConnection.getFeignClient(getParameterAsString(PARAMETER_CONFIG));

            //Get dataOrder
            final Datasource ds = feign.getDatasource(bcName, ssoToken, mbId);

            //Create body
            InputLfBody body = new InputLfBody();
            // The datasource order becomes the first definition and the first operand of the date
            // filter, so it must be fetched before either is built.
            body.setOrder(ds.getOrder());

            //Generate definition
            List<String[]> variablesList;

            // Each list entry is {column name, variable key}; in variable mode the user's list is
            // used as it stands.
            if (getParameterAsInt(PARAMETER_CHOOSE_VAR) == SELECTOR_VAR_INDEX) {
                variablesList = getParameterList(PARAMETERS_VARIABLE);
            }
            else {
                variablesList = new ArrayList<>();
                List<String[]> dataGroupsList = getParameterList(PARAMETERS_DATAGROUPS);
                dataGroupsList.forEach(datagroup -> {
                    // datagroup[1] is the chosen group key; the group's column name in
                    // datagroup[0] is not read. Variables of each group are appended in group
                    // order, and an unknown key leaves dg null so the expansion throws.
                    DataGroup dg = DataGroupSuggestionProvider.getDataGroupMap(this).get(datagroup[1]);
                    variablesList.addAll(getVariablesFromDataGroups(dg));
                });
            }

            // The order comes first, then one definition per variable, so two variables give three
            // definitions.
            body.setDefinitions(generateDefinitionsListValue(mbId, variablesList, ds.getOrder()));

            //Generate Global filter
            ContextInput ci = new ContextInput();
            ci.setDataSource(mbId);
            ci.setFilter(generateFilter(ds.getOrder(), mbId));
            body.setContext(ci);

            OutputDataDef dataDefList = feign.getLF(bcName, ssoToken, mbId, body);
            // A null or empty response ends the run quietly, with no output and no error message.
            if (dataDefList.getDatadefs() != null && dataDefList.getDatadefs().size() != 0) {
                // The attribute array has one more entry than variablesList. Pairing datadef k
                // with attributes[k] relies on the response listing datadefs in definition order,
                // with the order column first.
                Attribute[] attributes = getAttributes(variablesList);
                ExampleSetBuilder builder = ExampleSets.from(attributes).withExpectedSize(dataDefList.getDatadefs().size());
                // All attributes are nominal, so each cell stores the index that mapString returns
                // for its string.
                DataRowFactory dataRowFactory = new DataRowFactory(DataRowFactory.TYPE_DOUBLE_ARRAY, '.');

                //Expected all of datadefs have the same size
                for (int j=0; j<dataDefList.getDatadefs().get(0).getData().size(); j++) {
                    // The row count comes from the first datadef, and row j takes element j of
                    // every datadef; for example, 3 datadefs of 100 entries give 100 rows of 3
                    // columns.
                    DataRow dataRow = dataRowFactory.create(attributes.length);
                    for(int k=0; k<dataDefList.getDatadefs().size(); k++) {
                        DataDef datadef = dataDefList.getDatadefs().get(k);
                        dataRow.set(attributes[k], attributes[k].getMapping().mapString(datadef.getData().get(j)));
                    }
                    builder.addDataRow(dataRow);
                }
                dataOutput.deliver(builder.build());
            }
        }
        catch (Exception e) {
            // Every failure, including an unknown memory base or variable, is logged and shown to
            // the user, and nothing is delivered on the port.
            e.printStackTrace();
            LogService.getRoot().log(Level.SEVERE, "**** Error: " + e.getMessage());
            SwingTools.showSimpleErrorMessage("pelderoReadOperatorError", e);
        }
    }

    /**
     * Get all variables from a datagroup
     */
    private List<String[]> getVariablesFromDataGroups(DataGroup dataGroup) {
        // For each variable of the group, the whole variable map is searched for an entry with the
        // same bcId and the first match is kept. findFirst().get() throws when nothing matches.
        // The result {tag, key} makes the tag the column name.
        return dataGroup.getVariables().stream().map(var -> {
            Map.Entry<String, Variable> varEntry = VariableSuggestionProvider.getVariableMap(this).entrySet().stream().filter(entry -> entry.getValue().getBcId() == var.getBcId()).findFirst().get();
            return new String[]{ varEntry.getValue().getTag(), varEntry.getKey()};
        }).collect(Collectors.toList());
    }

    /**
     * Generate a global filter for the export
     * @throws UndefinedParameterError
     */
    private Filter generateFilter(String order, String mbId) throws UndefinedParameterError {
        // The operands are the order definition followed by the from and to dates; a date that
        // formatDate cannot parse is passed on as null.
        Filter betweenDate = new Filter("BETWEEN", new ArrayList<DataFilter>(){
            {
                add(new DataFilter(TypeDataFilter.STRING, order));
                add(new DataFilter(TypeDataFilter.STRING, formatDate(getParameterAsString(PARAMETER_FROMDATE))));
                add(new DataFilter(TypeDataFilter.STRING, formatDate(getParameterAsString(PARAMETER_TODATE))));
            }
        });

        // With the variable filter enabled and a variable chosen, the date range and the variable
        // filter must both hold.
        if (getParameterAsBoolean(PARAMETER_BOOL_VAR_FILTER) && getParameterAsString(PARAMETER_VAR_FILTER) != null) {
            Filter andFilter = new Filter("AND", new ArrayList<DataFilter>() {
                {
                    add(new DataFilter(TypeDataFilter.FILTER, betweenDate));
                    add(new DataFilter(TypeDataFilter.FILTER, generateFilterForVariable(mbId)));
                }
            });

            return andFilter;
        }

        return betweenDate;
    }

    /**
     * Generate the filter for the variable filter
     * @throws UndefinedParameterError
     */
    private Filter generateFilterForVariable(String mbId) throws UndefinedParameterError {
        // Read again here, so this method gives its own null check rather than relying on the
        // caller's.
        String varFilter = getParameterAsString(PARAMETER_VAR_FILTER);
        if (varFilter != null) {
            // The definition, for example "mb7/d42", is the first operand in both filter kinds,
            // naming the field being compared.
            final String defFilter = getDefinitionFromVariable(mbId, varFilter);
            if (getParameterAsInt(PARAMETER_FILTER_TYPE) == FILTER_TYPE_VALUE_INDEX) {
                return new Filter("EQUALS", new ArrayList<DataFilter>(){
                    {
                        add(new DataFilter(TypeDataFilter.STRING, defFilter));
                        // The value is sent as typed in the parameter, with no parsing or
                        // conversion.
                        add(new DataFilter(TypeDataFilter.VALUE, getParameterAsString(PARAMETER_VAR_FILTER_FIELD_VALUE)));
                    }
                });
            }
            //Range filter
            else if(getParameterAsInt(PARAMETER_FILTER_TYPE) == FILTER_TYPE_RANGE_INDEX) {
                return new Filter("BETWEEN", new ArrayList<DataFilter>(){
                    {
                        add(new DataFilter(TypeDataFilter.STRING, defFilter));
                        // Element 0 of the tupel is the lower bound and element 1 the upper bound,
                        // read in that order.
                        add(new DataFilter(TypeDataFilter.VALUE, getParameterTupel(PARAMETER_TUPEL_RANGE)[0]));
                        add(new DataFilter(TypeDataFilter.VALUE, getParameterTupel(PARAMETER_TUPEL_RANGE)[1]));
                    }
                });
            }
        }
        // Reached when no variable is set or the filter type index is neither value nor range; the
        // caller then places this null in its AND filter.
        return null;
    }

    /**
     * Format date for the filter
     */
    private String formatDate(String inputDate) {
        String outputDate = null;
        // Input is parsed with RapidMiner's date parameter format and written out as
        // "yyyyMMdd_HHmmss", so a time of 14:30:05 ends in "_143005". On a parse failure the trace
        // is printed and null is returned.
        SimpleDateFormat sdf = ParameterTypeDate.DATE_FORMAT.get();
        try {
            SimpleDateFormat newFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            outputDate = newFormat.format(sdf.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDate;
    }

    /**
     * Generate Attribute for all variables in the export
     */
    private Attribute[] getAttributes(List<String[]> variablesList) {
        Attribute[] ret = new Attribute[variablesList.size() + 1];
        // A mutable counter is needed because a lambda may only capture effectively final locals;
        // it starts at 1 so slot 0 stays free for Timestamp.
        AtomicInteger i = new AtomicInteger(1);
        //First value give for a peldero is always Timestamp
        ret[0] = AttributeFactory.createAttribute("Timestamp", Ontology.NOMINAL);
        variablesList.forEach(variable -> {
            // variable[0] is the column name, so with {"Temp", key1} and {"Press", key2} the array
            // becomes Timestamp, Temp, Press.
            ret[i.get()] = AttributeFactory.createAttribute(variable[0], Ontology.NOMINAL);
            i.getAndIncrement();
        });
        return ret;
    }

    /**
     * Generate all definition for the export
     */
    private List<Object> generateDefinitionsListValue(String mbId, List<String[]> variablesList, String order) {
        List<Object> ret = new ArrayList<>();
        // The order is added first so that definition 0 pairs with the Timestamp attribute at
        // index 0.
        ret.add(order);
        variablesList.forEach(variable -> {
            // variable[1] is the variable key from the suggestion map, not the column name.
            ret.add(getDefinitionFromVariable(mbId, variable[1]));
        });
        return ret;
    }

    /**
     * Get definition for one variable
     */
    private String getDefinitionFromVariable(String mbId, String variable) {
        // An unknown key yields null from the map and a NullPointerException here; for memory base
        // "mb7" and a variable bcId of 42 the result is "mb7/d42".
        return mbId + "/d" + VariableSuggestionProvider.getVariableMap(this).get(variable).getBcId();
    }

    @Override
    public List<ParameterType> getParameterTypes() {
        // Parameters are appended to the superclass list in the order they are shown.
        List<ParameterType> types = super.getParameterTypes();

        // Only connections of the Peldero configurator type are offered.
        ParameterType cnx = new ParameterTypeConfigurable(PARAMETER_CONFIG, "Choose a Peldero connection", PelderoConfigurator.TYPE_ID_PELDERO);
        // Only connections of the Peldero configurator type are offered, and the choice is
        // required.
        cnx.setOptional(false);
        types.add(cnx);

        ParameterTypeSuggestion bc = new ParameterTypeSuggestion(PARAMETER_BC, "Choose a peldero", new PelderoNameSuggestionProvider());
        bc.setOptional(false);
        types.add(bc);

        ParameterTypeSuggestion mb = new ParameterTypeSuggestion(PARAMETER_MB, "Choose a memory base", new MemoryBaseSuggestionProvider());
        mb.setOptional(false);
        types.add(mb);

        String[] varOrGroup = {FILTER_VAR, FILTER_DATAGROUP};
        // Defaults to index 0, variable mode.
        ParameterType chooseVarType = new ParameterTypeCategory(PARAMETER_CHOOSE_VAR, "Specifies how you want select variable to export", varOrGroup, 0, false);
        types.add(chooseVarType);

        ParameterType variable = new ParameterTypeList(PARAMETERS_VARIABLE, "Choose a variable",
                new ParameterTypeString(PARAMETER_COLUMN_NAME, "Column name", false),
                new ParameterTypeSuggestion(PARAMETER_VARIABLE, "Choose a variable", new VariableSuggestionProvider())
        );
        variable.setOptional(false);
        // The variable list is shown only when the selector is at index 0; the data group list
        // below uses index 1.
        variable.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_CHOOSE_VAR, varOrGroup, false, 0));
        types.add(variable);

        ParameterType dataGroup = new ParameterTypeList(PARAMETERS_DATAGROUPS, "Choose a datagroup",
                new ParameterTypeString(PARAMETER_DG_COLUMN_NAME, "DateGroup name", true),
                new ParameterTypeSuggestion(PARAMETER_DATAGROUP, "Choose a datagroup", new DataGroupSuggestionProvider())
        );
        dataGroup.setOptional(false);
        dataGroup.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_CHOOSE_VAR, varOrGroup, false, 1));
        types.add(dataGroup);

        // Both dates are mandatory because the date filter is always sent.
        types.add(new ParameterTypeDate(PARAMETER_FROMDATE, "From date", false, false));
        types.add(new ParameterTypeDate(PARAMETER_TODATE, "To date", false, false));
        types.add(new ParameterTypeBoolean(PARAMETER_BOOL_VAR_FILTER, "If checked, you can filter by variable", false, false));

        //Field for variable filter
        ParameterType varFilter = new ParameterTypeSuggestion(PARAMETER_VAR_FILTER, "Variable to filter", new VariableSuggestionProvider());
        varFilter.setOptional(true);
        // The variable to filter on is shown only when the activation checkbox is set.
        varFilter.registerDependencyCondition(new BooleanParameterCondition(this, PARAMETER_BOOL_VAR_FILTER, true, true));
        types.add(varFilter);

        //Radio button for filter type
        String[] categories = {FILTER_TYPE_VALUE, FILTER_TYPE_RANGE};
        ParameterType filterType = new ParameterTypeCategory(PARAMETER_FILTER_TYPE, "Specifies wheter filter you want use", categories, 0, false);
        // Shown only while filtering by variable is enabled.
        filterType.registerDependencyCondition(new BooleanParameterCondition(this, PARAMETER_BOOL_VAR_FILTER, false, true));
        types.add(filterType);


        ParameterType varFilterFieldValue = new ParameterTypeString(PARAMETER_VAR_FILTER_FIELD_VALUE, "Value for filter by value", true, false);
        // The single value field is shown for the value type at index 0, the range tupel below for
        // index 1.
        varFilterFieldValue.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_FILTER_TYPE, categories,false, 0));
        types.add(varFilterFieldValue);

        //Get filter if range
        ParameterType varFilterFieldFrom = new ParameterTypeString(PARAMETER_VAR_FILTER_FIELD_FROM, "From value for filter by range", true, false);
        ParameterType varFilterFieldTo = new ParameterTypeString(PARAMETER_VAR_FILTER_FIELD_TO, "To value for filter by range", true, false);
        ParameterType tupel = new ParameterTypeTupel(PARAMETER_TUPEL_RANGE, "Define range of filter", new ParameterType[]{
                varFilterFieldFrom, varFilterFieldTo
        });
        // Not marked expert, so it appears without expert mode whenever the range type is chosen.
        tupel.setExpert(false);
        tupel.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_FILTER_TYPE, categories,false, 1));
        types.add(tupel);

        return types;
    }
}
