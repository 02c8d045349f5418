/*
 * Lists the Peldero entries reachable through the operator's "Connection" parameter as
 * suggestions. The request is made with the configurable's own Peldero name, its SSO token and its
 * API key. Unlike the memory base, data group and variable providers, this one caches nothing, so
 * each request refetches. A failure is printed and logged, and the method returns whatever was
 * collected, usually an empty list.
 */
package com.peldero.extension.suggestionProvider;

import com.peldero.extension.entity.Peldero;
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

  private static final transient Logger logger = Logger
      .getLogger(PelderoNameSuggestionProvider.class.getName());

  @Override
  public List<Peldero> getSuggestions(Operator op, ProgressListener pl) {
    List<Peldero> ret = new ArrayList<>();
    try {
      String cnxName = op.getParameter("Connection");
      var bc = PelderoConnection.getPelderoConfigurable(cnxName, op);
      // Asks with the Peldero name stored on the configurable, while the other providers use
      // PelderoConnection.getPelderoName(op).
      var bcList = PelderoConnection.getFeignClient(cnxName, op)
          .getPelderoList(bc.getPelderoName(), SsoConnection.getSsoToken(bc), bc.getApiKey());
      // Entries added before an exception in this loop stay in the returned list.
      for (Peldero bcLine : bcList.getItems()) {
        ret.add(bcLine);
      }
    } catch (UndefinedParameterError undefinedParameterError) {
      undefinedParameterError.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
      logger.log(Level.SEVERE, "**** PelderoNameSuggestionProvider :: Error: " + ExceptionUtils
          .getStackTrace(e));
    }
    return ret;

  }
}
