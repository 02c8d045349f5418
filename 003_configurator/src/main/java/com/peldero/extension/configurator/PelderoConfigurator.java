/*
 * Defines a RapidMiner connection type: it gives the type ID, names PelderoConfigurable as the
 * class the configurator returns, and lists the parameters a user fills in for each connection.
 * The key constants are public, so other code can read the stored values under the same keys. A
 * connection authenticates with a certificate, key and password, or with an API key.
 */
package com.peldero.extension.configurator;

import com.rapidminer.parameter.ParameterHandler;
import com.rapidminer.parameter.ParameterType;
import com.rapidminer.parameter.ParameterTypePassword;
import com.rapidminer.parameter.ParameterTypeString;
import com.rapidminer.tools.config.AbstractConfigurator;

import java.util.ArrayList;
import java.util.List;

/**
 * The PelderoConfigurator describes the parameters of Peldero connections and generates
 * PelderoConfigurables.
 */
public class PelderoConfigurator extends AbstractConfigurator<PelderoConfigurable> {

	/** The type ID for Peldero connections. */
	public static final String TYPE_ID_PELDERO = "PELDERO";


	/** The parameter holding the peldero URL */
	public static final String PARAMETER_PELDERO_URL = "Peldero_url";

	/** The parameter peldero name */
	public static final String PARAMETER_PELDERO_NAME = "Peldero_name";

	/** The parameter certificate password */
	public static final String PARAMETER_PELDERO_PWD = "p12_password";

	/** The parameter authentication certificate */
	public static final String PARAMETER_PELDERO_CERT = "certificate";

	/** The parameter authentication key */
	public static final String PARAMETER_PELDERO_KEY = "private_key";

	/** The parameter product uuid */
	public static final String PARAMETER_PRODUCT_UUID = "Product_uuid";

	/** The parameter API key */
	public static final String PARAMETER_API_KEY = "Api_key";

	@Override
	public Class<PelderoConfigurable> getConfigurableClass() {
		return PelderoConfigurable.class;
	}

	@Override
	public String getTypeId() {
		return TYPE_ID_PELDERO;
	}

	@Override
	public String getI18NBaseKey() {
		// Labels and descriptions for this type are looked up under this base key, not under
		// TYPE_ID_PELDERO.
		return "braincubeconfig";
	}


	@Override
	public List<ParameterType> getParameterTypes(ParameterHandler parameterHandler) {
		// Parameters are added in a fixed order, and the framework receives them in that same
		// order.
		List<ParameterType> parameters = new ArrayList<ParameterType>();

		// The third argument is the optional flag; false makes URL, name and product UUID
		// required, while the URL alone gets a default.
		ParameterType url = new ParameterTypeString(PARAMETER_PELDERO_URL, "The peldero to connect", false);
		url.setDefaultValue("https://api.service.example");
		parameters.add(url);

		parameters.add(new ParameterTypeString(PARAMETER_PELDERO_NAME, "The name of peldero", false));
		parameters.add(new ParameterTypeString(PARAMETER_PRODUCT_UUID,"Product uuid of peldero", false));

		parameters.add(new ParameterTypeString(PARAMETER_PELDERO_CERT, "The pem of cert for authentification, if you use certificate you don't need to fill api key", true));
		parameters.add(new ParameterTypeString(PARAMETER_PELDERO_KEY, "The pem of key for authentification, if you use certificate you don't need to fill api key", true));
		// This password constructor takes no optional flag, so setOptional(true) is called next to
		// match the other credential fields.
		ParameterType pwd = new ParameterTypePassword(PARAMETER_PELDERO_PWD, "The password of certificate, if you use certificate you don't need to fill api key");
		pwd.setOptional(true);
		parameters.add(pwd);
		// All four credential parameters are optional, so nothing here checks that either the
		// certificate set or the API key is filled.
		parameters.add(new ParameterTypeString(PARAMETER_API_KEY, "Api key for authentification, if you use api key you don't need to fill certificate informations", true));

		return parameters;
	}
}
