/*
 * Builds a nested Filter tree and writes it with PelderoConnection.mapper. It then compares the
 * result with the expected JSON, both parsed into trees, so key order and spacing do not matter.
 */
package com.peldero.extension.serializer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.peldero.extension.entity.DataFilter;
import com.peldero.extension.entity.Filter;
import com.peldero.extension.entity.TypeDataFilter;
import com.peldero.extension.utils.PelderoConnection;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The JSON the read operator sends and reads, through the mapper its Feign client uses. */
class FilterSerializerTest {

    /**
     * STRING data is written as a JSON string, unchanged.
     */
    private static DataFilter string(String text) {
        return new DataFilter(TypeDataFilter.STRING, text);
    }

    /**
     * VALUE data is written as a number. As the expected JSON shows, -infinity and +infinity
     * become the negative and positive largest finite double, and A:#:B becomes the array
     * ["A","B"].
     */
    private static DataFilter value(String text) {
        return new DataFilter(TypeDataFilter.VALUE, text);
    }

    /**
     * A FILTER is written as an object whose only key is the operator, with the written data as
     * its array.
     */
    private static DataFilter filter(String operator, DataFilter... datas) {
        return new DataFilter(TypeDataFilter.FILTER, new Filter(operator, List.of(datas)));
    }

    @Test
    void nestedFilterIsWrittenAsOperatorKeyedArrays() throws Exception {
        Filter filter = new Filter("AND", List.of(
                filter("BETWEEN", string("mb12/d1"), string("20260302_000000"), string("20260303_235959")),
                filter("AND",
                        filter("BETWEEN", string("mb12/d3"), value("-infinity"), value("12")),
                        filter("AND",
                                filter("BETWEEN", string("mb12/d2"), value("3.5"), value("+infinity")),
                                filter("NOT", filter("IN", string("mb12/d5"), value("A:#:B")))))));

        String json = PelderoConnection.mapper.writeValueAsString(filter);

        assertEquals(PelderoConnection.mapper.readTree("{\"AND\":[{\"BETWEEN\":[\"mb12/d1\",\"20260302_000000\",\"20260303_235959\"]},"
                + "{\"AND\":[{\"BETWEEN\":[\"mb12/d3\",-1.7976931348623157E308,12]},"
                + "{\"AND\":[{\"BETWEEN\":[\"mb12/d2\",3.5,1.7976931348623157E308]},"
                + "{\"NOT\":[{\"IN\":[\"mb12/d5\",[\"A\",\"B\"]]}]}]}]}]}"), PelderoConnection.mapper.readTree(json));
    }
}
