/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.connection.gui;

import java.util.HashMap;
import java.util.Map;

/** The connection GUI providers, by connection type. */
public enum ConnectionGUIRegistry {

	INSTANCE;

	private final Map<String, ConnectionGUIProvider> providers = new HashMap<>();

	public void registerGUIProvider(ConnectionGUIProvider provider, String type) {
		providers.put(type, provider);
	}

	public ConnectionGUIProvider getGUIProvider(String type) {
		return providers.get(type);
	}
}
