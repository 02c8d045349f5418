/*
 * A string parameter holding "#!#"-joined entries, with a static unpacker and a settable
 * PelderoReadOperator reference that this class only stores and hands back.
 */
package com.peldero.extension.parameter;

import com.peldero.extension.operator.PelderoReadOperator;
import com.rapidminer.parameter.ParameterTypeString;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Variable filter selection component
 */
public class ParameterTypeVariableB3Filter extends ParameterTypeString {

    private PelderoReadOperator pelderoReadOperator;

    public ParameterTypeVariableB3Filter(String key, String description, boolean optional) {
        super(key, description);

        setOptional(optional);
    }

    /**
     * Splits on "#!#" and keeps only non-empty pieces, so "x#!##!#y" yields [x, y] and "#!#"
     * yields an empty list.
     */
    public static List<String> transformStringToList(String listString) {
        return Arrays.stream(listString.split("#!#"))
                .filter(x -> x.length() > 0)
                .collect(Collectors.toList());
    }

    public PelderoReadOperator getPelderoReadOperator() {
        return pelderoReadOperator;
    }

    public void setPelderoReadOperator(PelderoReadOperator pelderoReadOperator) {
        this.pelderoReadOperator = pelderoReadOperator;
    }
}
