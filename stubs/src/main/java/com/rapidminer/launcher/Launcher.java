/* Stand-in for RapidMiner Studio (the host program, served by no registry): its start, loading this extension as the host does. */
package com.rapidminer.launcher;

import com.rapidminer.connection.ConnectionInformation;
import com.rapidminer.connection.ConnectionInformationContainerIOObject;
import com.rapidminer.connection.adapter.ConnectionAdapterHandler;
import com.rapidminer.connection.gui.ConnectionGUIRegistry;
import com.rapidminer.connection.gui.DefaultConnectionGUI;
import com.rapidminer.gui.properties.PropertyPanel;
import com.rapidminer.gui.properties.celleditors.value.PropertyValueCellEditor;
import com.rapidminer.operator.Operator;
import com.rapidminer.operator.OperatorDescription;
import com.rapidminer.operator.ports.OutputPort;
import com.rapidminer.parameter.ParameterType;
import com.rapidminer.parameter.ParameterTypeLinkButton;
import com.rapidminer.parameter.ParameterTypeList;
import com.rapidminer.parameter.ParameterTypeSuggestion;
import com.rapidminer.repository.ConnectionEntry;
import com.rapidminer.repository.Entry;
import com.rapidminer.repository.RepositoryLocation;
import com.rapidminer.tools.I18N;
import com.rapidminer.tools.config.actions.ActionResult;

