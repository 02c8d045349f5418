/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.connection.gui;

import com.rapidminer.connection.ConnectionInformation;
import com.rapidminer.connection.adapter.ConnectionAdapterHandler;
import com.rapidminer.parameter.ParameterType;
import com.rapidminer.parameter.ParameterTypePassword;
import com.rapidminer.repository.RepositoryLocation;
import com.rapidminer.tools.I18N;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A plain window listing a connection's parameters (names from its type's handler, values from
 * the connection), with a Test button that tests the values shown and shows the result.
 */
public class DefaultConnectionGUI extends JDialog {

	private final Map<String, JTextComponent> fields = new LinkedHashMap<>();
	private final JLabel result = new JLabel(" ");

	public DefaultConnectionGUI(Window parent, ConnectionInformation connection, RepositoryLocation location, boolean editable) {
		super(parent, I18N.getGUIMessage("gui.label.connection.type." + connection.getConfiguration().getType() + ".label")
				+ (location != null ? " - " + location.getName() : ""));
		ConnectionAdapterHandler<?> handler = ConnectionAdapterHandler.getHandler(connection.getConfiguration().getType());
		JPanel parameters = new JPanel(new GridLayout(0, 2, 4, 4));
		for (ParameterType type : handler.getParameterTypes(null)) {
			var parameter = connection.getConfiguration().getKeyMap().get(type.getKey());
			String value = parameter != null ? parameter.getValue() : null;
			// Texts of several lines, such as PEM texts, keep their line breaks.
			JTextComponent field = type instanceof ParameterTypePassword ? new JPasswordField(30)
					: value != null && value.contains("\n") ? new JTextArea(2, 30) : new JTextField(30);
			field.setText(value);
			field.setEditable(editable);
			field.setName(type.getKey());
			fields.put(type.getKey(), field);
			parameters.add(new JLabel(type.getKey()));
			parameters.add(field instanceof JTextArea ? new JScrollPane(field) : field);
		}
		JButton test = new JButton("Test");
		test.addActionListener(e -> {
			Map<String, String> values = new LinkedHashMap<>();
			fields.forEach((key, field) -> {
				if (!field.getText().isEmpty()) {
					values.put(key, field.getText());
				}
			});
			result.setText(handler.test(new ConnectionInformation(connection.getConfiguration().getType(), values)).getMessage());
		});
		JButton close = new JButton("Close");
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(test);
		buttons.add(close);
		JPanel south = new JPanel(new BorderLayout());
		south.add(result, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.EAST);
		getContentPane().add(parameters, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}
}
