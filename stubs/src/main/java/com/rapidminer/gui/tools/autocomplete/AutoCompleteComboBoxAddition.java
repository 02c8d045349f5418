/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.gui.tools.autocomplete;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/** Completes the text typed in an editable combo box with the first item that starts with it. */
public class AutoCompleteComboBoxAddition {

	private boolean caseSensitive = true;

	public AutoCompleteComboBoxAddition(JComboBox<?> comboBox) {
		JTextComponent editor = (JTextComponent) comboBox.getEditor().getEditorComponent();
		editor.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				if (Character.isISOControl(e.getKeyChar())) {
					return;
				}
				String typed = editor.getText().substring(0, editor.getSelectionStart()) + e.getKeyChar();
				for (int i = 0; i < comboBox.getItemCount(); i++) {
					String item = String.valueOf(comboBox.getItemAt(i));
					if (item.regionMatches(!caseSensitive, 0, typed, 0, typed.length())) {
						e.consume();
						editor.setText(item);
						editor.select(typed.length(), item.length());
						return;
					}
				}
			}
		});
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}
}