import java.awt.BorderLayout;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.jar.Manifest;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the extension (the jar manifest's init class, GUI bundle and operators XML) and runs one
 * command on a process file (an operator key and its parameters, as properties) or a connection.
 */
public class Launcher {

	private static final String USAGE = "usage: run <process file> | suggest <process file> <parameter> | "
			+ "test-connection <repository location> | edit <process file> <parameter> | connection <repository location>";
	private final Map<String, String> operatorClasses = new HashMap<>();

	/** Reads the manifest that names an init class, registers its GUI bundle, calls initPlugin and reads its operators. */
	public static Launcher loadExtension() throws Exception {
		ClassLoader loader = Launcher.class.getClassLoader();
		for (URL url : Collections.list(loader.getResources("META-INF/MANIFEST.MF"))) {
			Manifest manifest;
			try (InputStream in = url.openStream()) {
				manifest = new Manifest(in);
			}
			String initClass = manifest.getMainAttributes().getValue("Initialization-Class");
			if (initClass == null) {
				continue;
			}
			I18N.registerGUIBundle(ResourceBundle.getBundle(manifest.getMainAttributes().getValue("GUI-Descriptor")));
			// Only initPlugin is called here, unlike RapidMiner Studio, which also calls the
			// extension's initGui with its main window when it starts with a GUI.
			Class.forName(initClass).getMethod("initPlugin").invoke(null);
			Launcher launcher = new Launcher();
			try (InputStream in = loader.getResourceAsStream(manifest.getMainAttributes().getValue("Operator-Descriptor"))) {
				NodeList operators = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("operator");
				for (int i = 0; i < operators.getLength(); i++) {
					Element operator = (Element) operators.item(i);
					launcher.operatorClasses.put(text(operator, "key"), text(operator, "class"));
				}
			}
			// Returns at the first manifest that names an Initialization-Class, so only one
			// extension is loaded, unlike RapidMiner Studio, which loads every installed
			// extension.
			return launcher;
		}
		throw new IllegalStateException("No extension manifest with an Initialization-Class on the class path");
	}

	private static String text(Element element, String tag) {
		return element.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	public Operator createOperator(String key) throws ReflectiveOperationException {
		String className = operatorClasses.get(key);
		if (className == null) {
			throw new IllegalArgumentException("Unknown operator key: " + key);
		}
		return (Operator) Class.forName(className).getConstructor(OperatorDescription.class).newInstance(new OperatorDescription(key));
	}

	/** The operator named by the file's "operator" entry, with every other entry as a parameter. */
	public Operator loadProcess(Path processFile) throws Exception {
		Properties process = new Properties();
		try (Reader reader = Files.newBufferedReader(processFile, StandardCharsets.UTF_8)) {
			process.load(reader);
		}
		Operator operator = createOperator(process.getProperty("operator"));
		process.stringPropertyNames().stream().filter(key -> !key.equals("operator"))
				.forEach(key -> operator.setParameter(key, process.getProperty(key)));
		return operator;
	}

	/** Runs the operator and gives each delivered ExampleSet as text, or that nothing was delivered. */
	public static String run(Operator operator) {
		operator.doWork();
		StringBuilder out = new StringBuilder();
		for (OutputPort port : operator.getOutputPorts().getAllPorts()) {
			out.append(port.getData() != null ? port.getData().toString() : "Nothing delivered on port " + port.getName()).append('\n');
		}
		return out.toString();
	}

	/** The suggestions of the parameter's provider (for a list, of its values' provider). */
	public static List<?> suggest(Operator operator, String parameter) {
		ParameterType type = operator.getParameterType(parameter);
		if (type instanceof ParameterTypeList) {
			type = ((ParameterTypeList) type).getValueType();
		}
		if (!(type instanceof ParameterTypeSuggestion)) {
			throw new IllegalArgumentException(parameter + " has no suggestions");
		}
		return ((ParameterTypeSuggestion) type).getSuggestionProvider().getSuggestions(operator, null);
	}

	public static ConnectionInformation readConnection(String location) throws Exception {
		Entry entry = RepositoryLocation.getRepositoryLocation(location, null).locateEntry();
		if (!(entry instanceof ConnectionEntry)) {
			throw new IllegalArgumentException("No connection at " + location);
		}
		return ((ConnectionInformationContainerIOObject) ((ConnectionEntry) entry).retrieveData(null)).getConnectionInformation();
	}

	/** Tests the connection as the host does, through its type's adapter handler. */
	public static ActionResult testConnection(String location) throws Exception {
		ConnectionInformation connection = readConnection(location);
		return ConnectionAdapterHandler.getHandler(connection.getConfiguration().getType()).test(connection);
	}

	/**
	 * Shows the editor registered for the parameter's type (a link button's action as a button) in
	 * a window; when editing stops, prints the new value and writes it into the process file.
	 */
	public static JFrame edit(Operator operator, String parameter, Path processFile) throws Exception {
		ParameterType type = operator.getParameterType(parameter);
		JFrame frame = new JFrame(parameter);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(new JLabel(parameter + "  "), BorderLayout.WEST);
		if (type instanceof ParameterTypeLinkButton) {
			frame.add(new JButton(((ParameterTypeLinkButton) type).getAction()));
		} else {
			PropertyValueCellEditor editor = PropertyPanel.instantiateValueCellEditor(type);
			if (editor == null) {
				throw new IllegalArgumentException("No editor registered for " + parameter);
			}
			editor.setOperator(operator);
			editor.addCellEditorListener(new CellEditorListener() {
				@Override
				public void editingStopped(ChangeEvent e) {
					String value = (String) editor.getCellEditorValue();
					operator.setParameter(parameter, value);
					System.out.println(parameter + "=" + value);
					try {
						writeParameter(processFile, parameter, value);
					} catch (Exception ex) {
						throw new IllegalStateException(ex);
					}
				}

				@Override
				public void editingCanceled(ChangeEvent e) {
					System.out.println(parameter + " unchanged");
				}
			});
			frame.add(editor.getTableCellEditorComponent(null, operator.getParameter(parameter), true, 0, 1));
		}
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		return frame;
	}

	/** Replaces the parameter's line in the process file, or adds one. */
	static void writeParameter(Path processFile, String parameter, String value) throws Exception {
		Properties single = new Properties();
		single.setProperty(parameter, value);
		StringWriter writer = new StringWriter();
		single.store(writer, null);
		String[] stored = writer.toString().split("\\R");
		String line = stored[stored.length - 1];
		List<String> lines = new ArrayList<>(Files.readAllLines(processFile, StandardCharsets.UTF_8));
		String prefix = line.substring(0, line.indexOf('=') + 1);
		int index = IntStream.range(0, lines.size()).filter(i -> lines.get(i).startsWith(prefix)).findFirst().orElse(-1);
		if (index >= 0) {
			lines.set(index, line);
		} else {
			lines.add(line);
		}
		Files.write(processFile, lines, StandardCharsets.UTF_8);
	}

	/** Opens the GUI registered for the connection's type. */
	public static DefaultConnectionGUI connection(String location) throws Exception {
		ConnectionInformation connection = readConnection(location);
		DefaultConnectionGUI gui = ConnectionGUIRegistry.INSTANCE.getGUIProvider(connection.getConfiguration().getType())
				.edit(null, connection, RepositoryLocation.getRepositoryLocation(location, null), true);
		gui.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		gui.setVisible(true);
		return gui;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println(USAGE);
			System.exit(2);
		}
		Launcher launcher = loadExtension();
		switch (args[0]) {
			case "run":
				System.out.print(run(launcher.loadProcess(Paths.get(args[1]))));
				System.exit(0);
				break;
			case "suggest":
				suggest(launcher.loadProcess(Paths.get(args[1])), args[2]).forEach(System.out::println);
				System.exit(0);
				break;
			case "test-connection":
				ActionResult result = testConnection(args[1]);
				System.out.println(result.getResult() + ": " + result.getMessage());
				System.exit(0);
				break;
			case "edit":
				Operator operator = launcher.loadProcess(Paths.get(args[1]));
				SwingUtilities.invokeAndWait(() -> {
					try {
						edit(operator, args[2], Paths.get(args[1]));
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				});
				break;
			case "connection":
				SwingUtilities.invokeAndWait(() -> {
					try {
						connection(args[1]);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				});
				break;
			default:
				System.err.println(USAGE);
				System.exit(2);
		}
	}
}
