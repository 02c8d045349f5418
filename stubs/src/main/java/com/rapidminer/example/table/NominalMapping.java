/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.example.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Maps the strings of a nominal attribute to indices and back. */
public class NominalMapping {

	private final List<String> values = new ArrayList<>();
	private final Map<String, Integer> indices = new HashMap<>();

	public int mapString(String value) {
		return indices.computeIfAbsent(value, v -> {
			values.add(v);
			return values.size() - 1;
		});
	}

	public String mapIndex(int index) {
		return values.get(index);
	}
}
