/*
 * Three control types, each carrying a fixed display label that getLabel returns.
 */
package com.peldero.extension.b3enum;

public enum ControlTypeEnum {

	SETTING("Setting"),
	OBJECTIVE("Objective"),
	INDICATOR("Indicator");

	private String label;

	ControlTypeEnum(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
