package com.peldero.extension.entity;

import com.peldero.extension.deserializer.DataDefDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
@JsonDeserialize(using = DataDefDeserializer.class)
public class DataDef {
    public static final String JSON_ID_VALUE = "id";
    public static final String JSON_TYPE_VALUE = "type";
    public static final String JSON_DATA_VALUE = "data";
    /** The type whose data are numbers */
    public static final String TYPE_NUMERIC = "NUMERICAL";

    private String id;
    private String type;
    private String[] dataString;
    private double[] dataDouble;

    /**
     * The number of values, in the array that the type fills.
     */
    public int getDataSize() {
        return TYPE_NUMERIC.equals(type) ? dataDouble.length : dataString.length;
    }
}
