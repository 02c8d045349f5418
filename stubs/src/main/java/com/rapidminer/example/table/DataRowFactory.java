/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.example.table;

public class DataRowFactory {

	public static final int TYPE_DOUBLE_ARRAY = 0;

	public DataRowFactory(int type, char decimalPointCharacter) {
	}

	public DataRow create(int size) {
		return new DataRow(size);
	}
}
