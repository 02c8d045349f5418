/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.tools;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Level;

public class RMUrlHandler {

	/** Writes the URL to the log, then opens it in the desktop browser where there is one. */
	public static void openInBrowser(String url) {
		LogService.getRoot().log(Level.INFO, "Open in a browser: " + url);
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			}
		} catch (Exception e) {
			LogService.getRoot().log(Level.WARNING, "No browser: " + e.getMessage());
		}
	}
}
