/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

public class ParameterTypeSuggestion extends ParameterTypeString {

	private final SuggestionProvider<?> provider;

	public ParameterTypeSuggestion(String key, String description, SuggestionProvider<?> provider) {
		super(key, description);
		this.provider = provider;
	}

	public SuggestionProvider<?> getSuggestionProvider() {
		return provider;
	}
}
