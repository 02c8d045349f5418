/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.gui.properties;

import com.rapidminer.parameter.ParameterType;
import com.rapidminer.tools.I18N;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

/** A modal dialog editing one parameter, titled from the GUI bundle, closed by OK or Cancel. */
public class PropertyDialog extends JDialog {

	private static final int WIDTH = 780;
	private static final int MAX_HEIGHT = 980;
	private boolean ok;

	public PropertyDialog(ParameterType type, String key) {
		super(null, I18N.getGUIMessage("gui.dialog." + key + ".title"), Dialog.ModalityType.APPLICATION_MODAL);
	}

	/** The main component above the buttons, in a window as wide as the host's property dialogs. */
	protected void layoutDefault(JComponent main, int size, AbstractButton... buttons) {
		JPanel buttonPanel = new JPanel();
		for (AbstractButton button : buttons) {
			buttonPanel.add(button);
		}
		getContentPane().add(main, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(WIDTH, Math.min(MAX_HEIGHT, screen.height - 40));
		setLocationRelativeTo(null);
	}

	protected JButton makeOkButton(String key) {
		JButton button = new JButton(I18N.getGUIMessage("gui.action." + key + ".label"));
		button.addActionListener(e -> close(true));
		return button;
	}

	protected JButton makeCancelButton() {
		JButton button = new JButton("Cancel");
		button.addActionListener(e -> close(false));
		return button;
	}

	private void close(boolean ok) {
		this.ok = ok;
		dispose();
	}

	public boolean isOk() {
		return ok;
	}

	protected Border createTitledBorder(String text) {
		return BorderFactory.createTitledBorder(text);
	}
}
