/*
 * Round-trips a Shanghai address through the AesCipher singleton and expects Base64 output that
 * differs from the input and decrypts back. With a blank key and IV, it expects encryption to give
 * an empty result.
 */
package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void encryptedTextDecryptsBackAndABlankKeyGivesNothing() {
        String secret = "上海市浦东新区 31.2,121.5";
        AesCipher.INSTANCE.setKeyAndIv("weather-key", "weather-iv");
        String sealed = AesCipher.INSTANCE.encryptToBase64(secret);
        assertNotEquals(secret, sealed);
        assertEquals(secret, AesCipher.INSTANCE.decryptFromBase64(sealed));

        AesCipher.INSTANCE.setKeyAndIv("", "");
        assertEquals("", AesCipher.INSTANCE.encryptToBase64(secret));
    }
}
