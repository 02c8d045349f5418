/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.operator;

import java.util.Arrays;

/** An error the user can mend, named by a code. */
public class UserError extends Exception {

	public UserError(Operator operator, String code, Object... arguments) {
		this(operator, null, code, arguments);
	}

	public UserError(Operator operator, Throwable cause, String code, Object... arguments) {
		super(code + (arguments.length > 0 ? " " + Arrays.toString(arguments) : ""), cause);
	}
}
