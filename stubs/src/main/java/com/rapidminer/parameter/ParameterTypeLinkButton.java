/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

import com.rapidminer.gui.tools.ResourceAction;

/** A parameter shown as a button running its action. */
public class ParameterTypeLinkButton extends ParameterType {

	private final ResourceAction action;

	public ParameterTypeLinkButton(String key, String description, ResourceAction action) {
		super(key, description);
		this.action = action;
		setOptional(true);
	}

	public ResourceAction getAction() {
		return action;
	}
}
