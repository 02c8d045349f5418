/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.connection;

import com.rapidminer.connection.configuration.ConfigurationParameter;
import com.rapidminer.connection.configuration.ConnectionConfiguration;

import java.util.Map;
import java.util.TreeMap;

public class ConnectionInformation {

	private final ConnectionConfiguration configuration;

	public ConnectionInformation(String type, Map<?, ?> values) {
		Map<String, ConfigurationParameter> keyMap = new TreeMap<>();
		values.forEach((name, value) -> keyMap.put((String) name, new ConfigurationParameter((String) name, (String) value)));
		this.configuration = new ConnectionConfiguration(type, keyMap);
	}

	public ConnectionConfiguration getConfiguration() {
		return configuration;
	}
}
