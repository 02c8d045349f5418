/*
 * Builds Feign HTTP clients for the Peldero REST interface and turns a named repository connection
 * into a PelderoConfigurable. getPelderoConfigurable resolves the name with the operator as
 * context, checks the entry and data types, and copies each configuration parameter by name into a
 * new configurable. getFeignClient(String, Operator) chains that lookup into the client builder,
 * and both share the static mapper for JSON. getPelderoName reads the operator's "Peldero"
 * parameter and keeps the part before the first dot.
 */
package com.peldero.extension.utils;

import com.peldero.extension.configurator.PelderoConfigurable;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.rapidminer.connection.ConnectionInformationContainerIOObject;
import com.rapidminer.operator.IOObject;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.UserError;
import com.rapidminer.parameter.UndefinedParameterError;
import com.rapidminer.repository.ConnectionEntry;
import com.rapidminer.repository.Entry;
import com.rapidminer.repository.RepositoryException;
import com.rapidminer.repository.RepositoryLocation;
import com.rapidminer.tools.LogService;
import com.rapidminer.tools.config.ConfigurationException;

import feign.Feign;
import feign.jackson.JacksonDecoder;
import feign.jackson.JacksonEncoder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;

public class PelderoConnection {

    /**
     * Public and static, so it is shared by every client built here and by the SSO client's
     * decoder; writing omits null fields and indents, reading ignores JSON properties with no
     * matching field, and Jackson does not force access to non-public members.
     */
    public static ObjectMapper mapper = new ObjectMapper()
    		.setSerializationInclusion(JsonInclude.Include.NON_NULL)
    		.configure(SerializationFeature.INDENT_OUTPUT, true)
    		.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .disable(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS);

    public static PelderoFeignResource getFeignClient(String pelderoConnectionName, Operator op) throws ConfigurationException {
        // When the connection cannot be resolved, getPelderoConfigurable logs and returns null,
        // and the call below then fails with a NullPointerException on bc rather than a
        // ConfigurationException.
        return getFeignClient(getPelderoConfigurable(pelderoConnectionName, op));
    }
    
    /**
     * bc must not be null. Its Peldero URL is the base for every request line in
     * PelderoFeignResource.
     */
    public static PelderoFeignResource getFeignClient(PelderoConfigurable bc) throws ConfigurationException {
		// The same mapper backs both encoder and decoder, so request bodies such as InputLfBody
		// drop null fields; each call builds a fresh client with a new PelderoLogger.
		return Feign
				.builder()
				.decoder(new JacksonDecoder(mapper))
				.encoder(new JacksonEncoder(mapper))
				.logger(new PelderoLogger())
				.logLevel(PelderoLogger.logLevel)
				.target(PelderoFeignResource.class, bc.getPelderoUrl());
    }
    
    public static PelderoConfigurable getPelderoConfigurable(String pelderoConnectionName, Operator op) {
		try {
			// A relative name is resolved against the operator's process location, so the same
			// name can reach different entries from different processes.
			RepositoryLocation rl = RepositoryLocation.getRepositoryLocation(pelderoConnectionName, op);

            try {
                Entry entry = rl.locateEntry();
                // instanceof is false for null, so a missing entry also raises
                // connection.wrong_entry_type.
                if (!(entry instanceof ConnectionEntry)) {
                    throw new UserError(null, "connection.wrong_entry_type");
                }

                IOObject data = ((ConnectionEntry) entry).retrieveData(null);
                if (!(data instanceof ConnectionInformationContainerIOObject)) {
                    throw new UserError(null, "connection.wrong_entry_data");
                }

                ConnectionInformationContainerIOObject container = (ConnectionInformationContainerIOObject) data;
                PelderoConfigurable bc = new PelderoConfigurable();
                // The map key s is not used; each parameter is stored under its own getName()
                // value.
                container.getConnectionInformation().getConfiguration().getKeyMap().forEach(
						(s, configurationParameter) -> {
							bc.setParameter(configurationParameter.getName(), configurationParameter.getValue());
						}
                );
                return bc;

            } catch (RepositoryException e) {
                // The RepositoryException is wrapped as a UserError so the outer catch logs it and
                // returns null like the type-check failures.
                throw new UserError(null, e, "connection.repository_error", rl.getName());
            }
		} catch (UserError userError) {
            // Every UserError, including the two type checks, ends here: the full stack trace and
            // the connection name are logged at INFO, and the caller gets null instead of an
            // exception.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            userError.printStackTrace(pw);
			LogService.getRoot().log(
					Level.INFO, "*** getPelderoConfigurable: userError=" + sw.getBuffer().toString());
			LogService.getRoot().log(
					Level.INFO, "*** getPelderoConfigurable: ERROR to get connection for " + pelderoConnectionName);
			return null;
		}
	}

	public static String getPelderoName(Operator op) {
		try {
			// Returns null, after printing the stack trace, when the "Peldero" parameter is
			// undefined.
			return getPelderoName(op.getParameter("Peldero"));
		} catch (UndefinedParameterError undefinedParameterError) {
			undefinedParameterError.printStackTrace();
			return null;
		}
	}

	/**
	 * Splits on a literal dot (escaped for the regex), so "prod.sales.v2" gives "prod" and a value
	 * without a dot is returned whole; a null argument throws NullPointerException.
	 */
	public static String getPelderoName(String op) {
		return op.split("\\.")[0];
	}
}
