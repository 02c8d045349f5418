package com.peldero.extension.entity;

/**
 * Enumeration of the different types allowed for variable filter
 */
public enum TypeDataFilter {
    /**
     * name() and valueOf use these exact names, so renaming one changes the text they produce or
     * accept.
     */
    STRING, VALUE, FILTER
}
