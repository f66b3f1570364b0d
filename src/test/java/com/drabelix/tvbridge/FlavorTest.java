/*
 * Robolectric tests of Flavor.signData, which takes a JSON request string and returns text chosen
 * by its type. request() builds that JSON with fixed session fields, a numeric userId and a Base64
 * payload. The tests check three cases: "sig" gives a repeatable 64-character value that changes
 * with the payload or the user, "nonce" gives a different non-empty value on each call, and any
 * other type gives an empty string.
 */
package com.drabelix.tvbridge;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class FlavorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String request(String type, int userId, String payload) {
        // URL_SAFE writes - and _ in place of + and /, and NO_WRAP leaves out line breaks.
        String encoded = Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        return "{\"type\":\"" + type + "\",\"ipAddress\":\"10.0.0.2\",\"applicationId\":\"app\","
                + "\"deviceId\":\"dev\",\"visitId\":\"visit\",\"userId\":" + userId + ",\"profileId\":3,"
                + "\"nonce\":\"n1\",\"payload\":\"" + encoded + "\"}";
    }

    @Test
    public void signsTheDecodedPayloadForTheSession() {
        String signature = new Flavor().signData(context, request("sig", 7, "{\"a\":\"?>\"}"));

        assertEquals(64, signature.length());
        assertEquals(signature, new Flavor().signData(context, request("sig", 7, "{\"a\":\"?>\"}")));
        // One changed character in the payload changes the signature.
        assertNotEquals(signature, new Flavor().signData(context, request("sig", 7, "{\"a\":\"?<\"}")));
        // The same payload signed for user 8 instead of 7 also differs.
        assertNotEquals(signature, new Flavor().signData(context, request("sig", 8, "{\"a\":\"?>\"}")));
    }

    @Test
    public void givesAFreshNonceEachCall() {
        String first = new Flavor().signData(context, request("nonce", 7, ""));
        String second = new Flavor().signData(context, request("nonce", 7, ""));

        assertFalse(first.isEmpty());
        assertNotEquals(first, second);
    }

    @Test
    public void signsNothingForAnUnknownType() {
        assertEquals("", new Flavor().signData(context, request("other", 7, "{}")));
    }
}
