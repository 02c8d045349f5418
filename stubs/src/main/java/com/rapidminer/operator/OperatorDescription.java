/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.operator;

/** Describes an operator declared in the operators XML. */
public class OperatorDescription {

	public OperatorDescription(String key) {
	}
}
