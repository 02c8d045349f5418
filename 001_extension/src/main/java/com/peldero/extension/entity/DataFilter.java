/*
 * Pairs a TypeDataFilter with untyped data, using Lombok accessors and constructor.
 */
package com.peldero.extension.entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DataFilter {
    private TypeDataFilter type;
    private Object data;
}
