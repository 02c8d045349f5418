/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.gui;

import javax.swing.JFrame;

/** The host's main window; there is none here. */
public class ApplicationFrame extends JFrame {

	public static ApplicationFrame getApplicationFrame() {
		return null;
	}
}
