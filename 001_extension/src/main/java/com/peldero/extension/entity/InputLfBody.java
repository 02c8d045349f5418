/*
 * Bundles an order string, untyped definitions and a ContextInput.
 */
package com.peldero.extension.entity;

import java.util.List;

import lombok.Data;

@Data
public class InputLfBody {
    private String order;
    private List<Object> definitions;
    private ContextInput context;
}
