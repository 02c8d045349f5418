package com.peldero.extension.suggestionProvider;

import com.peldero.extension.configurator.PelderoConfigurable;
import com.peldero.extension.dialog.VariableB3Dialog;
import com.peldero.extension.entity.ItemsList;
import com.peldero.extension.entity.MemoryBase;
import com.peldero.extension.utils.PelderoConnection;
import com.peldero.extension.utils.SsoConnection;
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

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Memory base suggestion provider.
 * <p>
 * Provides a list of memory bases the user can select from with the operator.
 */
public class MemoryBaseSuggestionProvider implements SuggestionProvider<String> {

    /**
     * Separator between the memory base name and its BC ID.
     */
    public static final String SEPARATOR_ID = " - ";

    private static final transient Logger logger = Logger.getLogger(MemoryBaseSuggestionProvider.class.getName());

    /**
     * Keyed by "name - bcId" and replaced on every reload.
     */
    private static Map<String, MemoryBase> memoryBaseMap;
    /**
     * Key of the previous lookup. A different key forces a full reload from the service.
     */
    private static String lastMbUse = "";


    /**
     * The map is always replaced before the fetch, so after a failure it is empty, not null. Only
     * on success are the variable, data group and filter caches cleared, since they depend on the
     * chosen memory base.
     */
    private static List<String> initMemoryBase(Operator op) {
        List<String> ret = new ArrayList<>();
        memoryBaseMap = new HashMap<>();

        try {
            String cnxName = op.getParameter("Connection");
            PelderoConfigurable bc = PelderoConnection.getPelderoConfigurable(cnxName, op);

            ItemsList<MemoryBase> memoryBaseList = PelderoConnection.getFeignClient(cnxName, op).getMbList(
                    PelderoConnection.getPelderoName(op),
                    SsoConnection.getSsoToken(bc)
            );

            for (MemoryBase mbLine : memoryBaseList.getItems()) {
                String mbName = mbLine.getName() + SEPARATOR_ID + mbLine.getBcId();
                ret.add(mbName);
                memoryBaseMap.put(mbName, mbLine);
            }

            // reinit variables and datagroups
            VariableSuggestionProvider.setVariableMap(null);
            DataGroupSuggestionProvider.setDataGroupMap(null);
            VariableB3Dialog.reinitFilterList();
        } catch (UndefinedParameterError undefinedParameterError) {
            undefinedParameterError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(Level.SEVERE, "**** MemoryBaseSuggestionProvider :: Error: " + ExceptionUtils.getStackTrace(e));
        }

        return ret;
    }

    /**
     * Returns the memory base object corresponding to the given name.
     *
     * @param op  The current operator instance.
     * @param key The ID the user input, or that was saved in the process.
     * @return The matching memory base, or null if none is found.
     */
    public static MemoryBase getMemoryBaseFromMap(Operator op, String key) {
        // Any key that differs from the previous one reloads everything, even when it is already
        // in the map. So does a map left empty by a failed fetch.
        if (memoryBaseMap == null || memoryBaseMap.isEmpty() || !lastMbUse.equals(key)) {
            // in this case, we need to re-initialize the map to prevent
            // from not finding the memory base that we are searching.
            initMemoryBase(op);
        }
        // Recorded before the lookup, so repeating the same unknown key does not reload again.
        lastMbUse = key;
        MemoryBase memoryBase = memoryBaseMap.get(key);
        if (memoryBase == null) {
            // if we still can't find it, we search by ID only
            memoryBase = findMbById(key);
        }
        return memoryBase;
    }

    /**
     * Search for a value matching the given bcID, ignoring the name (to deal with renaming of MBs).
     *
     * @param key The key we get from the parameter. It may be a simple ID.
     * @return The matching memory base, or null if none is found.
     */
    private static MemoryBase findMbById(String key) {
        String id = splitKey(key);
        for (Map.Entry<String, MemoryBase> entry : memoryBaseMap.entrySet()) {
            if (String.valueOf(entry.getValue().getBcId()).equals(id)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static String splitKey(String key) {
        // split takes a regex, and " - " has no special characters. For "A - B - 7" only the last
        // part "7" is kept, so names that contain the separator still resolve.
        String[] keySplit = key.split(MemoryBaseSuggestionProvider.SEPARATOR_ID);
        if (keySplit.length > 1) {
            return keySplit[keySplit.length - 1];
        } else {
            return key;
        }
    }

    @Override
    public List<String> getSuggestions(Operator op, ProgressListener pl) {
        // Every suggestion request calls the service and clears the dependent caches.
        return initMemoryBase(op);
    }
}
