/*
 * Checks that loading the extension makes the host return the extension's own classes from each
 * registry it plugs into. These are the operator factory under read_peldero, the configurator and
 * connection adapter handler under PELDERO, the property-panel cell editors for the two custom
 * parameter types, and a GUI provider for PELDERO connections. PelderoTestPlatform.launcher() is
 * called before any lookup, so every later lookup sees whatever that call set up.
 */
package com.peldero.extension;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.peldero.extension.celleditors.VariableB3CellEditor;
import com.peldero.extension.celleditors.VariableB3FilterCellEditor;
import com.peldero.extension.configurator.PelderoConfigurator;
import com.peldero.extension.configurator.PelderoConnectionAdapterHandler;
import com.peldero.extension.operator.PelderoReadOperator;
import com.peldero.extension.parameter.ParameterTypeVariableB3;
import com.peldero.extension.parameter.ParameterTypeVariableB3Filter;
import com.rapidminer.connection.adapter.ConnectionAdapterHandler;
import com.rapidminer.connection.gui.ConnectionGUIRegistry;
import com.rapidminer.gui.properties.PropertyPanel;
import com.rapidminer.tools.config.ConfigurationManager;

import org.junit.jupiter.api.Test;

class PluginInitPelderoTest {

    @Test
    void loadingTheExtensionRegistersItsPartsWithTheHost() throws Exception {
        assertInstanceOf(PelderoReadOperator.class, PelderoTestPlatform.launcher().createOperator("read_peldero"));
        assertInstanceOf(PelderoConfigurator.class, ConfigurationManager.getInstance().getAbstractConfigurator("PELDERO"));
        // The cell editor is looked up from a parameter object, so this assertion covers the
        // mapping from the ParameterTypeVariableB3 class to its editor.
        assertInstanceOf(VariableB3CellEditor.class, PropertyPanel.instantiateValueCellEditor(
                new ParameterTypeVariableB3("Variables", "", false)));
        assertInstanceOf(VariableB3FilterCellEditor.class, PropertyPanel.instantiateValueCellEditor(
                new ParameterTypeVariableB3Filter("Select_filters", "", true)));
        assertInstanceOf(PelderoConnectionAdapterHandler.class, ConnectionAdapterHandler.getHandler("PELDERO"));
        // Only the presence of the GUI provider is checked here. Its concrete class is asserted in
        // PelderoConnectionGUITest through Launcher.connection.
        assertNotNull(ConnectionGUIRegistry.INSTANCE.getGUIProvider("PELDERO"));
    }
}
