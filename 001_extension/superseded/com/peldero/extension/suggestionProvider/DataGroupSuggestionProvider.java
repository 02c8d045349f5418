/*
 * Lists the data groups of the memory base chosen on the operator and caches them in one static
 * map keyed "name - bcId". Each lookup first passes the current Memory_base value to
 * MemoryBaseSuggestionProvider, which reloads memory bases and clears this cache when the choice
 * has changed. Only then is the cache checked and, if it is null, refilled from the remote
 * service. getDataGroupMap runs the same load before it returns the map itself.
 */
package com.peldero.extension.suggestionProvider;

import com.peldero.extension.configurator.PelderoConfigurable;
import com.peldero.extension.entity.DataGroup;
import com.peldero.extension.entity.ItemsList;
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

public class DataGroupSuggestionProvider implements SuggestionProvider<String> {

    private static final transient Logger logger = Logger.getLogger(DataGroupSuggestionProvider.class.getName());
    /**
     * Shared by all operators. It is filled once and kept until setDataGroupMap(null), which
     * MemoryBaseSuggestionProvider calls after each successful memory base reload, and so whenever
     * another memory base is asked for.
     */
    private static Map<String, DataGroup> dataGroupMap;

    /**
     * Returns the map keys in sorted order. A failed fetch is printed and logged rather than
     * thrown, and it leaves the cache null, so this call returns an empty list and the next call
     * tries again.
     */
    private static List<String> getDataGroupList(Operator op) {
        try {
            // Another memory base than the last one used reloads the memory bases, which sets the
            // cache to null.
            MemoryBaseSuggestionProvider.getMemoryBaseFromMap(op, op.getParameter("Memory_base"));
        } catch (UndefinedParameterError undefinedParameterError) {
            undefinedParameterError.printStackTrace();
        }
        if (dataGroupMap == null) {
            try {
                String cnxName = op.getParameter("Connection");
                String mbName = op.getParameter("Memory_base");
                // If no memory base matches, the null result makes getUuid throw, and the generic
                // catch below logs it with the cache still null.
                String mbUuid = MemoryBaseSuggestionProvider.getMemoryBaseFromMap(op, mbName).getUuid();
                PelderoConfigurable bc = PelderoConnection.getPelderoConfigurable(cnxName, op);

                ItemsList<DataGroup> dataGroupList = PelderoConnection.getFeignClient(cnxName, op).getDataGroupsList(
                        PelderoConnection.getPelderoName(op),
                        SsoConnection.getSsoToken(bc),
                        mbUuid
                );

                if (dataGroupMap == null) {
                    dataGroupMap = new HashMap<>();
                }
                for (DataGroup dataGroup : dataGroupList.getItems()) {
                    // A group named "Sales" with bcId 12 gets the key "Sales - 12". Two groups
                    // with the same name and id keep only the later one.
                    dataGroupMap.put(dataGroup.getName() + " - " + dataGroup.getBcId(), dataGroup);
                }
            } catch (UndefinedParameterError undefinedParameterError) {
                undefinedParameterError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                logger.log(Level.SEVERE, "**** DataGroupSuggestionProvider :: Error: " + ExceptionUtils.getStackTrace(e));
            }
        }
        if (dataGroupMap != null) {
            return dataGroupMap.keySet().stream().sorted().collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns null when no load has succeeded, so callers must check the result.
     */
    public static Map<String, DataGroup> getDataGroupMap(Operator op) {
        getDataGroupList(op);
        return dataGroupMap;
    }

    public static void setDataGroupMap(Map<String, DataGroup> dataGroupMap) {
        DataGroupSuggestionProvider.dataGroupMap = dataGroupMap;
    }

    @Override
    public List<String> getSuggestions(Operator op, ProgressListener pl) {
        return getDataGroupList(op);
    }
}
