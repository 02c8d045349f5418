/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

public interface ParameterHandler {

	String getParameter(String key) throws UndefinedParameterError;

	void setParameter(String key, String value);
}
