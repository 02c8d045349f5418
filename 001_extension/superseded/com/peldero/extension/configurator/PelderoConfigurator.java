/*
 * Declares the connection type id and the parameter keys shared with PelderoConfigurable, and
 * builds the list of fields the connection form shows. The url, name, product uuid, certificate
 * pem and key pem are required strings, and the p12 password is a password field marked required.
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
 * 
 * PelderoConfigurator
 *
 * This class is used to retrieve peldero parameters
 * 
 */
public class PelderoConfigurator extends AbstractConfigurator<PelderoConfigurable> {

	/**
	 * These keys are the names getParameter reads in PelderoConfigurable; renaming one here
	 * drops the stored value it names.
	 */
	public static final String	TYPE_ID_PELDERO		= "PELDERO";
	public static final String	PARAMETER_PELDERO_URL	= "Peldero_url";
	public static final String	PARAMETER_PELDERO_NAME = "Peldero_name";
	public static final String  PARAMETER_PELDERO_PWD = "p12_password";
	public static final String  PARAMETER_PELDERO_CERT = "certificate";
	public static final String  PARAMETER_PELDERO_KEY = "private_key";
	public static final String  PARAMETER_PRODUCT_UUID = "Product_uuid";
	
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
		// Must stay equal to the key returned by PelderoConnectionAdapterHandler.
		return "braincubeconfig";
	}

	/**
	 * Builds a fresh list on each call; the adapter handler creates a new configurator and calls
	 * this to offer the same fields.
	 */
	@Override
	public List<ParameterType> getParameterTypes(ParameterHandler parameterHandler) {
		List<ParameterType> parameters = new ArrayList<>();
		ParameterType url = new ParameterTypeString(PARAMETER_PELDERO_URL, "The peldero to connect", false);
		// Only the url has a default, so a new connection starts with it filled in while the other
		// required fields start empty.
		url.setDefaultValue("https://api.platform.example");
		parameters.add(url);
		parameters.add(new ParameterTypeString(PARAMETER_PELDERO_NAME,"The name of peldero", false));
		parameters.add(new ParameterTypeString(PARAMETER_PRODUCT_UUID,"Product uuid of peldero", false));
		
		parameters.add(new ParameterTypeString(PARAMETER_PELDERO_CERT,"The pem of cert", false));
		parameters.add(new ParameterTypeString(PARAMETER_PELDERO_KEY,"The pem of key", false));
		
		ParameterType pwd = new ParameterTypePassword(PARAMETER_PELDERO_PWD, "The password for certificate");
		// setOptional(false) makes the password required, matching the other fields built with
		// their optional flag set to false.
		pwd.setOptional(false);
		parameters.add(pwd);
		return parameters;
	}

}
