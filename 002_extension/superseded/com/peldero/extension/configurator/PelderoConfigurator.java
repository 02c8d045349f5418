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
 * This class declares various constants and configuration related identifiers.
 * <p>
 * Additionally it takes responsibility to create a user interface for creating
 * a {@link PelderoConfigurable} instance.
 *
 */
public class PelderoConfigurator extends AbstractConfigurator<PelderoConfigurable> {

    /**
     * Shared with PelderoConfigurable.getTypeId, so the configurator and its configurables
     * report the same type.
     */
    public static final String TYPE_ID_PELDERO = "PELDERO";
    /**
     * These keys are what PelderoConfigurable's getters read with getParameter. Renaming one
     * here changes the key those getters look up.
     */
    public static final String PARAMETER_PELDERO_URL = "Peldero_url";
    public static final String PARAMETER_PELDERO_NAME = "Peldero_name";
    public static final String PARAMETER_PELDERO_PWD = "p12_password";
    public static final String PARAMETER_PELDERO_CERT = "certificate";
    public static final String PARAMETER_PELDERO_KEY = "private_key";
    public static final String PARAMETER_PRODUCT_UUID = "Product_uuid";
    public static final String PARAMETER_API_KEY = "Api_key";


    /**
     * Returns the configurable class for this configurator.
     */
    @Override
    public Class<PelderoConfigurable> getConfigurableClass() {
        return PelderoConfigurable.class;
    }

    /**
     * Returns the type identifier for this configurator.
     */
    @Override
    public String getTypeId() {
        return PelderoConfigurator.TYPE_ID_PELDERO;
    }

    /**
     * Returns the base key for I18N messages
     */
    @Override
    public String getI18NBaseKey() {
        // Prefix for the message keys that label this configuration type.
        return "braincubeconfig";
    }

    /**
     * Returns a list of all parameters to create an instance of
     * {@link PelderoConfigurable}
     */
    @Override
    public List<ParameterType> getParameterTypes(ParameterHandler parameterHandler) {
        List<ParameterType> parameters = new ArrayList<>();

        ParameterType parameter;

        parameter = new ParameterTypeString(PARAMETER_PELDERO_URL,
                "The peldero to connect", false);
        parameter.setDefaultValue("https://api.datahub.example");
        parameters.add(parameter);

        parameters.add(new ParameterTypeString(PARAMETER_PELDERO_NAME,
                "The name of peldero", false));

        parameters.add(new ParameterTypeString(PARAMETER_PRODUCT_UUID,
                "Product uuid of peldero", false));

        // Certificate authentication and API key authentication are alternatives, so the
        // certificate is optional.
        parameters.add(new ParameterTypeString(PARAMETER_PELDERO_CERT,
                "The pem of cert for authentification, if you use certificate you don't need to fill api key", true));

        parameters.add(new ParameterTypePassword(PARAMETER_PELDERO_KEY,
                "The pem of key for authentification, if you use certificate you don't need to fill api key"));

        parameter = new ParameterTypePassword(PARAMETER_PELDERO_PWD,
                "The password of certificate, if you use certificate you don't need to fill api key");
        // Set explicitly because this password is only needed with a certificate.
        parameter.setOptional(true);
        parameters.add(parameter);

        parameters.add(new ParameterTypePassword(PARAMETER_API_KEY,
                "Api key for authentification, if you use api key you don't need to fill certificate informations"));

        return parameters;
    }
}
