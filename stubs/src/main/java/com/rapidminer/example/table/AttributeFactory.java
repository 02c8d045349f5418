/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.example.table;

import com.rapidminer.example.Attribute;

public class AttributeFactory {

	public static Attribute createAttribute(String name, int valueType) {
		return new Attribute(name, valueType);
	}
}
