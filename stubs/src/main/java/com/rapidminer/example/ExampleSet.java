/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.example;

import com.rapidminer.example.table.DataRow;
import com.rapidminer.operator.IOObject;
import com.rapidminer.tools.Ontology;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Attributes and rows; values read back as text, nominal ones as their strings. */
public class ExampleSet implements IOObject {

	private final List<Attribute> attributes;
	private final List<DataRow> rows;

	public ExampleSet(List<Attribute> attributes, List<DataRow> rows) {
		this.attributes = attributes;
		this.rows = rows;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public int size() {
		return rows.size();
	}

	public String getValueAsString(int row, Attribute attribute) {
		double value = rows.get(row).get(attribute);
		if (attribute.getValueType() == Ontology.NOMINAL) {
			return attribute.getMapping().mapIndex((int) value);
		}
		return String.valueOf(value);
	}

	/** A header line, then one tab-separated line a row. */
	@Override
	public String toString() {
		return Stream.concat(Stream.of(attributes.stream().map(Attribute::getName).collect(Collectors.joining("\t"))),
				Stream.iterate(0, i -> i + 1).limit(rows.size())
						.map(i -> attributes.stream().map(a -> getValueAsString(i, a)).collect(Collectors.joining("\t"))))
				.collect(Collectors.joining("\n"));
	}
}
