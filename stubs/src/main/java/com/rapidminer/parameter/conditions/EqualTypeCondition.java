/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter.conditions;

import com.rapidminer.parameter.ParameterHandler;

public class EqualTypeCondition extends ParameterCondition {

	public EqualTypeCondition(ParameterHandler handler, String conditionKey, String[] options, boolean becomeMandatory, int... types) {
		super(handler, conditionKey);
	}
}
