/*
 * Holds a memory base's bcId, uuid and name with Lombok accessors.
 */
package com.peldero.extension.entity;

import lombok.Data;

@Data
public class MemoryBase {
    private int bcId;
    private String uuid;
    private String name;
}
