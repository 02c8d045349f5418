/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

/** The repository location of a connection of one of the given types. */
public class ParameterTypeConnectionLocation extends ParameterTypeString {

	private final String[] types;

	public ParameterTypeConnectionLocation(String key, String description, String[] types) {
		super(key, description);
		this.types = types;
	}

	public String[] getTypes() {
		return types;
	}
}
