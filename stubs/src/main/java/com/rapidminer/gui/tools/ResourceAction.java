/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.gui.tools;

import com.rapidminer.tools.I18N;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An action labelled from the GUI bundle ("gui.action.KEY.label"). */
public abstract class ResourceAction extends AbstractAction {

	public ResourceAction(boolean smallIcon, String key, Object... arguments) {
		super(I18N.getGUIMessage("gui.action." + key + ".label", arguments));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		loggedActionPerformed(e);
	}

	public abstract void loggedActionPerformed(ActionEvent e);
}
