/*
 * Holds a single string value, with Lombok accessors and equality.
 */
package com.peldero.extension.entity;

import lombok.Data;

@Data
public class Modality {
    private String value;
}
