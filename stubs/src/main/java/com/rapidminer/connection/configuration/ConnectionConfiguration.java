/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.connection.configuration;

import java.util.Map;

/** A connection's type and its parameters by name. */
public class ConnectionConfiguration {

	private final String type;
	private final Map<String, ConfigurationParameter> keyMap;

	public ConnectionConfiguration(String type, Map<String, ConfigurationParameter> keyMap) {
		this.type = type;
		this.keyMap = keyMap;
	}

	public String getType() {
		return type;
	}

	public Map<String, ConfigurationParameter> getKeyMap() {
		return keyMap;
	}
}
