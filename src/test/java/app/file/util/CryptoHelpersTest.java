/*
 * Robolectric unit tests that pin down the string cipher round trip, the MD5 helper, URL hashing,
 * and which gateway paths are chosen for channel encryption. Each test calls static helpers
 * directly, so no server or setup is needed.
 */
package app.file.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.encrypt.EncryptedBodyBuilder;
import app.net.encrypt.UrlHashHelper;

@RunWith(RobolectricTestRunner.class)
public class CryptoHelpersTest {

    static final String KEY = "0123456789abcdef01234567";

    @Test
    public void stringCipherRoundTripsAndRefusesAnotherKey() {
        // The cipher text must differ from the input, and decrypting it with the same key must
        // restore the exact JSON, including the non-ASCII name.
        String cipher = StringCipher.encrypt("{\"page\":1,\"name\":\"商品\"}", KEY);
        assertNotEquals("{\"page\":1,\"name\":\"商品\"}", cipher);
        assertEquals("{\"page\":1,\"name\":\"商品\"}", StringCipher.decrypt(cipher, KEY));
        // Decrypting with a different key must not return the plaintext.
        assertNotEquals("{\"page\":1,\"name\":\"商品\"}", StringCipher.decrypt(cipher, "76543210fedcba9876543210"));
        // Encryption with the key "short" must return null instead of throwing.
        assertNull(StringCipher.encrypt("x", "short"));
    }

    @Test
    public void md5AndUrlHash() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Hex("abc", null));
        // The test expects that splitting the input between the two arguments does not change the
        // digest.
        assertEquals(Md5Util.md5Hex("ab", "c"), Md5Util.md5Hex("abc", null));
        // base64("https://a/") = "aHR0cHM6Ly9hLw=="
        assertEquals(Md5Util.md5Hex("aHR0cHM6Ly9hLw==", null), UrlHashHelper.hashUrl("https://a/"));
        // An empty URL hashes to null.
        assertNull(UrlHashHelper.hashUrl(""));
    }

    @Test
    public void onlyGwGenericNewnaPathsAreChannelEncrypted() {
        // Only the first path counts as a target; the "na" segment, a path ending at "newna", and
        // text that is not a URL all give false.
        assertTrue(EncryptedBodyBuilder.isTargetUrl("https://h/gw/generic/app/newna/m/getReleaseData"));
        assertFalse(EncryptedBodyBuilder.isTargetUrl("https://h/gw/generic/app/na/m/getReleaseData"));
        assertFalse(EncryptedBodyBuilder.isTargetUrl("https://h/gw/generic/newna"));
        assertFalse(EncryptedBodyBuilder.isTargetUrl("not a url"));
    }
}
