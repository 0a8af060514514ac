/*
 * Checks that Jackson.get returns the given default when a path runs through a non-object value,
 * names a missing key, or meets a value of another type than the default, and otherwise gives the
 * value as the default's type.
 */
package com.cytelix.game.jackson;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JacksonTest {

    @Test
    public void aBrokenPathOrAnotherTypeGivesTheDefault() throws Exception {
        Jackson json = JacksonParser.parser("{\"data\":{\"lamp\":\"off\",\"title\":\"维护\",\"top\":0.2}}", Jackson.class);
        assertEquals("", json.get("", "data", "lamp", "title"));
        assertEquals("", json.get("", "data", "notice", "title"));
        assertEquals("0.15", json.get("0.15", "data", "top"));
        assertEquals(0.2f, json.get(0f, "data", "top"), 0.001f);
    }
}
