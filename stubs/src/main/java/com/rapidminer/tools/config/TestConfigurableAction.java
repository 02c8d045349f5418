/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.tools.config;

import com.rapidminer.tools.config.actions.ActionResult;

/** Tests a configurable, e.g. by connecting with it. */
public abstract class TestConfigurableAction {

	public abstract ActionResult doWork();
}
