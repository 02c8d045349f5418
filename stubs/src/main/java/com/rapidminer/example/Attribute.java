/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.example;

import com.rapidminer.example.table.NominalMapping;

/** A column: its name, value type, nominal mapping and place in the rows. */
public class Attribute {

	private final String name;
	private final int valueType;
	private final NominalMapping mapping = new NominalMapping();
	private int tableIndex;

	public Attribute(String name, int valueType) {
		this.name = name;
		this.valueType = valueType;
	}

	public String getName() {
		return name;
	}

	public int getValueType() {
		return valueType;
	}

	public NominalMapping getMapping() {
		return mapping;
	}

	public int getTableIndex() {
		return tableIndex;
	}

	public void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}

	@Override
	public String toString() {
		return name;
	}
}
