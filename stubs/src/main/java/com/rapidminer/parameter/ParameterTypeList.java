/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of key/value entries, stored as one string: entries end with ";", key and value are
 * separated by "=", and a backslash escapes the next character.
 */
public class ParameterTypeList extends ParameterType {

	private final ParameterType valueType;

	public ParameterTypeList(String key, String description, ParameterType keyType, ParameterType valueType) {
		super(key, description);
		this.valueType = valueType;
	}

	public ParameterType getValueType() {
		return valueType;
	}

	public static List<String[]> transformString2List(String listString) {
		List<String[]> list = new ArrayList<>();
		StringBuilder part = new StringBuilder();
		String key = null;
		for (int i = 0; listString != null && i < listString.length(); i++) {
			char c = listString.charAt(i);
			if (c == '\\' && i + 1 < listString.length()) {
				part.append(listString.charAt(++i));
			} else if (c == '=' && key == null) {
				key = part.toString();
				part.setLength(0);
			} else if (c == ';') {
				list.add(new String[] { key == null ? "" : key, part.toString() });
				key = null;
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		return list;
	}
}
