/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.gui.properties;

import com.rapidminer.gui.properties.celleditors.value.PropertyValueCellEditor;
import com.rapidminer.parameter.ParameterType;

import java.util.HashMap;
import java.util.Map;

/** Which editor class the parameter panel builds for a parameter type. */
public class PropertyPanel {

	private static final Map<Class<? extends ParameterType>, Class<? extends PropertyValueCellEditor>> EDITORS = new HashMap<>();

	public static void registerPropertyValueCellEditor(Class<? extends ParameterType> typeClass,
			Class<? extends PropertyValueCellEditor> editorClass) {
		EDITORS.put(typeClass, editorClass);
	}

	/** The registered editor for the type, built through its constructor taking the type; else null. */
	public static PropertyValueCellEditor instantiateValueCellEditor(ParameterType type) throws ReflectiveOperationException {
		Class<? extends PropertyValueCellEditor> editorClass = EDITORS.get(type.getClass());
		return editorClass == null ? null : editorClass.getConstructor(type.getClass()).newInstance(type);
	}
}
