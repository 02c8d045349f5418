/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.parameter;

import java.text.SimpleDateFormat;

/** A date parameter; its values are stored as DATE_FORMAT text. */
public class ParameterTypeDate extends ParameterType {

	public static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = ThreadLocal
			.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

	public ParameterTypeDate(String key, String description, boolean optional, boolean expert) {
		super(key, description);
		setOptional(optional);
		setExpert(expert);
	}
}
