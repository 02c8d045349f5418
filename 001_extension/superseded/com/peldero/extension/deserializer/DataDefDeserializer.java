/*
 * Turns one JSON object into a DataDef by reading its id and type as text. When a data array is
 * present, it copies the elements into a double array if the type equals DataDef.TYPE_NUMERIC, or
 * into a string array otherwise. The array that is not filled stays at length zero, so DataDef
 * always receives both arrays.
 */
package com.peldero.extension.deserializer;

import com.peldero.extension.entity.DataDef;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * DataDefDeserializer
 *
 * This class is used to deserialize responses
 * 
 */
public class DataDefDeserializer extends JsonDeserializer {


    private static final	transient Logger 	logger			= Logger.getLogger(DataDefDeserializer.class.getName());


	@Override
	public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		logger.log(Level.INFO, "** DataDefDeserializer :: deserialize :: BEGIN");
    	JsonNode node = p.getCodec().readTree(p);
    	
    	// Both the id and type fields must be present, because Jackson's get returns null for a
    	// missing field.
    	String id = node.get(DataDef.JSON_ID_VALUE).asText();
    	String type = node.get(DataDef.JSON_TYPE_VALUE).asText();
    	
    	String [] dataString = new String[0];
    	double [] dataDouble = new double[0];
    	
    	logger.log(Level.INFO, "** DataDefDeserializer :: id="+ id +" / type=" + type);
    	// Without a data field both arrays stay empty.
    	if (node.get(DataDef.JSON_DATA_VALUE) != null) {
    		logger.log(Level.INFO, "** DataDefDeserializer :: size=>" + node.get(DataDef.JSON_DATA_VALUE).size());
    		int i = 0;
	    	if(type.equals(DataDef.TYPE_NUMERIC)) {
	    		logger.log(Level.INFO, "** DataDefDeserializer :: NUMERIC");
	    		// Sized from the element count: [1, "2.5"] gives length 2, holding 1.0 and 2.5,
	    		// since asDouble also parses numeric text.
	    		dataDouble = new double[node.get(DataDef.JSON_DATA_VALUE).size()];
	        	for (final JsonNode arrayElement : node.get(DataDef.JSON_DATA_VALUE)) {
	        		dataDouble[i] = arrayElement.asDouble();
	        		i++;
	        	}
	        	logger.log(Level.INFO, "** DataDefDeserializer :: dataDouble=>" + dataDouble.length);
	    	}else {
	    		logger.log(Level.INFO, "** DataDefDeserializer :: NOT NUMERIC");
	    		dataString = new String[node.get(DataDef.JSON_DATA_VALUE).size()];
	        	for (final JsonNode arrayElement : node.get(DataDef.JSON_DATA_VALUE)) {
	        		// asText gives numbers their text form, so 3 becomes "3".
	        		dataString[i] = arrayElement.asText();
	        		i++;
	        	}
	        	logger.log(Level.INFO, "** DataDefDeserializer :: dataString=>" + dataString.length);
	    	}
    	}
    	logger.log(Level.INFO, "** DataDefDeserializer :: deserialize :: END");
    	
    	return new DataDef(id, type, dataString, dataDouble);
	}

}
