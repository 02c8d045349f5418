/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter.conditions;

import com.rapidminer.parameter.ParameterHandler;

/** When a parameter is shown; stored with its type. */
public abstract class ParameterCondition {

	protected ParameterCondition(ParameterHandler handler, String conditionKey) {
	}
}
