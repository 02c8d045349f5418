/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

import com.rapidminer.operator.Operator;
import com.rapidminer.tools.ProgressListener;

import java.util.List;

public interface SuggestionProvider<T> {

	List<T> getSuggestions(Operator op, ProgressListener pl);
}
