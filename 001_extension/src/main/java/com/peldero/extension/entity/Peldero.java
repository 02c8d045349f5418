package com.peldero.extension.entity;

import lombok.Data;

@Data
public class Peldero {
    private String name;

    /**
     * The name alone: the suggestion's text becomes the "Peldero" parameter.
     */
    @Override
    public String toString() {
        return name;
    }
}
