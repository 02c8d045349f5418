package com.peldero.extension.suggestionProvider;

import com.peldero.extension.configurator.PelderoConfigurable;
import com.peldero.extension.entity.ItemsList;
import com.peldero.extension.entity.Variable;
import com.peldero.extension.utils.PelderoConnection;
import com.peldero.extension.utils.SsoConnection;
import com.rapidminer.gui.tools.SwingTools;
import com.rapidminer.operator.Operator;
import com.rapidminer.parameter.SuggestionProvider;
import com.rapidminer.parameter.UndefinedParameterError;
import com.rapidminer.tools.ProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Variable/channel suggestion provider.
 * <p>
 * Provides a list of variables for the user to select, depending on the operator in which it is called.
 */
public class VariableSuggestionProvider implements SuggestionProvider<String> {

    /**
     * Separator to distinguish the name from the end bc id.
     */
    public static final String SEPARATOR_ID = " - ";
    private static final transient Logger logger = Logger.getLogger(VariableSuggestionProvider.class.getName());

    /**
     * Display option the current keys were built with. Keys contain the displayed name, so a
     * change of option rebuilds the map.
     */
    private static int lastVarNameSelected = 0;
    /**
     * Shared across all operators; null means reload on next access.
     */
    private static Map<String, Variable> variableMap;

    /**
     * Creates a list of readable variables depending on the selected option (name or description).
     *
     * @param op The current operator instance.
     * @return The sorted variable keys.
     */
    private static List<String> getVariablesList(Operator op) {
        try {
            int varNameSelected = op.getParameterAsInt("Choose_name_to_display");
            // Another memory base than the last one used reloads the memory bases, which sets the
            // map to null.
            MemoryBaseSuggestionProvider.getMemoryBaseFromMap(op, op.getParameter("Memory_base"));

            // only refresh from webservice if not created or if changed in the dropdown
            // this allows this to be only called once, and when we change the name display
            if (variableMap == null || varNameSelected != lastVarNameSelected) {
                String cnxName = op.getParameter("Connection");
                String mbName = op.getParameter("Memory_base");
                // A memory base that cannot be found throws NullPointerException. It is caught
                // below and shown in an error dialog, and the previous map is kept.
                String mbUuid = MemoryBaseSuggestionProvider.getMemoryBaseFromMap(op, mbName).getUuid();
                PelderoConfigurable bc = PelderoConnection.getPelderoConfigurable(cnxName, op);

                ItemsList<Variable> variableList = PelderoConnection.getFeignClient(cnxName, op).getVariablesList(
                        PelderoConnection.getPelderoName(op),
                        SsoConnection.getSsoToken(bc),
                        mbUuid
                );

                // A fresh map drops keys built under the previous display option.
                if (variableMap == null || varNameSelected != lastVarNameSelected) {
                    variableMap = new HashMap<>();
                }
                for (Variable varLine : variableList.getItems()) {
                    // Equal keys overwrite each other; the last variable wins.
                    variableMap.put(generateVarTagindex(varLine, varNameSelected), varLine);
                }
                // Updated only after a successful fetch, so a failed load is retried on the next
                // call.
                lastVarNameSelected = varNameSelected;
            }
        } catch (UndefinedParameterError undefinedParameterError) {
            undefinedParameterError.printStackTrace();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "**** VariableSuggestionProvider :: Error: " + ExceptionUtils.getStackTrace(e));
            // Unlike the other providers, errors here open an error dialog.
            SwingTools.showSimpleErrorMessage("variableSuggestionProviderError", e);
        }

        if (variableMap != null) {
            return variableMap.keySet().stream().sorted().collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Generates a marker for a given variable, based on the name and the ID.
     *
     * @param varLine         The variable.
     * @param varNameSelected The selected name display option.
     * @return The variable key.
     */
    public static String generateVarTagindex(Variable varLine, int varNameSelected) {
        String name = varLine.getName(varNameSelected);
        // The name is cut to 60 characters, then the separator and bcId are added. A 75-character
        // name with bcId 12 gives its first 60 characters + " - 12".
        return name.substring(0, Math.min(name.length(), 60)) + SEPARATOR_ID + varLine.getBcId();
    }

    /**
     * Returns the variables map initialized.
     *
     * @param op The current operator instance.
     * @return The variables map.
     */
    public static Map<String, Variable> getVariableMap(Operator op) {
        getVariablesList(op);
        return variableMap;
    }

    /**
     * Returns the variable matching the given key.
     *
     * @param op  The current operator instance.
     * @param key The variable key.
     * @return The matching variable, or null if none is found or no load has succeeded.
     */
    public static Variable getVariableFromMap(Operator op, String key) {
        getVariablesList(op);
        if (variableMap == null) {
            return null;
        }
        Variable variable = variableMap.get(key);
        if (variable == null) {
            // the variable name may have changed, so we search for the ID.
            variable = findVariableById(key);
        }
        return variable;
    }

    /**
     * Search for a value matching the given bcID, ignoring the name (to deal with renaming).
     *
     * @param key The key we get from the parameter. It may be a simple ID.
     * @return The matching variable, or null if none is found.
     */
    private static Variable findVariableById(String key) {
        // "Temp - 8" gives "8", which matches variables with bcId 8 whatever their current name.
        String id = splitKey(key);
        for (Map.Entry<String, Variable> entry : variableMap.entrySet()) {
            if (String.valueOf(entry.getValue().getBcId()).equals(id)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String splitKey(String key) {
        String[] keySplit = key.split(VariableSuggestionProvider.SEPARATOR_ID);
        if (keySplit.length > 1) {
            return keySplit[keySplit.length - 1];
        } else {
            return key;
        }
    }

    /**
     * Returns a filtered form of the available variables.
     *
     * @param op                   The current operator instance.
     * @param variableFilteredList The variables to keep.
     * @return The filtered variables map, empty if no load has succeeded.
     */
    public static Map<String, Variable> getFilteredVariableMap(Operator op, List<Variable> variableFilteredList) {
        getVariablesList(op);
        Map<String, Variable> mapFiltered = new HashMap<>();

        if (variableMap != null) variableMap.forEach((s, variable) -> {
            // Relies on Variable equality. contains scans the list, so cost grows with the size of
            // both collections.
            if (variableFilteredList.contains(variable)) {
                mapFiltered.put(s, variable);
            }
        });

        return mapFiltered;
    }

    /**
     * Sets the variables map; a null value forces a reload on next access.
     *
     * @param variableMap The new variables map.
     */
    public static void setVariableMap(Map<String, Variable> variableMap) {
        VariableSuggestionProvider.variableMap = variableMap;
    }

    @Override
    public List<String> getSuggestions(Operator op, ProgressListener pl) {
        // Reuses the cached map unless it was cleared or the display option changed.
        return getVariablesList(op);
    }
}
