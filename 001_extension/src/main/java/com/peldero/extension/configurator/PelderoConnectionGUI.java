/*
 * Supplies the connection editing dialog by passing the parent window, connection information,
 * repository location and editable flag straight to DefaultConnectionGUI, adding nothing of its
 * own.
 */
package com.peldero.extension.configurator;

import com.rapidminer.connection.ConnectionInformation;
import com.rapidminer.connection.gui.DefaultConnectionGUI;
import com.rapidminer.repository.RepositoryLocation;

import java.awt.Window;

/**
 * 
 * PelderoConnectionGUI
 *
 * This class is used to deal with connection GUI
 * 
 */
public class PelderoConnectionGUI extends DefaultConnectionGUI {

	public PelderoConnectionGUI(Window parent, ConnectionInformation connection, RepositoryLocation location,
			boolean editable) {
		super(parent, connection, location, editable);
	}

}
