/*
 * Builds HttpResponse objects from literal bodies and checks getValue and getRecord. Values are
 * read at one or two key levels and returned as strings. Every miss, wrong shape or unreadable
 * body gives "" or an empty record rather than an exception.
 */
package com.e.ioex_android_vpn_device_app.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The JSON reading that the status report's handler rests on. */
@RunWith(RobolectricTestRunner.class)
public class HttpResponseTest {

    @Test
    public void readsTopLevelAndNestedValues() {
        HttpResponse response = new HttpResponse(200, "{\"status\":\"1\",\"data\":{\"id\":\"7\",\"count\":2}}");
        assertEquals("1", response.getValue("status"));
        assertEquals("7", response.getValue("data", "id"));
        // A numeric JSON value such as 2 comes back as the string "2".
        assertEquals("2", response.getValue("data", "count"));
        assertEquals("7", response.getRecord("data").get("id"));
    }

    @Test
    public void missingKeysAndBadBodiesGiveEmptyValues() {
        HttpResponse response = new HttpResponse(200, "{\"status\":\"1\",\"data\":{\"id\":\"7\"}}");
        assertEquals("", response.getValue("missing"));
        // An object asked for as a plain value gives "", not its JSON text.
        assertEquals("", response.getValue("data"));
        assertEquals("", response.getValue("data", "missing"));
        // Descending into a string value also gives "".
        assertEquals("", response.getValue("status", "id"));
        assertTrue(response.getRecord("status").isEmpty());
        // Empty and non-JSON bodies give "" instead of throwing.
        assertEquals("", new HttpResponse(200, "").getValue("status"));
        assertEquals("", new HttpResponse(200, "not json").getValue("status"));
    }
}
