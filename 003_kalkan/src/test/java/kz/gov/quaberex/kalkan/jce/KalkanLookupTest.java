/*
 * Checks that the cpGetInstance factories of KalkanCipher, KalkanMac and KalkanSecretKeyFactory
 * return working JCE objects when given only an algorithm, a provider name or a Provider object.
 * It does this by comparing their output with the JDK's own lookups. It also checks that an
 * unknown algorithm or provider name raises the standard JCE exception.
 */
package kz.gov.quaberex.kalkan.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class KalkanLookupTest {

    /**
     * One fixed AES key, shared by every comparison so that both implementations get the same key.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec(new byte[16], "AES");

    @Test
    public void findsCipherMacAndKeyFactoryWithAndWithoutProvider() throws Exception {
        Cipher cipher = KalkanCipher.cpGetInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, KEY);
        // The plain JDK lookup gives the reference output. With no mode named, both sides use
        // their default, so the 20 input bytes must pad to identical ciphertext: 32 bytes, two
        // 16-byte blocks, on the JDK side.
        Cipher jdk = Cipher.getInstance("AES");
        jdk.init(Cipher.ENCRYPT_MODE, KEY);
        assertArrayEquals(jdk.doFinal(new byte[20]), cipher.doFinal(new byte[20]));

        Mac mac = KalkanMac.cpGetInstance("HmacSHA256", "SunJCE");
        mac.init(KEY);
        // Naming SunJCE must give an object bound to that provider. HMAC-SHA256 yields a 32-byte
        // tag whatever the input length, here 3 bytes.
        assertEquals("SunJCE", mac.getProvider().getName());
        assertEquals(32, mac.doFinal(new byte[3]).length);

        // This is the Provider-object overload. The derived 128-bit key must equal the default
        // lookup's key for the same password, 8-byte salt and 10 iterations.
        SecretKeyFactory f = KalkanSecretKeyFactory.cpGetInstance("PBKDF2WithHmacSHA256", Security.getProvider("SunJCE"));
        byte[] key = f.generateSecret(new PBEKeySpec("pw".toCharArray(), new byte[8], 10, 128)).getEncoded();
        assertArrayEquals(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec("pw".toCharArray(), new byte[8], 10, 128)).getEncoded(), key);
    }

    @Test(expected = NoSuchAlgorithmException.class)
    public void unknownAlgorithmIsRefused() throws Exception {
        // The lookup itself must throw, before any init is reached.
        KalkanMac.cpGetInstance("NoSuchMac");
    }

    @Test(expected = NoSuchProviderException.class)
    public void unknownProviderIsRefused() throws Exception {
        // A provider name that is not installed gives NoSuchProviderException even though AES
        // itself exists.
        KalkanCipher.cpGetInstance("AES", "NoSuchProvider");
    }
}
