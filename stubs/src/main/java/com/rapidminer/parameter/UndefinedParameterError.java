/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

import com.rapidminer.operator.UserError;

public class UndefinedParameterError extends UserError {

	public UndefinedParameterError(String key) {
		super(null, "undefined_parameter", key);
	}
}
