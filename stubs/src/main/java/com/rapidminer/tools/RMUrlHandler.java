/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.tools;

import java.awt.Desktop;
import java.net.URI;
import java.util.logging.Level;

public class RMUrlHandler {

	/** Opens the desktop browser where there is one, else writes the URL to the log. */
	public static void openInBrowser(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
		} catch (Exception e) {
			LogService.getRoot().log(Level.WARNING, "No browser: " + e.getMessage());
		}
		LogService.getRoot().log(Level.INFO, "Open in a browser: " + url);
	}
}
