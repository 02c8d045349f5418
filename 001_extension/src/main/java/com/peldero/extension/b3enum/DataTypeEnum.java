/*
 * Lists four data types, each with a numeric id, a display label and an optional Peldero label. A
 * type can be looked up by its display label. The setters change the shared enum constants, so an
 * edit is seen everywhere.
 */
package com.peldero.extension.b3enum;

import java.util.Arrays;

public enum DataTypeEnum {

	TRACEABILITY(1, "Traceability", null), 
	DATETIME(2, "Date/Time", "DATETIME"), 
	CATEGORY(3, "Category", "DISCRETE"), 
	NUMERICAL(4, "Numerical", null);

	private int id;
	private String label;
	private String b3Label;

	DataTypeEnum(int id, String label, String b3Label) {
		this.id = id;
		this.label = label;
		this.b3Label = b3Label;
	}
	
	public static DataTypeEnum getEnumFromLabel(String label) {
		// Returns the first constant, in declaration order, whose display label matches. Any
		// unmatched label, null included, falls back to NUMERICAL: "Date" gives NUMERICAL, and
		// "Date/Time" gives DATETIME.
		return Arrays.asList(values()).stream().filter((dataTypeEnum) -> dataTypeEnum.label.equals(label)).findFirst().orElse(NUMERICAL);
	}

	public String getB3Label() {
		// TRACEABILITY and NUMERICAL have no Peldero label, so their display label is used
		// instead, e.g. "Numerical".
		return b3Label != null ? b3Label : label;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * A changed label also changes what getEnumFromLabel matches and what getB3Label returns for
	 * types without a Peldero label.
	 */
	public void setLabel(String label) {
		this.label = label;
	}
}
