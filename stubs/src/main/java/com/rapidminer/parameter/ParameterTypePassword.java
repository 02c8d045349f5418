/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

/** Optional unless set otherwise. */
public class ParameterTypePassword extends ParameterTypeString {

	public ParameterTypePassword(String key, String description) {
		super(key, description, true);
	}
}
