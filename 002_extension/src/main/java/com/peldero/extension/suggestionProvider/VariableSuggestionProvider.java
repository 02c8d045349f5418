/*
 * Fetches the variables of the selected memory base and offers them as "name - bcId" keys. The
 * name form comes from the integer parameter "Choose_name_to_display". The static variableMap is
 * shared by all operators: MemoryBaseSuggestionProvider clears it when memory bases reload, and it
 * is rebuilt here when null or when the chosen name form changes. Lookups that miss the exact key
 * fall back to matching the id after the separator, and getFilteredVariableMap narrows the cache
 * to a given list. Failures are logged and shown in an error dialog instead of being thrown.
 */
package com.peldero.extension.suggestionProvider;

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

public class VariableSuggestionProvider implements SuggestionProvider<String> {

    public final static String SEPARATOR_ID = " - ";
    private static final transient Logger logger = Logger.getLogger(VariableSuggestionProvider.class.getName());
    /**
     * Null means not loaded yet or invalidated by a memory base reload.
     */
    private static Map<String, Variable> variableMap;
    /**
     * The name form the current keys were built with; because it starts at 0, a first call with
     * another choice rebuilds.
     */
    private static int lastVarNameSelected = 0;

    private static List<String> getVariablesList(Operator op) {
        try {
            // Read first, so an undefined parameter skips the whole refresh and the old cache is
            // returned.
            int varNameSelected = op.getParameterAsInt("Choose_name_to_display");
            // Another memory base than the last one used reloads the memory bases, which sets the
            // map to null.
            MemoryBaseSuggestionProvider.getMemoryBaseFromMap(op, op.getParameter("Memory_base"));
            // Keys depend on the name form, so changing it forces a refetch even when the cache is
            // filled.
            if (variableMap == null || (varNameSelected != lastVarNameSelected)) {
                var cnxName = op.getParameter("Connection");
                String mbName = op.getParameter("Memory_base");
                String mbUuid = MemoryBaseSuggestionProvider.getMemoryBaseFromMap(op, mbName).getUuid();
                var bc = PelderoConnection.getPelderoConfigurable(cnxName, op);
                var variableList = PelderoConnection.getFeignClient(cnxName, op)
                        .getVariablesList(PelderoConnection.getPelderoName(op), SsoConnection.getSsoToken(bc), bc.getApiKey(), mbUuid);
                // A fresh map drops keys built with the previous name form instead of mixing both
                // forms.
                if (variableMap == null || (varNameSelected != lastVarNameSelected))
                    variableMap = new HashMap<>();
                for (Variable varLine : variableList.getItems()) {
                    // Equal keys overwrite each other. If generateVarTagindex throws, the map
                    // stays partly filled and lastVarNameSelected is not updated, so the next call
                    // rebuilds.
                    variableMap.put(generateVarTagindex(varLine, varNameSelected), varLine);
                }
                // Updated only after every entry was added.
                lastVarNameSelected = varNameSelected;
            }
        } catch (UndefinedParameterError undefinedParameterError) {
            undefinedParameterError.printStackTrace();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "**** VariableSuggestionProvider :: Error: " + ExceptionUtils.getStackTrace(e));
            // Besides logging, shows the exception to the user in a dialog.
            SwingTools.showSimpleErrorMessage("variableSuggestionProviderError", e);
        }
        if (variableMap != null) {
            return variableMap.keySet().stream().sorted().collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    public static String generateVarTagindex(Variable varLine, int varNameSelected) {
        try {
            String name = varLine.getName(varNameSelected);
            // Names are cut to 60 characters; for example, a 75-character name with bcId 42
            // becomes its first 60 characters followed by " - 42".
            return name.substring(0, Math.min(name.length(), 60)) + SEPARATOR_ID + varLine.getBcId();
        } catch (NullPointerException npe) {
            logger.log(Level.SEVERE, "**** VariableSuggestionProvider :: generateVarTagindex: " + varNameSelected + varLine);
            // Rethrown after logging, so the caller's catch decides what happens next.
            throw npe;
        }
    }

    public static Map<String, Variable> getVariableMap(Operator op) {
        getVariablesList(op);
        // Can be null when loading failed and nothing was cached.
        return variableMap;
    }

    /**
     * Returns null when no variable matches, or when the variables could not be fetched.
     */
    public static Variable getVariableFromMap(Operator op, String key) {
        if (getVariableMap(op) == null) {
            return null;
        }
        // Reads the static field again, which getVariableMap has just refreshed.
        Variable variable = variableMap.get(key);
        if (variable == null) {
            // Lets a key whose name part changed still resolve by its bcId.
            variable = findVariableById(key);
        }
        return variable;
    }

    private static Variable findVariableById(String key) {
        String id = splitKey(key);
        for (Map.Entry<String, Variable> entry : variableMap.entrySet()) {
            if (String.valueOf(entry.getValue().getBcId()).equals(id))
                return entry.getValue();
        }
        return null;
    }

    // Returns the trailing id of a "name - id" key without spaces, or the key itself
    public static String splitKey(String key) {
        // Splits on "-" without spaces and trims the last part. "Speed - 42" gives "42", and "a-b
        // - 42" also gives "42". "Speed - " has only one non-empty part, so the whole key is
        // returned.
        String[] keySplit = key.split(removeSpaceChar(SEPARATOR_ID));
        if (keySplit.length > 1) {
            return removeSpaceChar(keySplit[keySplit.length - 1]);
        }
        return key;
    }

    private static String removeSpaceChar(String toClean) {
        // Removes plain spaces only; tabs and other whitespace stay.
        return toClean.replace(" ", "");
    }

    /**
     * Returns a new map holding only entries whose variable is in the given list, empty when the
     * variables could not be fetched. Matching goes through List.contains, so it uses
     * Variable.equals.
     */
    public static Map<String, Variable> getFilteredVariableMap(Operator op, List<Variable> variableFilteredList) {
        getVariablesList(op);
        Map<String, Variable> mapFiltered = new HashMap<>();
        // Copies the matches into a new map, so the result is unaffected when the shared cache is
        // later cleared.
        if (variableMap != null) variableMap.forEach((s, variable) -> {
            if (variableFilteredList.contains(variable)) {
                mapFiltered.put(s, variable);
            }
        });
        return mapFiltered;
    }

    /**
     * MemoryBaseSuggestionProvider passes null here to force a refetch.
     */
    public static void setVariableMap(Map<String, Variable> variableMap) {
        VariableSuggestionProvider.variableMap = variableMap;
    }

    @Override
    public List<String> getSuggestions(Operator op, ProgressListener pl) {
        // Reuses the cache unless it was cleared or the name form changed.
        return getVariablesList(op);
    }
}
