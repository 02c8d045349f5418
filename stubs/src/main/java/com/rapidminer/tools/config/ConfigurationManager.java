/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.tools.config;

import java.util.HashMap;
import java.util.Map;

/** The configurators registered by extensions, by type id. */
public class ConfigurationManager {

	private static final ConfigurationManager INSTANCE = new ConfigurationManager();
	private final Map<String, AbstractConfigurator<?>> configurators = new HashMap<>();

	public static ConfigurationManager getInstance() {
		return INSTANCE;
	}

	public void register(AbstractConfigurator<?> configurator) {
		configurators.put(configurator.getTypeId(), configurator);
	}

	public AbstractConfigurator<?> getAbstractConfigurator(String typeId) {
		return configurators.get(typeId);
	}
}
