/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.connection.adapter;

import com.rapidminer.connection.ConnectionInformation;
import com.rapidminer.parameter.ParameterHandler;
import com.rapidminer.parameter.ParameterType;
import com.rapidminer.tools.config.actions.ActionResult;
import com.rapidminer.tools.config.actions.SimpleActionResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Handles the connections of one type; the handlers are registered by type id. */
public abstract class ConnectionAdapterHandler<T extends ConnectionAdapter> {

	private static final Map<String, ConnectionAdapterHandler<?>> HANDLERS = new HashMap<>();

	protected ConnectionAdapterHandler(String namespace) {
	}

	public static void registerHandler(ConnectionAdapterHandler<?> handler) {
		HANDLERS.put(handler.getTypeId(), handler);
	}

	public static ConnectionAdapterHandler<?> getHandler(String typeId) {
		return HANDLERS.get(typeId);
	}

	public abstract Class<T> getConfigurableClass();

	public abstract String getTypeId();

	public abstract String getI18NBaseKey();

	public abstract List<ParameterType> getParameterTypes(ParameterHandler parameterHandler);

	/** Tests a connection: a new adapter with its parameters runs its test action. */
	public ActionResult test(ConnectionInformation connection) {
		try {
			T adapter = getConfigurableClass().getDeclaredConstructor().newInstance();
			connection.getConfiguration().getKeyMap().forEach((name, parameter) -> adapter.setParameter(name, parameter.getValue()));
			return adapter.getTestAction().doWork();
		} catch (ReflectiveOperationException e) {
			return new SimpleActionResult(e.toString(), ActionResult.Result.FAILURE);
		}
	}
}
