/*
 * A string parameter whose value packs several entries joined by "#!#", with a static helper that
 * unpacks it into a list and a slot that carries a PelderoReadOperator along with the parameter.
 */
package com.peldero.extension.parameter;

import com.peldero.extension.operator.PelderoReadOperator;
import com.rapidminer.parameter.ParameterTypeString;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ParameterTypeVariableB3 extends ParameterTypeString {

    private PelderoReadOperator pelderoReadOperator;

    public ParameterTypeVariableB3(String key, String description, boolean optional) {
        super(key, description);

        setOptional(optional);
    }

    /**
     * Empty pieces are dropped, so "a#!#b#!#" and "#!#a#!#b" both give [a, b], and an empty string
     * gives an empty list.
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
