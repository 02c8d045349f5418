/*
 * Lombok bean of filter criteria: a pattern, a visibility that defaults to "ALL", and five type,
 * family, location and type lists that start empty rather than null.
 */
package com.peldero.extension.entity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class InputFilterVariableBody {
    private String pattern;
    private String visibility = "ALL";
    private List<String> dataTypes = new ArrayList<>();
    private List<String> controlTypes = new ArrayList<>();
    private List<FilterVariableDao> families = new ArrayList<>();
    private List<FilterVariableDao> locations = new ArrayList<>();
    private List<FilterVariableDao> types = new ArrayList<>();

}
