/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

import java.util.Arrays;

/** A choice among categories; the operator reads the index of the chosen one. */
public class ParameterTypeCategory extends ParameterType {

	private final String[] categories;

	public ParameterTypeCategory(String key, String description, String[] categories, int defaultIndex, boolean expert) {
		super(key, description);
		this.categories = categories;
		setDefaultValue(categories[defaultIndex]);
		setExpert(expert);
	}

	/** The index of a category, or the value itself read as an index; -1 when neither. */
	public int getIndex(String value) {
		int index = Arrays.asList(categories).indexOf(value);
		if (index < 0 && value != null && value.matches("\\d+") && Integer.parseInt(value) < categories.length) {
			return Integer.parseInt(value);
		}
		return index;
	}
}
