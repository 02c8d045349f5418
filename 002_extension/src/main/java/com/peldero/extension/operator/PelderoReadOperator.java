package com.peldero.extension.operator;

import com.peldero.extension.configurator.PelderoConfigurable;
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
import com.peldero.extension.parameter.ParameterTypeVariableB3;
import com.peldero.extension.parameter.ParameterTypeVariableB3Filter;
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
import com.rapidminer.gui.ApplicationFrame;
import com.rapidminer.gui.tools.ResourceAction;
import com.rapidminer.gui.tools.SwingTools;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.ports.OutputPort;
import com.rapidminer.parameter.ParameterType;
import com.rapidminer.parameter.ParameterTypeBoolean;
import com.rapidminer.parameter.ParameterTypeCategory;
import com.rapidminer.parameter.ParameterTypeConnectionLocation;
import com.rapidminer.parameter.ParameterTypeDate;
import com.rapidminer.parameter.ParameterTypeLinkButton;
import com.rapidminer.parameter.ParameterTypeList;
import com.rapidminer.parameter.ParameterTypeString;
import com.rapidminer.parameter.ParameterTypeSuggestion;
import com.rapidminer.parameter.UndefinedParameterError;
import com.rapidminer.parameter.conditions.BooleanParameterCondition;
import com.rapidminer.parameter.conditions.EqualTypeCondition;
import com.rapidminer.tools.Ontology;
import com.rapidminer.tools.RMUrlHandler;
import com.rapidminer.tools.config.ConfigurationException;
import com.rapidminer.tools.config.ParameterTypeConfigurable;

