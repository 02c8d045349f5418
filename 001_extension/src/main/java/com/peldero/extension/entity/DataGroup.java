/*
 * Holds a data group's bcId, name and list of variables.
 */
package com.peldero.extension.entity;

import java.util.List;

import lombok.Data;

@Data
public class DataGroup {
    private int bcId;
    private String name;
    private List<Variable> variables;
}
