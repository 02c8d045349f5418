/*
 * Checks suggestions against the operator's current parameters. The Peldero, Memory_base and
 * Datagroups lists for read_datagroups come from the host through Launcher.suggest, while the
 * Variables list for read_list comes from calling VariableSuggestionProvider directly. Suggestions
 * come back as objects and are compared as their string forms.
 */
package com.peldero.extension.suggestionProvider;

import static com.peldero.extension.PelderoTestPlatform.process;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.rapidminer.launcher.Launcher;
import com.rapidminer.operator.Operator;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SuggestionProvidersTest {

    private static List<String> suggest(Operator operator, String parameter) {
        return Launcher.suggest(operator, parameter).stream().map(String::valueOf).collect(Collectors.toList());
    }

    @Test
    void pelderoNamesMemoryBasesAndDatagroupsAreSuggestedFromTheServer() throws Exception {
        Operator operator = process("read_datagroups");

        assertEquals(List.of("acme.peldero.example", "acme.lab.peldero.example"), suggest(operator, "Peldero"));
        assertEquals(List.of("Extrusion line - 12", "Packaging - 14"), suggest(operator, "Memory_base"));
        assertEquals(List.of("Oven - 1", "Quality - 2"), suggest(operator, "Datagroups"));
        // Changing Memory_base changes which datagroups are offered.
        assertEquals(List.of("Belt - 3"), suggest(process("read_datagroups", "Memory_base", "Packaging - 14"), "Datagroups"));
    }

    @Test
    void variablesAreSuggestedUnderTheChosenNameDisplay() throws Exception {
        Operator operator = process("read_list");
        VariableSuggestionProvider provider = new VariableSuggestionProvider();
        // Resets the provider's static variable map, so no map set by an earlier test is used.
        VariableSuggestionProvider.setVariableMap(null);

        // Under read_list's saved settings the tags are listed, sorted as strings, so TS - 1 comes
        // before T_OVEN - 2.
        assertEquals(List.of("GRADE - 5", "MAINT_DATE - 4", "OPERATOR - 6", "P_DIE - 3", "TS - 1", "T_OVEN - 2"),
                provider.getSuggestions(operator, null));
        // With Standard, each tag is replaced by its standard name and the id is kept. The list is
        // sorted again, which moves Timestamp - 1 to the end.
        operator.setParameter("Choose_name_to_display", "Standard");
        assertEquals(List.of("Die pressure - 3", "Last maintenance - 4", "Oven temperature - 2", "Quality grade - 5",
                "Shift operator - 6", "Timestamp - 1"), provider.getSuggestions(operator, null));
        // Switching to Packaging - 14 returns that base's own variables in the same sorted,
        // id-suffixed form.
        operator.setParameter("Memory_base", "Packaging - 14");
        assertEquals(List.of("Belt speed - 11", "Reject reason - 12", "Timestamp - 10"), provider.getSuggestions(operator, null));
    }
}
