/*
 * Tests the KALKAN digests against reference results. KalkanSha1Digest is compared with the JDK's
 * SHA-1, and KalkanGOST3411Digest with a fixed hex value. Bouncy Castle's HMac running on
 * KalkanSha1Digest is compared with the JDK's HmacSHA1. Every test hashes the same fixed message.
 */
package kz.gov.quaberex.kalkan.crypto.digests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kz.gov.quaberex.kalkan.jce.provider.KalkanProvider;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.BeforeClass;
import org.junit.Test;

public class KalkanDigestTest {

    private static final byte[] MESSAGE = "The quick brown fox jumps over the lazy dog".getBytes();

    @BeforeClass
    public static void loadProvider() {
        // Only constructed, not registered: loading the class runs its static block, which loads
        // the native kalkancrypto library.
        new KalkanProvider();
    }

    private static byte[] hash(Digest digest) {
        byte[] out = new byte[digest.getDigestSize()];
        digest.update(MESSAGE, 0, MESSAGE.length);
        // doFinal must report the full digest size as the number of bytes written.
        assertEquals(out.length, digest.doFinal(out, 0));
        return out;
    }

    @Test
    public void sha1AndGost3411DigestsOfAMessage() throws Exception {
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(MESSAGE), hash(new KalkanSha1Digest()));
        // the GOST 34.11 vector of the test parameter set
        assertEquals("77b7fa410c9ac58a25f49bca7d0468c9296529315eaca76bd1a10f376d1f4294",
                new BigInteger(1, hash(new KalkanGOST3411Digest())).toString(16));
    }

    @Test
    public void hmacSha1OnTheSha1DigestPadsTheKeyToTheSha1Block() throws Exception {
        byte[] key = "key".getBytes();
        // HMac takes the block size from the digest, so the 3-byte key is zero-padded to SHA-1's
        // 64-byte block, as HmacSHA1 does.
        HMac hmac = new HMac(new KalkanSha1Digest());
        hmac.init(new KeyParameter(key));
        hmac.update(MESSAGE, 0, MESSAGE.length);
        byte[] out = new byte[hmac.getMacSize()];
        hmac.doFinal(out, 0);
        Mac expected = Mac.getInstance("HmacSHA1");
        expected.init(new SecretKeySpec(key, "HmacSHA1"));
        assertArrayEquals(expected.doFinal(MESSAGE), out);
    }
}
