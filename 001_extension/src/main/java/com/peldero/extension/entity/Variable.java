package com.peldero.extension.entity;

import lombok.Data;

@Data
public class Variable {
    private int bcId;
    private String tag;
    private String localName;
    private String standardName;
    /** "NUMERICAL", "DATETIME" or "DISCRETE" */
    private String type;

    /**
     * The name in the order of "Choose_name_to_display": 0 tag, 1 local name, 2 standard name.
     */
    public String getName(int nameSelected) {
        switch (nameSelected) {
            case 1:
                return localName;
            case 2:
                return standardName;
            default:
                return tag;
        }
    }
}
