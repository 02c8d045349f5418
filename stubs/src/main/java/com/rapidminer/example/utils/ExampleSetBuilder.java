/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.example.utils;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.table.DataRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Gives each attribute its place in the rows and collects the rows into an ExampleSet. */
public class ExampleSetBuilder {

	public enum DataManagement {
		AUTO, MEMORY_OPTIMIZED
	}

	private final List<Attribute> attributes;
	private final List<DataRow> rows = new ArrayList<>();

	ExampleSetBuilder(Attribute... attributes) {
		this.attributes = Arrays.asList(attributes);
		for (int i = 0; i < attributes.length; i++) {
			attributes[i].setTableIndex(i);
		}
	}

	public ExampleSetBuilder withExpectedSize(int size) {
		return this;
	}

	public ExampleSetBuilder withOptimizationHint(DataManagement hint) {
		return this;
	}

	public ExampleSetBuilder addDataRow(DataRow row) {
		rows.add(row);
		return this;
	}

	public ExampleSet build() {
		return new ExampleSet(attributes, rows);
	}
}
