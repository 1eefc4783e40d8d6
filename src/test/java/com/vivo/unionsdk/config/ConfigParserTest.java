/*
 * Checks ConfigParser.parseConfig on a server config object: plain fields, the defaults for
 * missing ones, and itemEntities, which is read both as a JSON string holding an array and as a
 * real array. Parsing needs the itemEntities key and throws JSONException without it.
 */
package com.vivo.unionsdk.config;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The server config into SdkConfig and its ItemEntity list. */
@RunWith(RobolectricTestRunner.class)
public class ConfigParserTest {

    @Test
    public void parsesFieldsAndDefaults() throws JSONException {
        // itemEntities arrives here as a twice-escaped string holding three entries: a full item,
        // the number 7 and an empty object.
        SdkConfig config = ConfigParser.parseConfig("{\"rswitch\":true,\"bcount\":3,\"keys\":[\"k1\",\"k2\"],"
                + "\"pic\":\"p.png\",\"ml\":64,\"itemEntities\":\"[{\\\"type\\\":2,\\\"c1\\\":\\\"t\\\","
                + "\\\"ms\\\":[\\\"m1\\\",\\\"m2\\\"],\\\"uJ\\\":\\\"u\\\",\\\"eJ\\\":\\\"e\\\"},7,{}]\"}");
        assertTrue(config.getRSwitch());
        // Neither pswitch nor bswitch is in the input; the first reads false and the second true.
        assertFalse(config.getPSwitch());
        assertTrue(config.getBSwitch());
        assertEquals(3, config.getBCount());
        assertEquals(64, config.getMaxLength());
        assertEquals("[k1, k2]", config.getKeys().toString());
        assertEquals("p.png", config.getPicUrl());
        assertNull(config.getPushUsers());
        assertEquals(2, config.getItemEntities().size()); // the number is no item
        ItemEntity item = config.getItemEntities().get(0);
        assertEquals(2, item.getType());
        assertEquals("t", item.getTitle());
        assertArrayEquals(new String[] {"m1", "m2"}, item.getMessages());
        assertEquals("u", item.getUrlJump());
        assertEquals("e", item.getEventJump());
        assertNull(item.getSubtitle());
        // The empty object still becomes an item, with type -1.
        assertEquals(-1, config.getItemEntities().get(1).getType());

        // A config with only an empty itemEntities array gives bcount 1, a maximum length of 1024
        // and an empty item list.
        SdkConfig defaults = ConfigParser.parseConfig("{\"itemEntities\":[]}");
        assertEquals(1, defaults.getBCount());
        assertEquals(1024, defaults.getMaxLength());
        assertTrue(defaults.getItemEntities().isEmpty());
    }

    @Test(expected = JSONException.class)
    public void itemEntitiesAreRequired() throws JSONException {
        ConfigParser.parseConfig("{\"rswitch\":true}");
    }
}
