/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.tools.config;

import com.rapidminer.parameter.ParameterType;

/** The name of a configurable of one type id. */
public class ParameterTypeConfigurable extends ParameterType {

	public ParameterTypeConfigurable(String key, String description, String typeId) {
		super(key, description);
	}
}
