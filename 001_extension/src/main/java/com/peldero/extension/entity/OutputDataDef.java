/*
 * Lombok bean holding three int counters, totalLength, resultLength and offset, with a list of
 * DataDef entries.
 */
package com.peldero.extension.entity;

import java.util.List;

import lombok.Data;

@Data
public class OutputDataDef {
    private int totalLength;
    private int resultLength;
    private int offset;
    private List<DataDef> datadefs;

}
