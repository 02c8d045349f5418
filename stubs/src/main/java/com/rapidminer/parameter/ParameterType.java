/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

import com.rapidminer.parameter.conditions.ParameterCondition;

/** A parameter's key, optional flag and default value. */
public abstract class ParameterType {

	private final String key;
	private boolean optional;
	private Object defaultValue;

	protected ParameterType(String key, String description) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setExpert(boolean expert) {
	}

	public void registerDependencyCondition(ParameterCondition condition) {
	}
}
