/*
 * Turns a JSON object into a DataDef by reading it as a tree and taking its id and type as text.
 * It then fills either a number array or a text array from the data element, depending on the
 * type.
 */
package com.peldero.extension.deserializer;

import com.peldero.extension.entity.DataDef;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class DataDefDeserializer extends JsonDeserializer {
    @Override
    public Object deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        ObjectCodec oc = jp.getCodec();
        JsonNode node = oc.readTree(jp);
        String id = node.get(DataDef.JSON_ID_VALUE).asText();
        String type = node.get(DataDef.JSON_TYPE_VALUE).asText();
        // Both arrays start empty, so the unused one, or both when data is absent, reaches DataDef
        // empty rather than null.
        String[] dataString = new String[0];
        double[] dataDouble = new double[0];
        if(node.get(DataDef.JSON_DATA_VALUE) != null) {
            int i = 0;
            // The match is case-sensitive, and any other type, including unknown ones, takes the
            // text branch. For numeric data [1, "2"], asDouble yields 1.0 and 2.0.
            if(type.equals(DataDef.TYPE_NUMERIC)){
                dataDouble = new double[node.get(DataDef.JSON_DATA_VALUE).size()];
                for (JsonNode arrayElement : node.get(DataDef.JSON_DATA_VALUE)){
                    dataDouble[i] = arrayElement.asDouble();
                    i++;
                }
            }else {
                dataString = new String[node.get(DataDef.JSON_DATA_VALUE).size()];
                for (JsonNode arrayElement : node.get(DataDef.JSON_DATA_VALUE)){
                    dataString[i] = arrayElement.asText();
                    i++;
                }
            }
        }

        return new DataDef(id, type, dataString, dataDouble);
    }
}
