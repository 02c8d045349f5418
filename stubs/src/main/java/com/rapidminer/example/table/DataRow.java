/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.example.table;

import com.rapidminer.example.Attribute;

/** One row of values, nominal ones as their mapping index. */
public class DataRow {

	private final double[] values;

	DataRow(int size) {
		values = new double[size];
	}

	public void set(Attribute attribute, double value) {
		values[attribute.getTableIndex()] = value;
	}

	public double get(Attribute attribute) {
		return values[attribute.getTableIndex()];
	}
}
