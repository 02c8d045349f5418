/*
 * Fetches the list of Peldero entries reachable through the operator's Connection parameter, on
 * every call and with no cache. It resolves that connection's configuration, gets an SSO token
 * from it, and asks the remote client for the list named by that configuration. The entries come
 * back in the order the service returns them.
 */
package com.peldero.extension.suggestionProvider;

import com.peldero.extension.configurator.PelderoConfigurable;
import com.peldero.extension.entity.Peldero;
import com.peldero.extension.entity.ItemsList;
import com.peldero.extension.utils.PelderoConnection;
import com.peldero.extension.utils.SsoConnection;
import com.rapidminer.operator.Operator;
import com.rapidminer.parameter.SuggestionProvider;
import com.rapidminer.parameter.UndefinedParameterError;
import com.rapidminer.tools.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class PelderoNameSuggestionProvider implements SuggestionProvider<Peldero> {

    private static final transient Logger logger = Logger.getLogger(PelderoNameSuggestionProvider.class.getName());

    @Override
    public List<Peldero> getSuggestions(Operator op, ProgressListener pl) {
        List<Peldero> ret = new ArrayList<>();

        // Failures, including an undefined Connection parameter, are printed or logged and never
        // rethrown. The caller gets whatever was collected, which is empty when the fetch itself
        // fails.
        try {
            String cnxName = op.getParameter("Connection");
            PelderoConfigurable bc = PelderoConnection.getPelderoConfigurable(cnxName, op);
            ItemsList<Peldero> bcList = PelderoConnection.getFeignClient(cnxName, op)
                    .getPelderoList(bc.getPelderoName(), SsoConnection.getSsoToken(bc));

            for (Peldero bcLine : bcList.getItems()) {
                ret.add(bcLine);
            }
        } catch (UndefinedParameterError undefinedParameterError) {
            undefinedParameterError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            logger.log(Level.SEVERE, "**** PelderoNameSuggestionProvider :: Error: " + ExceptionUtils.getStackTrace(e));
        }

        return ret;
    }
}
