/*
 * Checks how ChannelRequest builds its header and body, and checks ChannelHttpPlugin's encrypt and
 * decrypt pair, all without a server.
 */
package com.cytelix.game.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytelix.game.Constants;
import com.cytelix.game.channel.http.ChannelHttpPlugin;
import com.cytelix.game.channel.http.ChannelRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestMapTest {

    @Test
    public void channelRequestCarriesDeviceIdSignatureAndEncryptedSecret() {
        Constants.attachApplication(RuntimeEnvironment.getApplication());
        // The null value must be left out of the body. The secret is moved into an encrypted
        // "__security" field whose JSON key gets a "__" prefix.
        ChannelRequest request = ChannelRequest.create().put("name", "alice").put("empty", null)
                .putSecret("password", "s3cret!");
        Map<String, String> header = request.buildHeader();
        Map<String, String> body = request.buildBody();

        assertFalse(header.get("did").isEmpty());
        // Sign must be exactly 32 lowercase hex characters.
        assertTrue(header.get("Sign").matches("[0-9a-f]{32}"));
        assertEquals("alice", body.get("name"));
        assertFalse(body.containsKey("empty"));
        assertFalse(body.containsKey("password"));
        assertEquals("{\"__password\":\"s3cret!\"}", ChannelHttpPlugin.decrypt(body.get("__security")));
        // Building the header again gives an equal map, so did and Sign do not change between
        // calls.
        assertEquals(header, request.buildHeader());
    }

    @Test
    public void encryptDecryptRoundTripKeepsEveryField() {
        String security = ChannelHttpPlugin.encrypt(Collections.singletonMap("code", "123456"));
        assertEquals("{\"__code\":\"123456\"}", ChannelHttpPlugin.decrypt(security));
        // Input that is not an encrypted payload decrypts to an empty string rather than throwing.
        assertEquals("", ChannelHttpPlugin.decrypt("bm90IGpzb24="));
    }
}
