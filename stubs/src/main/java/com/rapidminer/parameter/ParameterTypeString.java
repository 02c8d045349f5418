/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

public class ParameterTypeString extends ParameterType {

	public ParameterTypeString(String key, String description) {
		super(key, description);
	}

	public ParameterTypeString(String key, String description, boolean optional) {
		super(key, description);
		setOptional(optional);
	}

	public ParameterTypeString(String key, String description, String defaultValue) {
		super(key, description);
		setDefaultValue(defaultValue);
	}
}
