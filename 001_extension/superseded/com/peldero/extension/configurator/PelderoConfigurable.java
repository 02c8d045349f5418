/*
 * Reads the connection's stored values by the keys declared in PelderoConfigurator and derives the
 * peldero and SSO addresses from the base url. Its test action builds a Feign client and an SSO
 * token from this same configurable, requests the peldero list for the configured name, and
 * reports success when nothing throws, or failure with the exception message otherwise.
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
 * 
 * PelderoConfigurable
 *
 * This class is used to deal with connection parameters called peldero parameters
 * 
 */
public class PelderoConfigurable extends ConnectionAdapter {

	private static final	transient Logger 	logger			= Logger.getLogger(PelderoConfigurable.class.getName());

	/**
	 * Returns the outer instance so the inner test action can pass the configurable itself, since
	 * this inside that action is the action object.
	 */
	public PelderoConfigurable getMe() {
		return this;
	}

	@Override
	public String getTypeId() {
		return PelderoConfigurator.TYPE_ID_PELDERO;
	}

	public String getUrl() {
		return getParameter(PelderoConfigurator.PARAMETER_PELDERO_URL);
	}

	public String getPelderoUrl() {
		// The url is used exactly as entered, so a trailing slash in it gives a double slash
		// before "peldero".
		return getUrl() + "/peldero";
	}

	public String getPelderoName() {
		return getParameter(PelderoConfigurator.PARAMETER_PELDERO_NAME);
	}

	public String getSsoUrl() {
		return getUrl().replace("https://api", "https://certify");
	}

	public String getPelderoP12Pwd() {
		return getParameter(PelderoConfigurator.PARAMETER_PELDERO_PWD);

	}

	public String getPelderoCert() {
		return getParameter(PelderoConfigurator.PARAMETER_PELDERO_CERT);
	}

	public String getPelderoKey() {
		return getParameter(PelderoConfigurator.PARAMETER_PELDERO_KEY);
	}

	public String getProductUuid() {
		return getParameter(PelderoConfigurator.PARAMETER_PRODUCT_UUID);
	}

	@Override
	public TestConfigurableAction getTestAction() {
		return new PelderoTestConfigurableAction();
	}

	public class PelderoTestConfigurableAction extends TestConfigurableAction {

		@Override
		public ActionResult doWork() {
			SimpleActionResult result;

			try {
				PelderoConfigurable conn = getMe();
				// The result of the request is not inspected: success only means that building the
				// client, getting the token and the call all completed without an exception.
				PelderoConnection.getFeignClient(conn).getPelderoList(getPelderoName(), SsoConnection.getSsoToken(conn));
				result = new SimpleActionResult("Success", ActionResult.Result.SUCCESS);
			}catch(Exception e) {
				e.printStackTrace();
				logger.log(Level.SEVERE, "**** PelderoTestConfigurableAction :: Error: " + ExceptionUtils.getStackTrace(e));
				result = new SimpleActionResult("Fail :: " + e.getMessage(), ActionResult.Result.FAILURE);
			}

			return result;
		}

	}

}
