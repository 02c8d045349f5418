/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

/** The repository location of a connection. */
public class ParameterTypeConnectionLocation extends ParameterTypeString {

	public ParameterTypeConnectionLocation(String key, String description, String[] types) {
		super(key, description);
	}
}
