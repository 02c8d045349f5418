/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter.conditions;

import com.rapidminer.parameter.ParameterHandler;

public class BooleanParameterCondition extends ParameterCondition {

	public BooleanParameterCondition(ParameterHandler handler, String conditionKey, boolean becomeMandatory, boolean conditionValue) {
		super(handler, conditionKey);
	}
}
