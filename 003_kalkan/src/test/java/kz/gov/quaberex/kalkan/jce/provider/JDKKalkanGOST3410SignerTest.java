/*
 * Tests the KALKAN provider's ECGOST34310 Signature with keys built in software. A Bouncy Castle
 * key pair on the GostR3410-2001-CryptoPro-A curve is repackaged once per class as JCEECPrivateKey
 * and JCEECPublicKey. One test signs and verifies with them; the other checks that foreign key
 * types and a wrong-length signature are refused. Both tests share the static keys, so they depend
 * on keys() having run first, as @BeforeClass ensures.
 */
package kz.gov.quaberex.kalkan.jce.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import kz.gov.quaberex.kalkan.asn1.knca.KNCAObjectIdentifiers;
import org.bouncycastle.asn1.cryptopro.ECGOST3410NamedCurves;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.junit.BeforeClass;
import org.junit.Test;

public class JDKKalkanGOST3410SignerTest {

    private static final byte[] MESSAGE = "payment order 27".getBytes();

    private static JCEECPrivateKey privateKey;
    private static JCEECPublicKey publicKey;

    @BeforeClass
    public static void keys() {
        // The lookups below ask for this provider by the name KALKAN.
        Security.addProvider(new KalkanProvider());
        // a key pair on the native library's curve: the 32-byte secret, X||Y
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(ECGOST3410NamedCurves.getByName("GostR3410-2001-CryptoPro-A"), new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        // BigInteger.toByteArray is a signed big-endian form. It can be 33 bytes, with a leading
        // zero when the top bit is set, or shorter when leading bytes are zero, and it is handed
        // to the key class as is.
        privateKey = new JCEECPrivateKey(((ECPrivateKeyParameters) pair.getPrivate()).getD().toByteArray());
        // The code expects the uncompressed encoding 04 || X || Y, 65 bytes on this 256-bit curve.
        // Copying bytes 1 to 64 drops the 04 prefix.
        byte[] point = ((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded();
        // The second argument is null: only the algorithm OID and the raw point are supplied.
        publicKey = new JCEECPublicKey(KNCAObjectIdentifiers.gost34310_2004.getId(), null, Arrays.copyOfRange(point, 1, 65));
    }

    /**
     * Re-initializes the given Signature for verification, so the object that just signed can be
     * reused as the verifier.
     */
    private static boolean verify(Signature signature, byte[] message, byte[] sig) throws Exception {
        signature.initVerify(publicKey);
        signature.update(message);
        return signature.verify(sig);
    }

    @Test
    public void signsAndVerifiesWithASoftwareKey() throws Exception {
        Signature kalkan = Signature.getInstance("ECGOST34310", "KALKAN");
        kalkan.initSign(privateKey);
        kalkan.update(MESSAGE);
        byte[] sig = kalkan.sign();

        // 64 bytes means two 32-byte values for this 256-bit curve.
        assertEquals(64, sig.length);
        assertTrue(verify(kalkan, MESSAGE, sig));
        // Changing one character of the message must make the same signature fail.
        assertFalse(verify(kalkan, "payment order 28".getBytes(), sig));
    }

    @Test
    public void refusesKeysOfOtherTypesAndShortSignatures() throws Exception {
        Signature kalkan = Signature.getInstance("ECGOST34310", "KALKAN");
        try {
            // An RSA private key must be refused at initSign with InvalidKeyException; fail() runs
            // only if nothing was thrown.
            kalkan.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
            fail();
        } catch (InvalidKeyException expected) {
        }
        try {
            // A standard JDK EC public key is refused too, even though it is also elliptic-curve.
            kalkan.initVerify(KeyPairGenerator.getInstance("EC").generateKeyPair().getPublic());
            fail();
        } catch (InvalidKeyException expected) {
        }
        try {
            // A 32-byte signature, half the 64 produced above, must raise SignatureException
            // rather than return false.
            verify(kalkan, MESSAGE, new byte[32]);
            fail();
        } catch (SignatureException expected) {
        }
    }
}
