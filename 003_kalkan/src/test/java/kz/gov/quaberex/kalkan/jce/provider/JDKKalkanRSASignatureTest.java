/*
 * Tests the KALKAN provider's SHA1withRSA Signature with software keys. A JDK-generated RSA
 * private key is rewrapped from PKCS#8 into the provider's JDKKalkanRSAPrivateKey. Its signatures
 * must verify both under KALKAN and under the JDK's SunRsaSign. Wrong key types and overlong
 * signatures must be refused. The provider is registered once before all tests.
 */
package kz.gov.quaberex.kalkan.jce.provider;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.BeforeClass;
import org.junit.Test;

public class JDKKalkanRSASignatureTest {

    private static final byte[] MESSAGE = "payment order 27".getBytes();

    @BeforeClass
    public static void addProvider() {
        Security.addProvider(new KalkanProvider());
    }

    private static KeyPair rsaKeys(int bits) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(bits);
        return generator.generateKeyPair();
    }

    private static boolean verify(Signature signature, KeyPair keys, byte[] message, byte[] sig) throws Exception {
        signature.initVerify(keys.getPublic());
        signature.update(message);
        return signature.verify(sig);
    }

    @Test
    public void signsAndVerifiesWithASoftwareKey() throws Exception {
        Signature kalkan = Signature.getInstance("SHA1withRSA", "KALKAN");
        // Runs at two key sizes, re-initializing the same Signature object for each.
        for (int bits : new int[]{2048, 1024}) {
            KeyPair keys = rsaKeys(bits);
            // getEncoded of a JDK RSA private key is a PKCS#8 PrivateKeyInfo. Its privateKey field
            // holds the DER PKCS#1 RSAPrivateKey structure, and those bytes are what
            // JDKKalkanRSAPrivateKey receives.
            byte[] pkcs1 = PrivateKeyInfo.getInstance(ASN1Object.fromByteArray(keys.getPrivate().getEncoded()))
                    .getPrivateKey().getDEREncoded();
            kalkan.initSign(new JDKKalkanRSAPrivateKey(pkcs1));
            kalkan.update(MESSAGE);
            byte[] sig = kalkan.sign();

            assertTrue(verify(kalkan, keys, MESSAGE, sig));
            // Verifying with SunRsaSign shows the signature is standard PKCS#1 v1.5 with SHA-1,
            // not merely consistent with KALKAN's own verifier.
            assertTrue(verify(Signature.getInstance("SHA1withRSA", "SunRsaSign"), keys, MESSAGE, sig));
            assertFalse(verify(kalkan, keys, "payment order 28".getBytes(), sig));
        }
    }

    @Test
    public void refusesKeysOfOtherTypesAndOverlongSignatures() throws Exception {
        Signature kalkan = Signature.getInstance("SHA1withRSA", "KALKAN");
        KeyPair keys = rsaKeys(1024);
        try {
            // The JDK RSA private key, not rewrapped, must be refused. So initSign does not take
            // just any RSAPrivateKey.
            kalkan.initSign(keys.getPrivate());
            fail();
        } catch (InvalidKeyException expected) {
        }
        try {
            kalkan.initVerify(KeyPairGenerator.getInstance("EC").generateKeyPair().getPublic());
            fail();
        } catch (InvalidKeyException expected) {
        }
        try {
            // 300 bytes is longer than the 128-byte modulus of a 1024-bit key, and must raise
            // SignatureException rather than return false.
            verify(kalkan, keys, MESSAGE, new byte[300]);
            fail();
        } catch (SignatureException expected) {
        }
    }
}
