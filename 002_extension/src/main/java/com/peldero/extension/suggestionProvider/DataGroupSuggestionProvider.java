/*
 * Fetches the data groups of the operator's selected memory base through the Peldero client and
 * offers their "name - bcId" keys, sorted, as suggestions. Both getSuggestions and getDataGroupMap
 * go through getDataGroupList. That method first looks up the memory base, a call that may clear
 * this cache, and fetches again only when the cache is null. A failure is only printed and logged,
 * so callers get an empty list or a null map instead of an exception.
 */
package com.peldero.extension.suggestionProvider;

import com.peldero.extension.entity.DataGroup;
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
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Suggests data groups of the memory base chosen in "Memory_base". Results are cached in one
 * static map shared by all operators until it is set to null, which MemoryBaseSuggestionProvider
 * does on every memory base reload, and so whenever another memory base is asked for.
 */
public class DataGroupSuggestionProvider implements SuggestionProvider<String> {

    private static final transient Logger logger = Logger
            .getLogger(DataGroupSuggestionProvider.class.getName());

    /**
     * Keyed "name - bcId" and shared by every operator; null means nothing is loaded yet or the
     * cache was invalidated.
     */
    private static Map<String, DataGroup> dataGroupMap;

    private static List<String> getDataGroupList(Operator op) {
        try {
            // Another memory base than the last one used reloads the memory bases, which sets the
            // map to null.
            MemoryBaseSuggestionProvider.getMemoryBaseFromMap(op, op.getParameter("Memory_base"));
        } catch (UndefinedParameterError undefinedParameterError) {
            undefinedParameterError.printStackTrace();
        }
        // A filled cache is reused as is, so a new fetch happens only after
        // MemoryBaseSuggestionProvider has set the map to null.
        if (dataGroupMap == null) {
            try {
                var cnxName = op.getParameter("Connection");
                String mbName = op.getParameter("Memory_base");
                // If no memory base matches the parameter, getUuid throws a NullPointerException,
                // which the generic catch below logs.
                String mbUuid = MemoryBaseSuggestionProvider.getMemoryBaseFromMap(op, mbName).getUuid();
                var bc = PelderoConnection.getPelderoConfigurable(cnxName, op);
                var dataGroupList = PelderoConnection.getFeignClient(cnxName, op)
                        .getDataGroupsList(PelderoConnection.getPelderoName(op), SsoConnection.getSsoToken(bc), bc.getApiKey(), mbUuid);
                if (dataGroupMap == null) dataGroupMap = new HashMap<>();
                for (DataGroup dataGroup : dataGroupList.getItems()) {
                    // Two groups with the same name and bcId share a key, so the later one wins;
                    // for example, "Sales - 12" maps to the last such group in the list.
                    dataGroupMap.put(dataGroup.getName() + " - " + dataGroup.getBcId(), dataGroup);
                }
            } catch (UndefinedParameterError undefinedParameterError) {
                undefinedParameterError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                logger.log(Level.SEVERE, "**** DataGroupSuggestionProvider :: Error: " + ExceptionUtils
                        .getStackTrace(e));
            }
        }
        if (dataGroupMap != null) {
            // Returns a sorted copy of the keys in natural String order, so callers never hold the
            // live key set.
            return dataGroupMap.keySet().stream().sorted().collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Can return null when loading failed and nothing was cached before.
     */
    public static Map<String, DataGroup> getDataGroupMap(Operator op) {
        getDataGroupList(op);
        return dataGroupMap;
    }

    /**
     * MemoryBaseSuggestionProvider passes null here to force a refetch.
     */
    public static void setDataGroupMap(Map<String, DataGroup> dataGroupMap) {
        DataGroupSuggestionProvider.dataGroupMap = dataGroupMap;
    }

    @Override
    public List<String> getSuggestions(Operator op, ProgressListener pl) {
        return getDataGroupList(op);
    }
}
