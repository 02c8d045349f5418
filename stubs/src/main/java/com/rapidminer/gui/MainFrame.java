/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.gui;

/** The host's main window, handed to an extension's initGui. */
public class MainFrame extends ApplicationFrame {
}
