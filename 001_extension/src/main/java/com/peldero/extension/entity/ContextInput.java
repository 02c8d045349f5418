/*
 * Holds a dataSource string and a Filter, with Lombok-generated accessors.
 */
package com.peldero.extension.entity;

import lombok.Data;

@Data
public class ContextInput {
    private String dataSource;
    private Filter filter;
}
