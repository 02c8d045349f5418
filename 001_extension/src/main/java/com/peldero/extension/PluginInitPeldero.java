/*
 * Registers the extension's parts with the host platform. Registered are a configurator, a cell
 * editor for each of the two variable parameter types, a connection adapter handler and a GUI
 * provider for "PELDERO" connections. The GUI, final-check and plugin-manager hooks do nothing.
 */
package com.peldero.extension;

import com.peldero.extension.celleditors.VariableB3CellEditor;
import com.peldero.extension.celleditors.VariableB3FilterCellEditor;
import com.peldero.extension.configurator.PelderoConfigurator;
import com.peldero.extension.configurator.PelderoConnectionAdapterHandler;
import com.peldero.extension.configurator.PelderoConnectionGUI;
import com.peldero.extension.parameter.ParameterTypeVariableB3;
import com.peldero.extension.parameter.ParameterTypeVariableB3Filter;
import com.rapidminer.connection.adapter.ConnectionAdapterHandler;
import com.rapidminer.connection.gui.ConnectionGUIRegistry;
import com.rapidminer.gui.MainFrame;
import com.rapidminer.gui.properties.PropertyPanel;
import com.rapidminer.tools.config.ConfigurationManager;

public final class PluginInitPeldero {

	/**
	 * The class only holds static hooks, so it is never instantiated.
	 */
	private PluginInitPeldero() {
	}

	public static void initPlugin() {
		ConfigurationManager.getInstance().register(new PelderoConfigurator());
		// Properties of type ParameterTypeVariableB3 are edited with VariableB3CellEditor. The
		// next line does the same for the filter type with VariableB3FilterCellEditor.
		PropertyPanel.registerPropertyValueCellEditor(ParameterTypeVariableB3.class, VariableB3CellEditor.class);
		PropertyPanel.registerPropertyValueCellEditor(ParameterTypeVariableB3Filter.class, VariableB3FilterCellEditor.class);
		ConnectionAdapterHandler.registerHandler(new PelderoConnectionAdapterHandler(null));
		// Editing GUIs for connections of type "PELDERO" come from this provider, one new
		// PelderoConnectionGUI per request.
		ConnectionGUIRegistry.INSTANCE.registerGUIProvider(PelderoConnectionGUI::new, "PELDERO");
	}

	public static void initGui(MainFrame mainframe) {
		// No need gui initialization
	}

	public static void initFinalChecks() {
		// No final checks
	}
	
	public static void initPluginManager() {
		// Nothing to initialize for plugin manager
	}
}
