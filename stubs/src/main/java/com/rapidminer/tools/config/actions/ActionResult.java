/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.tools.config.actions;

public interface ActionResult {

	enum Result {
		SUCCESS, FAILURE
	}

	String getMessage();

	Result getResult();
}
