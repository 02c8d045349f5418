package com.peldero.extension.utils;

import com.peldero.extension.entity.Peldero;
import com.peldero.extension.entity.DataGroup;
import com.peldero.extension.entity.Datasource;
import com.peldero.extension.entity.Dico;
import com.peldero.extension.entity.FilterVariableDao;
import com.peldero.extension.entity.InputFilterVariableBody;
import com.peldero.extension.entity.InputLfBody;
import com.peldero.extension.entity.ItemsList;
import com.peldero.extension.entity.MemoryBase;
import com.peldero.extension.entity.OutputDataDef;
import com.peldero.extension.entity.Variable;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

/**
 * Main feign client class to request the peldero API
 */
public interface PelderoFeignResource {

	/**
	 * call to the peldero API in order to get the braincubes list
	 * @param clientName
	 * @param ssoToken, the JWT token
	 * @param apiKey
	 */
	@RequestLine("GET /{client}/peldero/environments/all/selector?onlyPeldero=true")
	@Headers({"IPLSSOTOKEN: {ssoToken}",
			"x-api-key: {apiKey}"
	})
	ItemsList<Peldero> getPelderoList(@Param("client") String clientName, @Param("ssoToken") String ssoToken, @Param("apiKey") String apiKey);

	
	/**
	 * call to the peldero API in order to get the Memory Bases list
	 * @param clientName
	 * @param ssoToken, the JWT token
	 * @param apiKey
	 */
	@RequestLine("GET /{client}/peldero/mb/all/selector")
	@Headers({"IPLSSOTOKEN: {ssoToken}",
			"x-api-key: {apiKey}"
	})
	ItemsList<MemoryBase> getMbList(@Param("client") String clientName, @Param("ssoToken") String ssoToken, @Param("apiKey") String apiKey);
	
	/**
	 * call to the peldero API in order to get the variables list
	 * @param clientName
	 * @param ssoToken, the JWT token
	 * @param apiKey
	 * @param mbUuid
	 */
	@RequestLine("GET /{client}/peldero/mb/{mbUuid}/variables/summary")
	@Headers({"IPLSSOTOKEN: {ssoToken}",
			"x-api-key: {apiKey}"
	})
	ItemsList<Variable> getVariablesList(@Param("client") String clientName, @Param("ssoToken") String ssoToken, @Param("apiKey") String apiKey,
			@Param("mbUuid") String mbUuid);
	
	/**
	 * Call to the peldero API in order to get the filtered variables list
	 * @param clientName
	 * @param ssoToken, the JWT token
	 * @param apiKey
	 * @param mbUuid
	 * @param body
	 */
	@RequestLine("POST /{client}/peldero/mb/{mbUuid}/variables/summary")
	@Headers({"IPLSSOTOKEN: {ssoToken}",
		"x-api-key: {apiKey}",
		"Content-Type: application/json",
		"Accept: application/json"
	})
	ItemsList<Variable> getFilteredVariablesList(@Param("client") String clientName, @Param("ssoToken") String ssoToken, @Param("apiKey") String apiKey,
			@Param("mbUuid") String mbUuid, InputFilterVariableBody body);

	/**
	 * call to the peldero API in order to get the family filter dropdown.
	 * @param clientName
	 * @param ssoToken, the JWT token
	 * @param apiKey
	 * @param mbUuid
	 */
	@RequestLine("GET /{client}/peldero/mb/{mbUuid}/variables/families/selector")
	@Headers({"IPLSSOTOKEN: {ssoToken}",
			"x-api-key: {apiKey}"
	})
	ItemsList<FilterVariableDao> getFamiliesList(@Param("client") String clientName, @Param("ssoToken") String ssoToken, @Param("apiKey") String apiKey,
			@Param("mbUuid") String mbUuid);

	/**
	 * call to the peldero API in order to get the locations filter list
	 * @param clientName
	 * @param ssoToken
	 * @param apiKey
	 * @param mbUuid
	 */
	@RequestLine("GET /{client}/peldero/mb/{mbUuid}/variables/locations/selector")
	@Headers({"IPLSSOTOKEN: {ssoToken}",
			"x-api-key: {apiKey}"
	})
	ItemsList<FilterVariableDao> getLocationsList(@Param("client") String clientName, @Param("ssoToken") String ssoToken, @Param("apiKey") String apiKey,
			@Param("mbUuid") String mbUuid);
	
	/**
	 * Call to the peldero API in order to get the types filter list
	 * @param clientName
	 * @param ssoToken
	 * @param apiKey
	 * @param mbUuid
	 */
	@RequestLine("GET /{client}/peldero/mb/{mbUuid}/variables/types/selector")
	@Headers({"IPLSSOTOKEN: {ssoToken}",
			"x-api-key: {apiKey}"
	})
	ItemsList<FilterVariableDao> getTypesFilterList(@Param("client") String clientName, @Param("ssoToken") String ssoToken, @Param("apiKey") String apiKey,
			@Param("mbUuid") String mbUuid);

	/**
	 * call to the peldero API in order to get the datagroups lists
	 * @param clientName
	 * @param ssoToken
	 * @param apiKey
	 * @param mbUuid
	 */
	@RequestLine("GET /{client}/peldero/mb/{mbUuid}/dataGroups/extended")
	@Headers({"IPLSSOTOKEN: {ssoToken}",
			"x-api-key: {apiKey}"
	})
	ItemsList<DataGroup> getDataGroupsList(@Param("client") String clientName, @Param("ssoToken") String ssoToken, @Param("apiKey") String apiKey,
			@Param("mbUuid") String mbUuid);
	
	/**
	 * Call to the peldero API in order to get the details of the peldero's datasource
	 * @param clientName
	 * @param ssoToken
	 * @param apiKey
	 * @param datasourceUuid
	 */
	@RequestLine("GET /{client}/braindata/{datasource}/simple")
	@Headers({"IPLSSOTOKEN: {ssoToken}",
		  "x-api-key: {apiKey}",})
	Datasource getDatasource(@Param("client") String clientName, @Param("ssoToken") String ssoToken, @Param("apiKey") String apiKey,
			@Param("datasource") String datasourceUuid);
	
	/**
	 * Call to the peldero API in order to get the list of datadefs according to a lightform request
	 * @param clientName
	 * @param ssoToken
	 * @param apiKey
	 * @param datasourceUuid
	 * @param body
	 * @return the datadefs returned by the request
	 */
	@RequestLine("POST /{client}/braindata/{datasource}/LF")
	@Headers({"IPLSSOTOKEN: {ssoToken}",
			"x-api-key: {apiKey}",
			"Content-Type: application/json",
			"Accept: application/json"
	})
	OutputDataDef getLF(@Param("client") String clientName, @Param("ssoToken") String ssoToken, @Param("apiKey") String apiKey,
			@Param("datasource") String datasourceUuid, InputLfBody body);
	
	/**
	 * Call the peldero API in order to ask a dico on a particular datadef
	 * @param clientName
	 * @param ssoToken
	 * @param apiKey
	 * @param datasourceUuid
	 * @param datadefUuid
	 */
	@RequestLine("GET /{client}/braindata/{datasource}/{datadef}/dico")
	@Headers({"IPLSSOTOKEN: {ssoToken}",
		"x-api-key: {apiKey}",
		"Content-Type: application/json",
		"Accept: application/json"
	})
	Dico getDicoForDatadef(@Param("client") String clientName, @Param("ssoToken") String ssoToken, @Param("apiKey") String apiKey,
			@Param("datasource") String datasourceUuid, @Param("datadef") String datadefUuid);

}
