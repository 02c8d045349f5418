/*
 * Runs the read operator on sample processes and checks the resulting ExampleSet. It covers column
 * names and order, value types, row timestamps and values, the effect of Select_filters, paging on
 * a large read, and the null result on failed or empty reads. The large read builds its own data
 * from SAMPLE_DATA and starts a second server for it. header and column turn the set into plain
 * strings, so expectations read as text.
 */
package com.peldero.extension.operator;

import static com.peldero.extension.PelderoTestPlatform.process;
import static com.peldero.extension.PelderoTestPlatform.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.peldero.extension.PelderoTestPlatform;
import com.peldero.platform.PelderoPlatformServer;
import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.operator.Operator;
import com.rapidminer.tools.Ontology;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class PelderoReadOperatorTest {

    /**
     * First timestamp of the generated large data set; each later row adds one minute.
     */
    private static final LocalDateTime START = LocalDateTime.of(2026, 4, 1, 0, 0);

    private static List<String> header(ExampleSet set) {
        return set.getAttributes().stream().map(Attribute::getName).collect(Collectors.toList());
    }

    /**
     * Reads one attribute, by position, across all rows as display strings.
     */
    private static List<String> column(ExampleSet set, int index) {
        return IntStream.range(0, set.size()).mapToObj(row -> set.getValueAsString(row, set.getAttributes().get(index)))
                .collect(Collectors.toList());
    }

    @Test
    void listOfVariablesGivesTimestampThenTheVariablesOfTheRowsBetweenTheDates() throws Exception {
        ExampleSet set = read(process("read_list"));

        // Timestamp comes first, then the chosen variables in the order saved in Variables.
        assertEquals(List.of("Timestamp", "T_OVEN - 2", "GRADE - 5", "MAINT_DATE - 4"), header(set));
        assertEquals(Ontology.NUMERICAL, set.getAttributes().get(1).getValueType());
        assertEquals(Ontology.NOMINAL, set.getAttributes().get(2).getValueType());
        assertEquals(List.of("2026-03-02 06:00:00", "2026-03-02 14:00:00", "2026-03-02 22:00:00",
                "2026-03-03 06:00:00", "2026-03-03 14:00:00", "2026-03-03 22:00:00"), column(set, 0));
        assertEquals(List.of("183.0", "183.25", "183.5", "184.5", "184.75", "185.0"), column(set, 1));
        assertEquals(List.of("C", "B", "A", "B", "A", "C"), column(set, 2));
        // MAINT_DATE is a datetime variable and prints in the same format as Timestamp.
        assertEquals("2026-02-25 14:00:00", column(set, 3).get(0));
    }

    @Test
    void aDateRangeHoldingOneRowStillReadsEveryVariable() throws Exception {
        // With To_date at 07:00 only the 06:00 row remains, and each of the four columns still has
        // a value for it.
        ExampleSet set = read(process("read_list", "To_date", "2026-03-02 07:00:00"));

        assertEquals(List.of("2026-03-02 06:00:00", "183.0", "C", "2026-02-25 14:00:00"),
                IntStream.range(0, 4).mapToObj(i -> column(set, i).get(0)).collect(Collectors.toList()));
    }

    @Test
    void allVariablesAreReadUnderTheirKeys() throws Exception {
        ExampleSet set = read(process("read_all"));

        assertEquals("Timestamp", header(set).get(0));
        // The order after Timestamp is not asserted; the names are compared after sorting.
        assertEquals(List.of("GRADE - 5", "MAINT_DATE - 4", "OPERATOR - 6", "P_DIE - 3", "TS - 1", "T_OVEN - 2"),
                header(set).stream().skip(1).sorted().collect(Collectors.toList()));
        int pressure = header(set).indexOf("P_DIE - 3");
        assertEquals(Ontology.NUMERICAL, set.getAttributes().get(pressure).getValueType());
        assertEquals(List.of("13.75", "11.5", "12.25", "13.0", "13.75", "11.5"), column(set, pressure));
    }

    @Test
    void datagroupsGiveTheirVariablesInGroupOrder() throws Exception {
        ExampleSet set = read(process("read_datagroups"));

        // Datagroup reads give bare tags without the " - id" suffix, in group order.
        assertEquals(List.of("Timestamp", "T_OVEN", "MAINT_DATE", "GRADE", "OPERATOR", "P_DIE"), header(set));
        assertEquals(List.of("Alice", "Bruno", "Chloe", "Alice", "Bruno", "Chloe"), column(set, 4));
        assertEquals("13.75", column(set, 5).get(0));
    }

    @Test
    void localNameDisplayNamesTheColumnsByLocalNames() throws Exception {
        ExampleSet set = read(process("read_list", "Choose_name_to_display", "Local"));

        // Local names replace the tag but keep the id suffix, while Timestamp stays as it is.
        assertEquals(List.of("Timestamp", "Temp four - 2", "Qualite - 5", "Date maintenance - 4"), header(set));
    }

    /**
     * Each row gives a case name, a Select_filters value and the expected rows as "day hour"
     * pairs; the pipe delimiter lets those pairs be separated by commas. For example, an empty
     * lower bound with 12.25 keeps P_DIE values 11.5, 12.25 and 11.5, so the upper bound is
     * inclusive. The values A:#:C keep grades C, A, A and C.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = '|', value = {
        "numerical range with an empty lower bound | P_DIE - 3!:!true!:!NUMERICAL!:!!:!12.25 | 02 14,02 22,03 22",
        "datetime range with only an upper bound | MAINT_DATE - 4!:!true!:!DATETIME!:!!:!2026-02-28 | 02 06",
        "datetime range with only a lower bound | MAINT_DATE - 4!:!true!:!DATETIME!:!2026-03-01 | 02 14,02 22,03 06,03 14,03 22",
        "discrete values | GRADE - 5!:!true!:!DISCRETE!:!A:#:C | 02 06,02 22,03 14,03 22",
        "excluding filter | GRADE - 5!:!false!:!DISCRETE!:!A | 02 06,02 14,03 06,03 22",
        "two filters together | P_DIE - 3!:!true!:!NUMERICAL!:!!:!12.25#!#GRADE - 5!:!true!:!DISCRETE!:!A | 02 22"})
    void selectFiltersKeepOnlyTheMatchingRows(String name, String filters, String days) throws Exception {
        ExampleSet set = read(process("read_list", "Select_filters", filters));

        // A pair such as "02 14" becomes 2026-03-02 14:00:00.
        List<String> expected = List.of(days.split(",")).stream()
                .map(day -> "2026-03-" + day.substring(0, 2) + " " + day.substring(3) + ":00:00").collect(Collectors.toList());
        assertEquals(expected, column(set, 0));
    }

    @Test
    void aReadTooLargeForOneCallIsPagedWithEveryColumnInPlace(@TempDir Path dir) throws Exception {
        // Sizes of the generated memory base. The last row is checked for every variable, so a
        // page that loses or shifts a column fails.
        int rows = 55_000;
        int variables = 24;
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode data = (ObjectNode) mapper.readTree(PelderoTestPlatform.SAMPLE_DATA.toFile());
        // The new memory base is appended to the first client of the sample data.
        ObjectNode mb = ((ArrayNode) data.get("clients").get(0).get("memoryBases")).addObject()
                .put("bcId", 20).put("uuid", "big-20").put("name", "Big line").put("order", 100);
        ArrayNode vars = mb.putArray("variables");
        // The timestamp variable has id 100, and V1 to V24 get ids 101 to 124.
        vars.addObject().put("bcId", 100).put("tag", "TS").put("type", "DATETIME");
        for (int v = 1; v <= variables; v++) {
            vars.addObject().put("bcId", 100 + v).put("tag", "V" + v).put("type", "NUMERICAL");
        }
        ArrayNode table = mb.putArray("rows");
        for (int r = 0; r < rows; r++) {
            // Row r is START plus r minutes, formatted as yyyyMMdd_HHmmss. Variable v holds
            // v*100000+r, so each cell is unique; for example, V3 in row 10 holds 300010.
            ArrayNode row = table.addArray().add(START.plusMinutes(r).format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")));
            for (int v = 1; v <= variables; v++) {
                row.add(v * 100_000 + r);
            }
        }
        Path file = dir.resolve("big.json");
        mapper.writeValue(file.toFile(), data);
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running.
        PelderoPlatformServer server = PelderoTestPlatform.start(file);
        PelderoTestPlatform.samplePlatform();
        PelderoTestPlatform.addApiKeyConnection("big", server.getPort());
        try {
            // The date range covers every generated row, and Memory_base uses the name - id form.
            Operator operator = process("read_all", "Connection", "//Local Repository/Connections/big", "Memory_base", "Big line - 20",
                    "From_date", "2026-01-01 00:00:00", "To_date", "2027-01-01 00:00:00");
            ExampleSet set = read(operator);

            assertEquals(rows, set.size());
            // Timestamp, the TS variable and the 24 numerical variables give 26 columns.
            assertEquals(variables + 2, set.getAttributes().size());
            for (Attribute attribute : set.getAttributes()) {
                // Only the V columns are checked. Their names are "V<n>" followed by a space, so
                // the number sits before the first space.
                if (!attribute.getName().startsWith("V")) {
                    continue;
                }
                int v = Integer.parseInt(attribute.getName().substring(1, attribute.getName().indexOf(' ')));
                // For V24 the last row must read 2400000 + 54999, which prints as 2454999.0.
                assertEquals(String.valueOf(v * 100_000.0 + rows - 1), set.getValueAsString(rows - 1, attribute), attribute.getName());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    void aRefusedSizingCallIsReportedWithItsCauseNotAsTooMuchData() throws Exception {
        List<String> messages = PelderoTestPlatform.logged(() -> {
            // A comma in the numerical bound makes the request fail with 400. The read returns
            // null and logs that cause.
            assertNull(read(process("read_list", "Select_filters", "P_DIE - 3!:!true!:!NUMERICAL!:!12,5!:!")));
            return null;
        });

        assertTrue(messages.stream().anyMatch(m -> m.startsWith("Reading from Peldero failed") && m.contains("400 Bad Request")));
        assertFalse(messages.stream().anyMatch(m -> m.startsWith("Too much data")));
    }

    @Test
    void noRowInTheDateRangeDeliversNothing() throws Exception {
        // A range after all sample rows gives null, not an empty set.
        assertNull(read(process("read_list", "From_date", "2027-01-01 00:00:00", "To_date", "2027-02-01 00:00:00")));
    }

    @Test
    void anUnknownMemoryBaseDeliversNothing() throws Exception {
        assertNull(read(process("read_list", "Memory_base", "Nowhere - 99")));
    }

    @Test
    void aWrongApiKeyDeliversNothingAndTheRightOneThenReads() throws Exception {
        // A failed read with a wrong key must not stop the next read, with the default connection,
        // from succeeding.
        assertNull(read(process("read_list", "Connection", "//Local Repository/Connections/wrong_key", "Memory_base", "Extruder - 12")));
        assertNotNull(read(process("read_list", "Memory_base", "Extruder - 12")));
    }
}
