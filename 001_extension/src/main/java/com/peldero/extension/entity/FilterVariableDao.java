/*
 * Holds a label and a sub-label, with Lombok accessors and equality.
 */
package com.peldero.extension.entity;

import lombok.Data;

@Data
public class FilterVariableDao {
    private String label;
    private String subLabel;
}
