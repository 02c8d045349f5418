/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.tools;

/** Value types of attributes. */
public class Ontology {

	public static final int NOMINAL = 1;
	public static final int NUMERICAL = 2;
}
