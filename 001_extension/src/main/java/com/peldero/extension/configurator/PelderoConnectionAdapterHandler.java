package com.peldero.extension.configurator;

import com.rapidminer.connection.adapter.ConnectionAdapterHandler;
import com.rapidminer.parameter.ParameterHandler;
import com.rapidminer.parameter.ParameterType;

import java.util.List;

/**
 * 
 * PelderoConnectionAdapterHandler
 *
 * This class is used to adapter peldero parameters
 * 
 */
public class PelderoConnectionAdapterHandler extends ConnectionAdapterHandler<PelderoConfigurable>{

	public PelderoConnectionAdapterHandler(String namespace) {
		super(namespace);

	}

	@Override
	public Class<PelderoConfigurable> getConfigurableClass() {
		return PelderoConfigurable.class;
	}

	@Override
	public String getTypeId() {
		// Type id and i18n key must match PelderoConfigurator's, or the two describe different
		// connection types.
		return PelderoConfigurator.TYPE_ID_PELDERO;
	}

	@Override
	public String getI18NBaseKey() {
		return "braincubeconfig";
	}

	@Override
	public List<ParameterType> getParameterTypes(ParameterHandler parameterHandler) {
		// Delegates so the parameter list is defined only once.
		return  new PelderoConfigurator().getParameterTypes(parameterHandler);
	}


}
