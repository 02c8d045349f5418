/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.gui.tools;

import com.rapidminer.tools.I18N;
import com.rapidminer.tools.LogService;

import java.awt.image.BufferedImage;
import java.util.logging.Level;

import javax.swing.ImageIcon;

/** Icons and messages; the messages go to the log, so no run waits on a modal box. */
public class SwingTools {

	/** A blank 16x16 placeholder for the host's icons. */
	public static ImageIcon createIcon(String path) {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}

	public static void showSimpleErrorMessage(String key, Throwable e) {
		LogService.getRoot().log(Level.SEVERE, I18N.getGUIMessage("gui.dialog.error." + key + ".message") + ": " + e);
	}

	public static void showMessageDialog(String key, Object... arguments) {
		LogService.getRoot().log(Level.INFO, I18N.getGUIMessage("gui.dialog.message." + key + ".message", arguments));
	}
}
