/*
 * Declares the Peldero REST calls as a Feign interface that PelderoConnection.getFeignClient turns
 * into a client, with each {name} placeholder filled from the matching @Param argument. The calls
 * cover environment and memory-base lists, variable summaries and their selectors for one memory
 * base, data groups, and datasource calls that fetch a datasource, post an LF request and read a
 * datadef dictionary. Parameters without @Param are sent as the JSON request body through the
 * shared Jackson mapper.
 */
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
 * Paths are relative to the Peldero URL, and {client} is the first segment. Every call puts the
 * ssoToken argument into the IPLSSOTOKEN header, so a token from SsoConnection.getSsoToken must be
 * passed.
 */
public interface PelderoFeignResource {
	
    /*                      LISTS METHODS                      */
	@RequestLine("GET /{client}/peldero/environments/all/selector?onlyPeldero=true")
	@Headers("IPLSSOTOKEN: {ssoToken}")
	ItemsList<Peldero> getPelderoList(@Param("client") String client, @Param("ssoToken") String ssoToken);

	/**
	 * Lists the memory bases for the client; the calls that follow address a single memory base
	 * through the mbUuid path segment.
	 */
	@RequestLine("GET /{client}/peldero/mb/all/selector")
	@Headers("IPLSSOTOKEN: {ssoToken}")
	ItemsList<MemoryBase> getMbList(@Param("client") String client, @Param("ssoToken") String ssoToken);

	/**
	 * GET returns the summary without filtering; the POST below uses the same path and differs
	 * only in method and body.
	 */
	@RequestLine("GET /{client}/peldero/mb/{mbUuid}/variables/summary")
	@Headers("IPLSSOTOKEN: {ssoToken}")
	ItemsList<Variable> getVariablesList(@Param("client") String client, @Param("ssoToken") String ssoToken,
            @Param("mbUuid") String mbUuid);

	@RequestLine("POST /{client}/peldero/mb/{mbUuid}/variables/summary")
	@Headers({
			"IPLSSOTOKEN: {ssoToken}",
			"Content-Type: application/json",
			"Accept: application/json"
	})
	ItemsList<Variable> getFilteredVariablesList(@Param("client") String client, @Param("ssoToken") String ssoToken,
            @Param("mbUuid") String mbUuid, InputFilterVariableBody body);

	/**
	 * This selector and the two below share the FilterVariableDao item type and differ only in the
	 * last path segment.
	 */
	@RequestLine("GET /{client}/peldero/mb/{mbUuid}/variables/families/selector")
	@Headers("IPLSSOTOKEN: {ssoToken}")
	ItemsList<FilterVariableDao> getFamiliesList(@Param("client") String client, @Param("ssoToken") String ssoToken,
            @Param("mbUuid") String mbUuid);

	/**
	 * Same request shape as the families selector, with locations as the final segment.
	 */
	@RequestLine("GET /{client}/peldero/mb/{mbUuid}/variables/locations/selector")
	@Headers("IPLSSOTOKEN: {ssoToken}")
	ItemsList<FilterVariableDao> getLocationsList(@Param("client") String client, @Param("ssoToken") String ssoToken,
            @Param("mbUuid") String mbUuid);

	/**
	 * Same request shape again, with types as the final segment.
	 */
	@RequestLine("GET /{client}/peldero/mb/{mbUuid}/variables/types/selector")
	@Headers("IPLSSOTOKEN: {ssoToken}")
	ItemsList<FilterVariableDao> getTypesFilterList(@Param("client") String client, @Param("ssoToken") String ssoToken,
            @Param("mbUuid") String mbUuid);

	/*                      OPTIONAL FILTERS                      */
	@RequestLine("GET /{client}/peldero/mb/{mbUuid}/dataGroups/extended")
	@Headers("IPLSSOTOKEN: {ssoToken}")
	ItemsList<DataGroup> getDataGroupsList(@Param("client") String client, @Param("ssoToken") String ssoToken,
            @Param("mbUuid") String mbUuid);


	/*                      DATASET                      */
	@RequestLine("GET /{client}/braindata/{datasource}/simple")
	@Headers("IPLSSOTOKEN: {ssoToken}")
	Datasource getDatasource(@Param("client") String client, @Param("ssoToken") String ssoToken,
            @Param("datasource") String datasource);

	/**
	 * POSTs the InputLfBody as JSON to the datasource's LF path and decodes the reply as an
	 * OutputDataDef.
	 */
	@RequestLine("POST /{client}/braindata/{datasource}/LF")
	@Headers({
			"IPLSSOTOKEN: {ssoToken}",
			"Content-Type: application/json",
			"Accept: application/json"
	})
	OutputDataDef getLF(@Param("client") String client, @Param("ssoToken") String ssoToken,
            @Param("datasource") String datasource, InputLfBody body);

	/**
	 * Both datasource and datadef are path segments and no body is sent, so only the headers carry
	 * data besides the URL.
	 */
	@RequestLine("GET /{client}/braindata/{datasource}/{datadef}/dico")
	@Headers({
			"IPLSSOTOKEN: {ssoToken}",
			"Content-Type: application/json",
			"Accept: application/json"
	})
	Dico getDicoForDatadef(@Param("client") String client, @Param("ssoToken") String ssoToken,
            @Param("datasource") String datasource, @Param("datadef") String datadef);
}
