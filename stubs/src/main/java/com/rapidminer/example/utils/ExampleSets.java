/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.example.utils;

import com.rapidminer.example.Attribute;

public class ExampleSets {

	public static ExampleSetBuilder from(Attribute... attributes) {
		return new ExampleSetBuilder(attributes);
	}
}
