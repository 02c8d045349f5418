/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

public class ParameterTypeBoolean extends ParameterType {

	public ParameterTypeBoolean(String key, String description, boolean defaultValue, boolean expert) {
		super(key, description);
		setDefaultValue(String.valueOf(defaultValue));
		setExpert(expert);
	}
}
