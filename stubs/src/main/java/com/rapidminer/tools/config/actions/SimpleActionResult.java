/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.tools.config.actions;

public class SimpleActionResult implements ActionResult {

	private final String message;
	private final Result result;

	public SimpleActionResult(String message, Result result) {
		this.message = message;
		this.result = result;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public Result getResult() {
		return result;
	}
}
