/*
 * Plain Lombok bean describing a data source: name, two URLs, timezone, order, reference values
 * and its DataDef list.
 */
package com.peldero.extension.entity;

import java.util.List;

import lombok.Data;

@Data
public class Datasource {
    private String name;
    private String hfUrl;
    private String lfUrl;
    private String timezone;
    private String order;
    private String reference;
    private String referenceDate;
    private List<DataDef> datadefs;
}