import feign.FeignException;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class PelderoReadOperator extends Operator {

	/**
	 * The maximum number of values one paginated response should carry. It is used to size pages
	 * of variables.
	 */
	public final static int NB_MAX_ELEMENT = 550000;

	public final static String PARAMETER_CONFIG = "Connection";
	public final static String PARAMETER_CONVERT = "Convert_old_connection";
	public final static String PARAMETER_MB = "Memory_base";
	public final static String PARAMETER_BC = "Peldero";
	public final static String PARAMETER_SELECT_FILTERS = "Select_filters";
	public final static String PARAMETER_CHOOSE_VARNAME = "Choose_name_to_display";
	public final static String MIN_BORNE = "-infinity";
	public final static String MAX_BORNE = "+infinity";
	public final static String FORMAT_DATE_B3_PANEL = "yyyy-MM-dd";
	public final static String B3_FORMAT_DATE = "yyyyMMdd_HHmmss";

    public final static String PARAMETERS_VARIABLE = "Variables";
    private static final int SELECTOR_ALL_VAR_INDEX = 0;
	private static final int SELECTOR_VAR_INDEX = 1;
    private static final int SELECTOR_GROUP_INDEX = 2;
	private static final String PARAMETER_DATAGROUP = "DataGroup";
    private static final String PARAMETERS_DATAGROUPS = "Datagroups";
    private static final String PARAMETER_CHOOSE_VAR = "Selector_for_variable";
    private static final String PARAMETER_DG_COLUMN_NAME = "DataGroup_name";
    private static final String PARAMETER_FROMDATE = "From_date";
    private static final String PARAMETER_TODATE = "To_date";

	private static final String FILTER_ALL_VAR = "All variables";
    private static final String FILTER_VAR = "List of variables";
    private static final String FILTER_DATAGROUP = "Datagroups";

	private static final int SELECTOR_VARNAME_TAG = 0;

	private static final String VARNAME_TAG = "Tag";
	private static final String VARNAME_LOCAL = "Local";
	private static final String VARNAME_STANDARD = "Standard";
	
	/**
	 * The number of retries after the first failed request, so up to 4 requests per page.
	 */
	private static final int NB_MAX_RETRY = 3;

	/** The port used for output. */
    private OutputPort dataOutput = getOutputPorts().createPort("dataOutput");
	/** Number of retries already done for the current API call */
	private int nbTry;

	/**
	 * Constructor
	 * @param description operator description
	 */
	public PelderoReadOperator(OperatorDescription description) {
		super(description);
	}

	/**
	 * Execution of the operator: send an API call and wait the response
	 */
	public void doWork() {
		JDialog dlg = null;

		try {
			getLogger().log(Level.INFO, "** PelderoReadOperator :: doWork :: BEGIN");
			PelderoConfigurable bc = PelderoConnection.getPelderoConfigurable(getParameterAsString(PARAMETER_CONFIG), this);
			// Without a connection the run only logs and delivers nothing.
			if (bc == null) {
				getLogger().log(Level.SEVERE, "** PelderoReadOperator :: doWork :: ERROR to get connection for " + getParameterAsString(PARAMETER_CONFIG));
			} else {
				// Only whether each credential is set is logged, never its value.
				getLogger().log(Level.INFO, String.format("** PelderoReadOperator :: doWork :: bc-cert %s | bc-key %s | api-key %s", bc.getPelderoCert() != null ? "is not null" : "is null", bc.getPelderoKey() != null ? "is not null" : "is null", bc.getApiKey() != null ? "is not null" : "is null"));
				String ssoToken = SsoConnection.getSsoToken(bc);
				// with memory base name, we have to find memory base object and get bc identifiers
				MemoryBase mb = MemoryBaseSuggestionProvider.getMemoryBaseFromMap(this, getParameterAsString(PARAMETER_MB));

				if (mb == null) {
					getLogger().log(Level.INFO, "** PelderoReadOperator :: doWork :: no mb found for name '" + getParameterAsString(PARAMETER_MB) + "'");
					// A memory base name with no match stops the run after an error dialog.
					SwingTools.showSimpleErrorMessage("pelderoReadOperatorErrorMemoryBase", new NullPointerException());
				} else {
					// Memory base ids are the Peldero id prefixed with "mb", e.g. 12 becomes
					// "mb12".
					String mbId = "mb" + mb.getBcId();
					String bcName = PelderoConnection.getPelderoName(getParameter(PARAMETER_BC));
					/*
					 * Get datasource (to get order)
					 */
					getLogger().log(Level.INFO, "** PelderoReadOperator :: BEGIN - get datasource");
					PelderoFeignResource feign = PelderoConnection.getFeignClient(getParameterAsString(PARAMETER_CONFIG), this);
					Datasource ds = feign.getDatasource(bcName, ssoToken, bc.getApiKey(), mbId);
					getLogger().log(Level.INFO, "** PelderoReadOperator :: END - get datasource");

					InputLfBody body = new InputLfBody();
					body.setOrder(ds.getOrder());

					/*
					 * Generate variable
					 */				
					getLogger().log(Level.INFO, "** PelderoReadOperator :: BEGIN - get variable");
					int varNameSelected = getParameterAsInt(PARAMETER_CHOOSE_VARNAME);

					// initialize variable map
					VariableSuggestionProvider.setVariableMap(null);

					List<String[]> variablesList;

					// get all var, or var active, or var from datagroup
					boolean allVar = false;
					if (getParameterAsInt(PARAMETER_CHOOSE_VAR) == SELECTOR_ALL_VAR_INDEX) {
						// if we select to take all var, parameter taken is a list of var with keys
						variablesList = VariableSuggestionProvider.getVariableMap(this).entrySet().stream()
								.map(varEntry -> new String[] {varEntry.getValue().getName(varNameSelected), varEntry.getKey(), varEntry.getValue().getType()})
								.collect(Collectors.toList());
						allVar = true;
					} else if (getParameterAsInt(PARAMETER_CHOOSE_VAR) == SELECTOR_VAR_INDEX) {
						String selectedVariable = getParameterAsString(PARAMETERS_VARIABLE);
						variablesList = ParameterTypeVariableB3.transformStringToList(selectedVariable).stream().map(varVal -> {
							Variable var = VariableSuggestionProvider.getVariableFromMap(this, varVal);
							String varName = VariableSuggestionProvider.generateVarTagindex(var, varNameSelected);
							// The generated name serves as both header and key, and getAttributes
							// looks the type up by that key.
							return new String[] {varName, varName};
						}).collect(Collectors.toList());
					} else {
						variablesList = new ArrayList<>();
						List<String[]> dataGroupsList = getParameterList(PARAMETERS_DATAGROUPS);
						dataGroupsList.forEach(datagroup -> {
							// datagroup[1] is the suggestion column of the list entry. An unknown
							// group maps to null and adds no variables.
							DataGroup dg = DataGroupSuggestionProvider.getDataGroupMap(this).get(datagroup[1]);
							variablesList.addAll(getVariablesFromDataGroups(dg, varNameSelected));
						});
					}
					body.setDefinitions(generateDefinitionsListValue(mbId, variablesList, ds.getOrder(), allVar));

					getLogger().log(Level.INFO, "** PelderoReadOperator :: END - get variable");

					/*
					 * First call to get nb data to set the pagination
					 * Test call with only one default var (Timestamp)
					 */
					getLogger().log(Level.INFO, "** PelderoReadOperator :: BEGIN - first call api for sizing");
					ContextInput ci = new ContextInput();
					ci.setDataSource(mbId);
					ci.setFilter(generateFilters(ds.getOrder(), mbId));
					body.setContext(ci);

					OutputDataDef dataDefList = new OutputDataDef();
					dataDefList.setDatadefs(new ArrayList<>());
					boolean tooMoreData = false;
					try {
						// nbTry is an instance field shared by the recursive retries, so it is
						// reset before every call. Otherwise a page would inherit the retries
						// already spent by earlier pages.
						nbTry = 0;
						// Index 0 of the definitions is always the order, so page [0,1) asks only
						// for the order column. Its row count sizes the pagination, and its data
						// becomes datadefs[0], which the Timestamp attribute reads.
						dataDefList.getDatadefs().addAll(getLFForPaginatedBody(ssoToken, mbId, bcName, bc, generatePageBody(body, 0, 1),this));
					} catch (FeignException.FeignServerException e) {
						// Only a server error is taken for too much data; any other failure goes
						// to the outer catch with its cause.
						getLogger().log(Level.SEVERE, "** tooMoreData :: " + ExceptionUtils.getStackTrace(e));
						SwingTools.showMessageDialog("tooMoreData");
						tooMoreData = true;
					}

					if (!tooMoreData) {
						int start, end;
						// if first call give nothing...stop the process (only one var on this first call is set)
						if (dataDefList.getDatadefs().get(0).getDataSize() != 0) {
							getLogger().log(Level.INFO, "** PelderoReadOperator :: nb result from first call: " + dataDefList.getDatadefs().get(0).getDataSize());

							/*
							 * calcul nb var maxi for a call
							 * 550000 occurs for a result
							 */
							int pageSize = 1;
							// The page size keeps each response near NB_MAX_ELEMENT cells: with
							// 11000 rows, 550000 / 11000 = 50 definitions per call. If the sizing
							// result holds NB_MAX_ELEMENT values or more, the page size stays at
							// 1.
							if (dataDefList.getDatadefs().get(0).getDataString().length < NB_MAX_ELEMENT) {
								pageSize = NB_MAX_ELEMENT / dataDefList.getDatadefs().get(0).getDataSize();
							}
							getLogger().log(Level.INFO, "** PelderoReadOperator :: nb variable max by call: " + pageSize);

							// Paging starts at 1 because the order column is already fetched.
							// Datadefs stay in definition order because calls run one after
							// another, and attribute k reads datadefs[k].
							start = 1;
							end = pageSize;
							// Integer division, so the last partial page is left to the remainder
							// call below. With the order plus 120 variables (121 definitions) and
							// a page size of 50, nbCall is 2: the pages are [1,50) and [50,100),
							// and the remainder is [100,121). The loop's last end is nbCall *
							// pageSize, which never exceeds the definitions size, so subList stays
							// in range.
							int nbCall = body.getDefinitions().size()/ pageSize;
							try {
								// Without a display, HeadlessException leaves dlg null, and every
								// progress step below is skipped.
								dlg = new JDialog(ApplicationFrame.getApplicationFrame(), "In progress", true);
							} catch (HeadlessException he) {
								getLogger().log(Level.INFO, "** PelderoReadOperator :: noGUI");
							}

							getLogger().log(Level.INFO, "** PelderoReadOperator :: nbCall=" + nbCall);
							getLogger().log(Level.INFO, "** PelderoReadOperator :: END - first call api for sizing");

							/*
							 * Call Peldero API page by page of variables
							 */
							getLogger().log(Level.INFO, "** PelderoReadOperator :: BEGIN - call api");

							if (nbCall > 0) {

								// init progressbar
								JProgressBar dpb=null;
								JLabel label=null;
								if (dlg!=null) {
									dpb = new JProgressBar(0, nbCall);
									dlg.add(BorderLayout.CENTER, dpb);

									label=new JLabel("Progress... 0/"+ nbCall);
									dlg.add(BorderLayout.NORTH,label);

									// The user cannot close the dialog while calls run. It is
									// disposed after the calls and again in the finally block.
									dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

									dlg.setSize(300, 75);
									dlg.setLocationRelativeTo(ApplicationFrame.getApplicationFrame());

									JDialog finalDlg = dlg;

									// setVisible(true) on a modal dialog blocks until the dialog
									// is closed, so it runs from the event queue, which lets the
									// calls below proceed and disposes it only after showing it.
									SwingUtilities.invokeLater(() -> finalDlg.setVisible(true));
								}

								for (int i = 0; i < nbCall; i++) {
									getLogger().log(Level.INFO, "** PelderoReadOperator :: call=" + (i+1) + "/" + nbCall);
									// update progressbar
									if (dlg != null) {
										// Shows the number of calls already finished before this
										// one starts.
										label.setText("Progress... " + i+"/"+ nbCall);
										dpb.setValue(i);
									}
									
									nbTry = 0;
									dataDefList.getDatadefs().addAll(getLFForPaginatedBody(ssoToken, mbId, bcName, bc, generatePageBody(body, start, end), this));
									start = end;
									end = start + pageSize;
								}
							}

							// Requests the remaining definitions from start to the end. When
							// nbCall is 0, start is still 1, so this call covers every variable.
							if (body.getDefinitions().size() > start) {
								// call for the remaining variables
								nbTry = 0;
								dataDefList.getDatadefs().addAll(getLFForPaginatedBody(ssoToken, mbId, bcName, bc, generatePageBody(body, start, body.getDefinitions().size()), this));
							}

							if (dlg != null) {
								SwingUtilities.invokeLater(dlg::dispose);
							}
							getLogger().log(Level.INFO, "** PelderoReadOperator :: nb var exported: " + dataDefList.getDatadefs().size());
							getLogger().log(Level.INFO, "** PelderoReadOperator :: END - call api");

							/*
							 * Set attributes and init example
							 */
							getLogger().log(Level.INFO, "** PelderoReadOperator :: BEGIN - init data row header");
							Attribute[] attributes = getAttributes(variablesList, allVar);
							ExampleSetBuilder builder = ExampleSets
									.from(attributes)
									.withExpectedSize(dataDefList.getDatadefs().get(0).getDataSize()) //provide the number of examples, that will be supplied by the builder for incremental construction, so that the internal data structure can be more efficient.
									.withOptimizationHint(ExampleSetBuilder.DataManagement.MEMORY_OPTIMIZED);

							DataRowFactory dataRowFactory = new DataRowFactory(DataRowFactory.TYPE_DOUBLE_ARRAY, '.');

							getLogger().log(Level.INFO, "** PelderoReadOperator :: END - init data row header");

							/*
							 * Generate data
							 */
							getLogger().log(Level.INFO, "** PelderoReadOperator :: BEGIN - write line in builder");
							// The row count comes from the order column. Every other column is
							// indexed with the same j, and a shorter column ends in the
							// ArrayIndexOutOfBoundsException that is logged and rethrown.
							int nbLine = dataDefList.getDatadefs().get(0).getDataSize();
							for (int j = 0; j < nbLine; j++) {
								DataRow dataRow = dataRowFactory.create(attributes.length);
								for (int k = 0; k < attributes.length; k++) {
									DataDef datadef = dataDefList.getDatadefs().get(k);

									// we need to convert some data
									if(attributes[k].getValueType() == Ontology.NUMERICAL) {
										try {
											dataRow.set(attributes[k], datadef.getDataDouble()[j]);										
										} catch (NumberFormatException nfe) {
											getLogger().log(Level.INFO, "** PelderoReadOperator :: NumberFormatException for attributes= " + attributes[k] + " with value " + datadef.getDataDouble()[j]);
											dataRow.set(attributes[k], attributes[k].getMapping().mapString(formatDatePelderoToScreen(datadef.getDataString()[j])));
										} catch (ArrayIndexOutOfBoundsException aioobe) {
											getLogger().log(Level.SEVERE, String.format("** PelderoReadOperator :: ArrayIndexOutOfBoundsException :: k=%s,attributes.name=%s :: j=%s,datadef.datadouble.length=%s,datadef.datastring.length=%s", k, attributes[k].getName(), j, datadef.getDataDouble().length, datadef.getDataString().length));
											throw aioobe;
										}
									} else {
										dataRow.set(attributes[k], attributes[k].getMapping().mapString(formatDatePelderoToScreen(datadef.getDataString()[j])));
									}
								}
								// Logs rows 1, 10001, 20001 and so on.
								if (j % 10000 == 1) {
									getLogger().log(Level.INFO, "** PelderoReadOperator :: Nbline write= " + j + " / " + nbLine);
								}
								builder.addDataRow(dataRow);
							}
							getLogger().log(Level.INFO, "** PelderoReadOperator :: Nb line in builder=" + nbLine);
							getLogger().log(Level.INFO, "** PelderoReadOperator :: END - write line in builder");

							/*
							 * Return data to Rapidminer
							 */
							dataOutput.deliver(builder.build());
						} else {//end if no data found
							getLogger().log(Level.INFO, "** PelderoReadOperator :: doWork :: No Data");
							SwingTools.showMessageDialog("noDataFound");
						}
					}
				}
			}
		} catch (Exception e) {
			getLogger().log(Level.SEVERE, "** PelderoReadOperator :: doWork :: EXCEPTION=" + ExceptionUtils.getStackTrace(e));
			SwingTools.showSimpleErrorMessage("pelderoReadOperatorError", e);
		} finally {
			// ensure to close dialog box
			if (dlg != null) {
				SwingUtilities.invokeLater(dlg::dispose);
			}
		}
		getLogger().log(Level.INFO, "** PelderoReadOperator :: doWork :: END");
	}

	/**
	 * Call api with payload, retrying on Feign errors
	 * @param ssoToken sso token
	 * @param mbId memory base id
	 * @param bcName peldero name
	 * @param bc peldero configuration
	 * @param pageBody body of the page to request
	 * @param op operator used to get the connection
	 * @return list of data definitions
	 * @throws ConfigurationException 
	 * @throws UndefinedParameterError 
	 */
	private List<DataDef> getLFForPaginatedBody(String ssoToken, String mbId, String bcName, PelderoConfigurable bc, InputLfBody pageBody, Operator op) throws UndefinedParameterError, ConfigurationException {
		OutputDataDef dataDefListTmp = null;
		try {
			dataDefListTmp = PelderoConnection.getFeignClient(getParameterAsString(PARAMETER_CONFIG), op).getLF(bcName, ssoToken, bc.getApiKey(), mbId, pageBody);
			if (dataDefListTmp != null) {
				return dataDefListTmp.getDatadefs();
			}
		} catch (FeignException e) {
			getLogger().log(Level.INFO, "** PelderoReadOperator :: getLFForPaginatedBody :: FeignException");
			if (nbTry < NB_MAX_RETRY) {
				getLogger().log(Level.INFO, "** PelderoReadOperator :: getLFForPaginatedBody :: nbTry=" + (nbTry +1));
				// retry ...
				nbTry++;
				// Recursive retry on Feign errors only. With NB_MAX_RETRY at 3, a page is
				// requested at most 4 times before the exception is rethrown to the caller.
				return getLFForPaginatedBody(ssoToken, mbId, bcName, bc, pageBody, op);
			} else {
				getLogger().log(Level.INFO, "** PelderoReadOperator :: getLFForPaginatedBody :: EXCEPTION :: bcName=" + bcName + " / mbId=" + mbId + " / pageBody=" + pageBody);
				throw e;
			}
		}
		// A null response yields an empty list, not an error.
		return new ArrayList<>();
	}

	/**
	 * Calcul definitions subList and set other parameter from body to pointed body
	 * @param body
	 * @param start
	 * @param end
	 * @return
	 */
	private InputLfBody generatePageBody(InputLfBody body, int start, int end) {
		InputLfBody bodyTmp = new InputLfBody();
		bodyTmp.setContext(body.getContext());
		bodyTmp.setOrder(body.getOrder());
		// The page shares the context and order objects of the full body and takes a view of its
		// definitions.
		bodyTmp.setDefinitions(body.getDefinitions().subList(start, end));

		return bodyTmp;
	}

	private List<String[]> getVariablesFromDataGroups(DataGroup dataGroup, int varNameSelected) {
		if (dataGroup != null) {
			return dataGroup.getVariables().stream().map(var -> {
				Map.Entry<String, Variable> varEntry = VariableSuggestionProvider.getVariableMap(this).entrySet().stream()
						.filter(entry -> entry.getValue().getBcId() == var.getBcId()).findFirst().get();
				return new String[] {varEntry.getValue().getName(varNameSelected), varEntry.getKey()};
			}).collect(Collectors.toList());
		}
		return new ArrayList<>();
	}

	/**
	 * Generate the context filter: date range, combined with the variable filters if any
	 * @param order order variable definition
	 * @param mbId memory base id
	 * @return filter
	 */
	private Filter generateFilters(String order, String mbId) throws UndefinedParameterError {

		// Fix Filter for date
		Filter betweenDate = new Filter("BETWEEN", new ArrayList<DataFilter>() {{
			add(new DataFilter(TypeDataFilter.STRING, order));
			// Dates from the parameter panel are read in the RapidMiner date format and sent as
			// "yyyyMMdd_HHmmss".
			add(new DataFilter(TypeDataFilter.STRING, formatDateRapidMinerToPeldero(getParameterAsString(PARAMETER_FROMDATE), ParameterTypeDate.DATE_FORMAT.get())));
			add(new DataFilter(TypeDataFilter.STRING, formatDateRapidMinerToPeldero(getParameterAsString(PARAMETER_TODATE), ParameterTypeDate.DATE_FORMAT.get())));
			}});

		String selectedFilters = getParameterAsString(PARAMETER_SELECT_FILTERS);
		if (selectedFilters != null) {
			List<DataFilter> listFilters = generateFiltersForVariable(mbId, ParameterTypeVariableB3Filter.transformStringToList(selectedFilters));
			if (listFilters != null) {
				return new Filter("AND",
						new ArrayList<DataFilter>() {{
							// The date range always applies. The variable filters are combined
							// with it by AND.
							add(new DataFilter(TypeDataFilter.FILTER, betweenDate));
							addAll(listFilters);
				}});
			}
		}
		return betweenDate;
	}

	/**
	 * Generate filters for each selected variable filter
	 * @param mbId memory base id
	 * @param selectedFiltersList selected filters
	 * @return List of filters, or null if none
	 */
	private List<DataFilter> generateFiltersForVariable(String mbId, List<String> selectedFiltersList) {

		List<DataFilter> ret = new ArrayList<>();
		List<Filter> filterList = new ArrayList<>();

		if (selectedFiltersList == null || selectedFiltersList.size() == 0) {
			return null;
		} else {

			// for each variable, generate filter
			for (String filter : selectedFiltersList) {

				// Filter entries are "!:!"-separated. Field 0 is the variable, field 1 is the
				// include flag, field 3 is the value or lower bound, and field 4 is the upper
				// bound. An entry with fewer than 4 fields has both bounds empty and is skipped.
				String[] varCut = filter.split("!:!");
				String[] dataVar = new String[]{"",""};
				if (varCut.length >=4) {
					dataVar[0] = varCut[3];
					dataVar[1] = "";
				}
				if (varCut.length == 5) {
					dataVar[1] = varCut[4];
				}

				if (!(dataVar[0].equals("") && dataVar[1].equals(""))) {
					// generate filter
					Filter filt = generateFilter(varCut[0], varCut[1], mbId, dataVar);
					if (filt != null) {
						filterList.add(filt);
					}
				}
			}

			if (filterList.size() != 0) {
				//nested filter
				ret.add(generateMultiDataFilter(filterList));
			} else {
				// Returning null rather than an empty list makes generateFilters fall back to the
				// date filter alone.
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * Generate multiple filter loop
	 * @param filterList
	 * @return
	 */
	private DataFilter generateMultiDataFilter(List<Filter> filterList) {
		if (filterList.size() == 1) {
			return new DataFilter(TypeDataFilter.FILTER, filterList.get(0));
		} else {
			return new DataFilter(TypeDataFilter.FILTER, new Filter("AND", new ArrayList<DataFilter>() {{
	            add(new DataFilter(TypeDataFilter.FILTER, filterList.get(0)));
	            // Nests right to left, two operands per AND: [a, b, c] becomes AND(a, AND(b, c)).
	            // The list must not be empty; the only caller passes at least one filter.
	            add(generateMultiDataFilter(filterList.subList(1, filterList.size())));
			}}));
		}
	}

	/**
	 * Generate filter for one variable
	 * @param variable
	 * @param include
	 * @param mbId
	 * @param valFilter
	 * @return
	 */
	private Filter generateFilter(String variable, String include, String mbId, String[] valFilter) {
		// get type and def

		Variable v = VariableSuggestionProvider.getVariableFromMap(this, variable);
		if (v != null) {

			String varType = v.getType();
			String varDef = getDefinitionFromVariable(mbId, variable);

			Filter filt;
			if(varType != null && varType.equals("NUMERICAL")) {
				filt = new Filter("BETWEEN",	new ArrayList<DataFilter>() {{
	                            add(new DataFilter(TypeDataFilter.STRING, varDef));
	                            // An empty bound becomes an open bound, so only one side of the
	                            // range restricts values.
	                            add(new DataFilter(TypeDataFilter.VALUE, valFilter[0].equals("") ? MIN_BORNE : valFilter[0]));
	                            add(new DataFilter(TypeDataFilter.VALUE, valFilter[1].equals("") ? MAX_BORNE : valFilter[1]));
	                        }});

			}else if (varType != null && varType.equals("DATETIME")) {

				// Both bounds give BETWEEN, only one gives a one-sided comparison, and none gives
				// no filter.
				if(!(valFilter[0].equals("") || valFilter[1].equals(""))) {
					filt = new Filter("BETWEEN",	new ArrayList<DataFilter>() {{
						add(new DataFilter(TypeDataFilter.STRING, varDef));
						add(getMinDateTime(valFilter));
						add(getMaxDateTime(valFilter));
					}});
				}else if (!valFilter[0].equals("")){
					filt = new Filter("GREAT_EQUALS",	new ArrayList<DataFilter>() {{
						add(new DataFilter(TypeDataFilter.STRING, varDef));
						add(getMinDateTime(valFilter));
					}});
				}else if(!valFilter[1].equals("")){
					filt = new Filter("LESS_EQUALS",	new ArrayList<DataFilter>() {{
						add(new DataFilter(TypeDataFilter.STRING, varDef));
						add(getMaxDateTime(valFilter));
					}});
				}else {
					filt = null;
				}

			}else {

				// Any type other than numerical or datetime is matched by equality on the first
				// value only.
				filt = new Filter("IN",		new ArrayList<DataFilter>() {{
	                            add(new DataFilter(TypeDataFilter.STRING, varDef));
	                            add(new DataFilter(TypeDataFilter.VALUE, valFilter[0]));
	                        }});
			}

			Filter ret = filt;
			// generate opposit filter if need
	        if (!Boolean.valueOf(include)) {
	        	ret = new Filter("NOT",	new ArrayList<DataFilter>() {{
	                            add(new DataFilter(TypeDataFilter.FILTER, filt));
	                          }});
	        }
	        return ret;
		}
		//return null if var not found
		return null;

	}

	/**
	 * Upper date bound of the filter, at the end of the day
	 * @param valFilter
	 * @return
	 */
	private DataFilter getMaxDateTime(String[] valFilter) {
		// Appending " 23:59:59" makes the upper day inclusive: a "yyyy-MM-dd" value becomes that
		// day's "_235959". An empty value is passed through unchanged and fails to parse.
		return new DataFilter(TypeDataFilter.STRING, formatDateRapidMinerToPeldero(valFilter[1].equals("") ? valFilter[1]:valFilter[1] + " 23:59:59",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
	}

	/**
	 * Lower date bound of the filter
	 * @param valFilter
	 * @return
	 */
	private DataFilter getMinDateTime(String[] valFilter) {
		// The lower bound parses as the start of that day, "_000000".
		return new DataFilter(TypeDataFilter.STRING, formatDateRapidMinerToPeldero(valFilter[0],new SimpleDateFormat(FORMAT_DATE_B3_PANEL)));
	}

	/**
	 * Convert a date from the given format to the Peldero format
	 * @param inputDate
	 * @param sdf
	 * @return
	 */
	private String formatDateRapidMinerToPeldero(String inputDate, SimpleDateFormat sdf) {
		try {
			SimpleDateFormat newFormat = new SimpleDateFormat(B3_FORMAT_DATE);
			// A value that does not parse stops the read with the parse error.
			return newFormat.format(sdf.parse(inputDate));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Convert a Peldero date to a displayable date, or return the input if it is not a date
	 * @param inputDate
	 * @return
	 */
	private String formatDatePelderoToScreen(String inputDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(B3_FORMAT_DATE);
		String outputDate;
		try {
			SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Turns "yyyyMMdd_HHmmss" into "yyyy-MM-dd HH:mm:ss". A value that does not parse is
			// returned unchanged, except the text "null", which becomes empty.
			outputDate = newFormat.format(sdf.parse(inputDate));
		} catch (ParseException e) {
			outputDate = inputDate;
			if (inputDate == null || inputDate.equals("null")) {
				outputDate = "";
			}
		}

		return outputDate;
	}

	/**
	 * Build the attributes (Timestamp first, then one per variable)
	 * @return
	 */
	private Attribute[] getAttributes(List<String[]> variablesList, boolean isAll) {
		List<Attribute> attributeList = new ArrayList<>();

		// add TIMESTAMP variable
		attributeList.add(AttributeFactory.createAttribute("Timestamp", Ontology.NOMINAL));

		variablesList.forEach(variable -> {
			String header = variable[0];
			// In all-variables mode the key is always the header. Otherwise the key is the
			// fallback when the display name is blank.
			if (header.trim().equals("") || isAll) { // if parameter empty, take the key as header
				header = variable[1];
			}
			int valueType = Ontology.NOMINAL;
			String varType = null;
			if (!isAll) {
				Variable var = VariableSuggestionProvider.getVariableFromMap(this, variable[1]);
				if (var != null) {
					varType = var.getType();
				}
			} else {
				// Only the all-variables list carries the type as a third field. The other modes
				// look the type up by key.
				if (variable.length == 3) {
					varType = variable[2];
				}
			}

			// Only NUMERICAL gives a numerical attribute. Every other type, datetime included, is
			// nominal.
			if (varType != null && varType.equals("NUMERICAL")) {
				valueType = Ontology.NUMERICAL;
			}
			attributeList.add(AttributeFactory.createAttribute(header, valueType));
		});

		return attributeList.toArray(new Attribute[attributeList.size()]);
	}

	/**
	 * Generate output: definition(s)
	 * @param mbId memory base id
	 * @param variablesList selected variables
	 * @param order order variable definition
	 * @param allVar true if all variables are selected
	 * @return
	 */
	private List<Object> generateDefinitionsListValue(String mbId, List<String[]> variablesList, String order, boolean allVar) {

		List<Object> ret = new ArrayList<>();
		ret.add(order);

		variablesList.forEach(variable -> {
			// In all-variables mode the id is taken from the key itself. In the other modes it
			// comes from a map lookup.
			String varDef = generateVarId(mbId, VariableSuggestionProvider.splitKey(variable[1]));
			if (!allVar) {
				varDef = getDefinitionFromVariable(mbId, variable[1]);
			}
			// A variable whose id cannot be resolved gets no definition.
			if (varDef != null) {
				ret.add(varDef);
			}
		});

		return ret;
	}

	private String getDefinitionFromVariable(String mbId, String variable) {
		Variable var = VariableSuggestionProvider.getVariableFromMap(this, variable);
		String bcId = null;
		if (var != null) {
			bcId = String.valueOf(var.getBcId());
		}
		return generateVarId(mbId, bcId);
	}

	/**
	 * Generate variable identifier
	 * @param mbId base name
	 * @param bcId variable identifier in peldero
	 * @return identifier
	 */
	private String generateVarId(String mbId, String bcId) {
		if (bcId != null) {
			// With mbId "mb12" and bcId "345", this gives "mb12/d345".
			return mbId + "/" + "d" + bcId;
		}
		return null;
	}

	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> types = super.getParameterTypes();

		// get connection with connection entry
		types.add(new ParameterTypeBoolean(PARAMETER_CONVERT, "If checked, you can convert old connection to new connection.", false, false));

		ParameterType cnx = new ParameterTypeConfigurable("Connection_old", "Choose a Peldero connection, for convert connection, click on button, choose connection and click on convert.", "PELDERO");
		cnx.setOptional(true);
		// The old connection parameter is shown only while the convert box is checked.
		cnx.registerDependencyCondition(new BooleanParameterCondition(this, PARAMETER_CONVERT, false, true));
		types.add(cnx);

		ParameterType cnxNew = new ParameterTypeConnectionLocation(PARAMETER_CONFIG, "Choose a Peldero connection", new String[] {"PELDERO"});
		cnxNew.setOptional(false);
		types.add(cnxNew);

		// get peldero name with suggestion + free text
		ParameterType bc = new ParameterTypeSuggestion(PARAMETER_BC, "Choose a peldero", new PelderoNameSuggestionProvider());
		bc.setOptional(false);
		types.add(bc);

		// get mb name with suggestion + free text
		ParameterType mb = new ParameterTypeSuggestion(PARAMETER_MB, "Choose a memory base", new MemoryBaseSuggestionProvider());
		mb.setOptional(false);
		types.add(mb);

		// get naming suggestion
        String[] nameOfVariable = {VARNAME_TAG, VARNAME_LOCAL, VARNAME_STANDARD, };
        types.add(new ParameterTypeCategory(PARAMETER_CHOOSE_VARNAME,
                "Specifies how you want display name for variable",
                nameOfVariable,
                SELECTOR_VARNAME_TAG,
                false));

		// The index of each entry must match SELECTOR_ALL_VAR_INDEX, SELECTOR_VAR_INDEX and
		// SELECTOR_GROUP_INDEX, which doWork compares against.
		String[] varOrGroup = {
                FILTER_ALL_VAR,
				FILTER_VAR,
                FILTER_DATAGROUP,
        };
        types.add(new ParameterTypeCategory(PARAMETER_CHOOSE_VAR,
                "Specifies how you want select variable to export",
				varOrGroup,
                SELECTOR_ALL_VAR_INDEX,
                false));

		// get select var

		ParameterTypeVariableB3 ptVar = new ParameterTypeVariableB3(PARAMETERS_VARIABLE, "Choose variable", false);
		ptVar.setExpert(false);
		ptVar.setPelderoReadOperator(this);
		ptVar.registerDependencyCondition(
				new EqualTypeCondition(this, PARAMETER_CHOOSE_VAR, varOrGroup, false, SELECTOR_VAR_INDEX));
		types.add(ptVar);

        // get datagroup name with suggestion
		ParameterType columnDatagroup = new ParameterTypeString(PARAMETER_DG_COLUMN_NAME, "DataGroup name", " ");
		columnDatagroup.setOptional(true);
        ParameterType dataGroup = new ParameterTypeList(PARAMETERS_DATAGROUPS, "Choose a datagroup", columnDatagroup, new ParameterTypeSuggestion(PARAMETER_DATAGROUP, "Choose a datagroup", new DataGroupSuggestionProvider()));
		dataGroup.setOptional(false);
		// The datagroup list and the link button below are shown only for "Datagroups".
		dataGroup.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_CHOOSE_VAR, varOrGroup, false, SELECTOR_GROUP_INDEX));
        types.add(dataGroup);

		ParameterType linkedButton = new ParameterTypeLinkButton("LINK_BUTTON", "click", new ResourceAction(true, "add_datagroup") {
			@Override
			public void loggedActionPerformed(ActionEvent e) {
				try {
					// Builds the page address from the Peldero parameter taken as a host name.
					RMUrlHandler.openInBrowser("https://" + getParameterAsString(PARAMETER_BC) + "/peldero-web/learn/datagroup.jsp");
				} catch (UndefinedParameterError undefinedParameterError) {
					SwingTools.showSimpleErrorMessage("pelderoReadOperatorClickOnCreateDg", undefinedParameterError);
				}
			}
		});
		linkedButton.registerDependencyCondition(new EqualTypeCondition(this, PARAMETER_CHOOSE_VAR, varOrGroup, false, SELECTOR_GROUP_INDEX));
		types.add(linkedButton);

		// get B3 filters
		types.add(new ParameterTypeDate(PARAMETER_FROMDATE, "From date", false,false));
		types.add(new ParameterTypeDate(PARAMETER_TODATE, "To date", false,false));

		ParameterTypeVariableB3Filter pt = new ParameterTypeVariableB3Filter(PARAMETER_SELECT_FILTERS, "Choose variable for filter", true);
		pt.setExpert(false);
		pt.setPelderoReadOperator(this);
		types.add(pt);

		return types;
	}

}
