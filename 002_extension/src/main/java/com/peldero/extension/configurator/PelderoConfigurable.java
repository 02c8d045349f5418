/*
 * Holds a Peldero connection's settings as adapter parameters and derives endpoint URLs from the
 * base URL. Its test action builds a client from this configurable and fetches an SSO token. It
 * then requests the Peldero list with the configured name and API key and reports the outcome as a
 * success or failure result.
 */
package com.peldero.extension.configurator;

import com.peldero.extension.utils.PelderoConnection;
import com.peldero.extension.utils.SsoConnection;
import com.rapidminer.connection.adapter.ConnectionAdapter;
import com.rapidminer.tools.config.TestConfigurableAction;
import com.rapidminer.tools.config.actions.ActionResult;
import com.rapidminer.tools.config.actions.SimpleActionResult;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * This {@link Configurable} takes the credentials and
 * provides them to the parameters of our operator 
 *
 */
public class PelderoConfigurable extends ConnectionAdapter {

    private static final transient Logger logger = Logger.getLogger(PelderoConfigurable.class.getName());

    /**
     * Gives the inner test action a handle on the enclosing configurable, since inside that action
     * this refers to the action itself.
     */
    public PelderoConfigurable getMe(){
        return this;
    }

    @Override
    public String getTypeId() {
        return PelderoConfigurator.TYPE_ID_PELDERO;
    }

    public String getUrl() {
        return getParameter(PelderoConfigurator.PARAMETER_PELDERO_URL);
    }

    public String getPelderoUrl(){return getUrl()+"/peldero";}

    public String getPelderoName(){ return getParameter(PelderoConfigurator.PARAMETER_PELDERO_NAME);}

    public String getSsoUrl(){return getUrl().replace("https://api","https://certify");}

    public String getPelderoP12Pwd(){ return getParameter(PelderoConfigurator.PARAMETER_PELDERO_PWD);}
    public String getPelderoCert(){ return getParameter(PelderoConfigurator.PARAMETER_PELDERO_CERT);}
    public String getPelderoKey(){ return getParameter(PelderoConfigurator.PARAMETER_PELDERO_KEY);}

    public String getProductUuid(){ return getParameter(PelderoConfigurator.PARAMETER_PRODUCT_UUID);}

    public String getApiKey(){ return getParameter(PelderoConfigurator.PARAMETER_API_KEY);}

    @Override
    public TestConfigurableAction getTestAction() {
        return new PelderoTestConfigurableAction();
    }

    public class PelderoTestConfigurableAction extends TestConfigurableAction {

        @Override
        public ActionResult doWork() {

            SimpleActionResult result;
            try {
                // Success only means this call returned without throwing, and its response is
                // discarded. The client is built before the SSO token argument is fetched.
                PelderoConnection.getFeignClient(getMe())
                        .getPelderoList(getPelderoName(), SsoConnection.getSsoToken(getMe()), getApiKey());
                result = new SimpleActionResult("Success", ActionResult.Result.SUCCESS);
            }catch (Exception e){
                e.printStackTrace();
                logger.log(Level.SEVERE,"**** " + "PelderoTestConfigurableAction :: Error: " + ExceptionUtils.getStackTrace(e));
                // Any exception, whether from the token lookup or the request, becomes a failure
                // whose text carries the exception message.
                result = new SimpleActionResult("Fail :: " + e.getMessage(), ActionResult.Result.FAILURE);
            }

            return result;
        }
    }
}
