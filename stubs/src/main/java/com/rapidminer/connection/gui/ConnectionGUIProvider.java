/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.connection.gui;

import com.rapidminer.connection.ConnectionInformation;
import com.rapidminer.repository.RepositoryLocation;

import java.awt.Window;

/** Builds the editing GUI of a connection. */
@FunctionalInterface
public interface ConnectionGUIProvider {

	DefaultConnectionGUI edit(Window parent, ConnectionInformation connection, RepositoryLocation location, boolean editable);
}
