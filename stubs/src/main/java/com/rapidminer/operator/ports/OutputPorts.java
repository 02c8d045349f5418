/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.operator.ports;

import java.util.ArrayList;
import java.util.List;

public class OutputPorts {

	private final List<OutputPort> ports = new ArrayList<>();

	public OutputPort createPort(String name) {
		OutputPort port = new OutputPort(name);
		ports.add(port);
		return port;
	}

	public List<OutputPort> getAllPorts() {
		return ports;
	}
}
