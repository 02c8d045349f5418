/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.connection.adapter;

import com.rapidminer.tools.config.TestConfigurableAction;

import java.util.HashMap;
import java.util.Map;

/** A connection's parameters as the extension's code reads them. */
public abstract class ConnectionAdapter {

	private final Map<String, String> parameters = new HashMap<>();

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public abstract String getTypeId();

	public abstract TestConfigurableAction getTestAction();
}
