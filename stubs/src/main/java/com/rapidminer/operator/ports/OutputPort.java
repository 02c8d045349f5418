/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.operator.ports;

import com.rapidminer.operator.IOObject;

/** Keeps what the operator delivers, for the host to read. */
public class OutputPort {

	private final String name;
	private IOObject data;

	OutputPort(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void deliver(IOObject object) {
		this.data = object;
	}

	public IOObject getData() {
		return data;
	}
}
