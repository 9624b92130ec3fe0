/*
 * Checks that OrderlyJSONObject parses a response envelope, keeps a nested object's keys in the
 * order they appear in the text, converts values between types on read, and rejects malformed text
 * with OrderlyJSONException.
 */
package jp.calnenor.pm2.spapp.ordelyjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderlyJSONObjectTest {

    @Test
    public void envelopeDataKeepsDocumentOrder() throws Exception {
        OrderlyJSONObject envelope = new OrderlyJSONObject("{\"code\":200,\"message\":\"\",\"user\":{\"user_id\":\"15\"},"
                + "\"data\":{\"10\":{\"purpose_id\":10,\"purpose_name\":\"友達\\n募集\"},\"2\":{\"purpose_id\":\"2\",\"purpose_name\":null},"
                + "\"33\":{\"purpose_id\":33,\"tags\":[1,\"7\",{\"a\":true}]}}}");

        assertEquals(200, envelope.getInt("code"));
        OrderlyJSONObject data = envelope.getJSONObject("data");
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // The order "10", "2", "33" is neither numeric nor string-sorted, so this passes only if
        // document order is kept.
        assertEquals(List.of("10", "2", "33"), keys);
        assertEquals("友達\n募集", data.getJSONObject("10").getString("purpose_name"));
        // The string "2" is read as the int 2, as "7" is read by optInt below.
        assertEquals(2, data.getJSONObject("2").getInt("purpose_id"));
        assertTrue(data.getJSONObject("2").isNull("purpose_name"));
        OrderlyJSONArray tags = data.getJSONObject("33").optJSONArray("tags");
        assertEquals(7, tags.optInt(1, 0));
        assertEquals("{\"a\":true}", tags.getJSONObject(2).toString());
        assertNull(data.optJSONObject("99"));
        // A missing key gives "" from optString.
        assertEquals("", data.getJSONObject("33").optString("purpose_name"));
    }

    @Test(expected = OrderlyJSONException.class)
    public void brokenTextIsRejected() throws Exception {
        // The value after "1": is missing.
        new OrderlyJSONObject("{\"code\":200,\"data\":{\"1\":}");
    }
}
