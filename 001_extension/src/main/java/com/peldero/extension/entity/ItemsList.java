/*
 * Generic wrapper around a list; service list calls return this shape.
 */
package com.peldero.extension.entity;

import java.util.List;

import lombok.Data;

@Data
public class ItemsList<T> {
    private List<T> items;
}
