/*
 * Loads the memory bases visible through the operator's connection into a static map keyed "name -
 * bcId", which the other providers query through getMemoryBaseFromMap. A reload replaces the map,
 * then clears the variable and data group caches and the dialog filter list, so those refetch for
 * the new memory base. A reload happens on every getSuggestions call and whenever a lookup key
 * differs from the last one. lastMbUse records that last key. Lookups that miss the exact key fall
 * back to matching the id after the separator.
 */
package com.peldero.extension.suggestionProvider;

import com.peldero.extension.dialog.VariableB3Dialog;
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

public class MemoryBaseSuggestionProvider implements SuggestionProvider<String> {

    /**
     * Joins name and bcId when keys are built, and splitKey splits on it again.
     */
    public final static String SEPARATOR_ID = " - ";
    private static final transient Logger logger = Logger
            .getLogger(MemoryBaseSuggestionProvider.class.getName());
    /**
     * Null until the first load, and empty after a failed fetch.
     */
    private static Map<String, MemoryBase> memoryBaseMap;
    /**
     * Starts empty, so the first lookup with any non-empty key reloads.
     */
    private static String lastMbUse = "";

    private static List<String> initMemoryBase(Operator op) {
        List<String> ret = new ArrayList<>();
        // The map is replaced before fetching, so a failure leaves it empty and the next lookup
        // tries again.
        memoryBaseMap = new HashMap<>();
        try {
            var cnxName = op.getParameter("Connection");
            var bc = PelderoConnection.getPelderoConfigurable(cnxName, op);
            var memoryBaseList = PelderoConnection.getFeignClient(cnxName, op)
                    .getMbList(PelderoConnection.getPelderoName(op), SsoConnection.getSsoToken(bc), bc.getApiKey());
            for (MemoryBase mbLine : memoryBaseList.getItems()) {
                String mbName = mbLine.getName() + SEPARATOR_ID + mbLine.getBcId();
                ret.add(mbName);
                memoryBaseMap.put(mbName, mbLine);
            }
            // A new memory base list invalidates the cached variables, data groups and filters
            VariableSuggestionProvider.setVariableMap(null);
            DataGroupSuggestionProvider.setDataGroupMap(null);
            VariableB3Dialog.reinitFilterList();
        } catch (UndefinedParameterError undefinedParameterError) {
            undefinedParameterError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(Level.SEVERE, "**** MemoryBaseSuggestionProvider :: Error: " + ExceptionUtils.getStackTrace(e));
        }
        // On failure the list is empty and the other caches keep their contents, because clearing
        // them happens only after a successful fetch.
        return ret;
    }

    public static MemoryBase getMemoryBaseFromMap(Operator op, String key) {
        // The map is reloaded when nothing is cached, a failed fetch left it empty, or the key
        // differs from the last one. A reload also clears the variable and data group caches, so
        // switching memory base refetches those too.
        if (memoryBaseMap == null || memoryBaseMap.isEmpty() || !lastMbUse.equals(key)) {
            initMemoryBase(op);
        }
        // Recorded after any reload, so the next lookup with the same key reuses the map.
        lastMbUse = key;
        MemoryBase memoryBase = memoryBaseMap.get(key);
        if (memoryBase == null) {
            // Lets a key whose name part changed still resolve; for example, "Old name - 42" finds
            // the memory base whose bcId is 42.
            memoryBase = findMbById(key);
        }
        return memoryBase;
    }

    private static MemoryBase findMbById(String key) {
        String id = splitKey(key);
        for (Map.Entry<String, MemoryBase> entry : memoryBaseMap.entrySet()) {
            if (String.valueOf(entry.getValue().getBcId()).equals(id))
                return entry.getValue();
        }
        // Null when no bcId matches, and getUuid callers then fail.
        return null;
    }

    // Returns the trailing id of a "name - id" key, or the key itself
    private static String splitKey(String key) {
        // The separator is used as a regex, which matches it literally. "A - B - 7" gives ["A",
        // "B", "7"], so the result is "7". A key without the separator, such as "7", is returned
        // unchanged.
        String[] keySplit = key.split(SEPARATOR_ID);
        if (keySplit.length > 1) {
            return keySplit[keySplit.length - 1];
        }
        return key;
    }

    @Override
    public List<String> getSuggestions(Operator op, ProgressListener pl) {
        // Every suggestion request reloads, and so also clears the variable and data group caches.
        return initMemoryBase(op);
    }
}
