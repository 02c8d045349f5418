/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.tools;

import java.util.logging.Logger;

/** The host's log. */
public class LogService {

	private static final Logger ROOT = Logger.getLogger("com.rapidminer");

	public static Logger getRoot() {
		return ROOT;
	}
}
