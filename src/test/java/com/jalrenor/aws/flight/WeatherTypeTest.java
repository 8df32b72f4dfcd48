/*
 * Tests how `WeatherType.fromCommand` reads typed names and aliases. Unknown, blank or null input
 * gives null instead of a type. `commandNames` must offer exactly one name per type.
 */
package com.jalrenor.aws.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

/** WeatherType.fromCommand: spellings and aliases, refusals, and the suggested names covering every type once. */
class WeatherTypeTest {
    @Test
    void parsesNamesAliasesAndLooseSpellings() {
        // Surrounding spaces, case and hyphens are tolerated, so " Heavy-Rain " reads as
        // `HEAVY_RAIN`.
        assertEquals(WeatherType.HEAVY_RAIN, WeatherType.fromCommand(" Heavy-Rain "));
        assertEquals(WeatherType.CAT, WeatherType.fromCommand("clear air"));
        assertEquals(WeatherType.THUNDERSTORM, WeatherType.fromCommand("storm"));
        assertEquals(WeatherType.FOG, WeatherType.fromCommand("MIST"));
        assertEquals(WeatherType.SANDSTORM, WeatherType.fromCommand("haboob"));
        // A name with no match, a blank string or null returns null rather than throwing.
        assertNull(WeatherType.fromCommand("hail"));
        assertNull(WeatherType.fromCommand(" "));
        assertNull(WeatherType.fromCommand(null));
    }

    @Test
    void everySuggestedNameParsesToADifferentType() {
        String[] names = WeatherType.commandNames();
        EnumSet<WeatherType> parsed = EnumSet.noneOf(WeatherType.class);
        // Every suggested name is parsed into a set. The set must equal all types, and the count
        // must equal the number of types, so no two names resolve to the same type.
        Arrays.stream(names).map(WeatherType::fromCommand).forEach(parsed::add);
        assertEquals(EnumSet.allOf(WeatherType.class), parsed);
        assertEquals(WeatherType.values().length, names.length);
    }
}
