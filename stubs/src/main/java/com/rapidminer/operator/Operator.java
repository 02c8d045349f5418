/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.operator;

import com.rapidminer.operator.ports.OutputPorts;
import com.rapidminer.parameter.ParameterHandler;
import com.rapidminer.parameter.ParameterType;
import com.rapidminer.parameter.ParameterTypeCategory;
import com.rapidminer.parameter.ParameterTypeList;
import com.rapidminer.parameter.UndefinedParameterError;
import com.rapidminer.tools.LogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/** An operator: parameters held as strings, output ports, and its work. */
public abstract class Operator implements ParameterHandler {

	private final OutputPorts outputPorts = new OutputPorts();
	private final Map<String, String> parameters = new HashMap<>();
	private List<ParameterType> types;

	public Operator(OperatorDescription description) {
	}

	public abstract void doWork();

	/** A new list each call; subclasses add their types to it. */
	public List<ParameterType> getParameterTypes() {
		return new ArrayList<>();
	}

	public ParameterType getParameterType(String key) {
		if (types == null) {
			types = getParameterTypes();
		}
		return types.stream().filter(type -> type.getKey().equals(key)).findFirst().orElse(null);
	}

	@Override
	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	/** The value set, else the type's default, else null for an optional parameter. */
	@Override
	public String getParameter(String key) throws UndefinedParameterError {
		String value = parameters.get(key);
		if (value != null) {
			return value;
		}
		ParameterType type = getParameterType(key);
		if (type != null && type.getDefaultValue() != null) {
			return type.getDefaultValue().toString();
		}
		if (type != null && type.isOptional()) {
			return null;
		}
		throw new UndefinedParameterError(key);
	}

	public String getParameterAsString(String key) throws UndefinedParameterError {
		return getParameter(key);
	}

	/** For a category, the index of its value. */
	public int getParameterAsInt(String key) throws UndefinedParameterError {
		String value = getParameter(key);
		ParameterType type = getParameterType(key);
		if (type instanceof ParameterTypeCategory) {
			return ((ParameterTypeCategory) type).getIndex(value);
		}
		return Integer.parseInt(value);
	}

	public List<String[]> getParameterList(String key) throws UndefinedParameterError {
		return ParameterTypeList.transformString2List(getParameter(key));
	}

	public OutputPorts getOutputPorts() {
		return outputPorts;
	}

	public Logger getLogger() {
		return LogService.getRoot();
	}
}
