/*
 * Each test opens a token key store by type through KALKAN, then works with it. For load, the
 * stream carries the reader name and the password is the PIN. Each test ends with store(null,
 * null), which the writes test shows disconnects the token and removes it from TokenDispatcher.
 * Beyond the KeyStore API, the tests take the AKToken from TokenDispatcher.INSTANCE for raw
 * signing, key generation and public keys. They check the results with standard JDK and Bouncy
 * Castle verifiers.
 */
package kz.gov.quaberex.kalkan.pcsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.digests.GOST3411Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;

import kz.gov.quaberex.kalkan.exception.KALKANCardException;
import kz.gov.quaberex.kalkan.jce.provider.KalkanProvider;
import kz.gov.quaberex.kalkan.pcsc.tokens.AKToken;
import kz.gov.quaberex.kalkan.util.encoders.Hex;
import stubs.pcsc.SimReaders;

/**
 * The token key stores through the KALKAN provider, on the stand-in card readers.
 */
public class TokenStoreTest {

    /**
     * Aliases are the hex encoding of the object names rsa and gost that every card lists.
     */
    private static final String RSA = Hex.encodeStr("rsa".getBytes());
    private static final String GOST = Hex.encodeStr("gost".getBytes());
    /**
     * Each row holds a key store type, then the reader name SimReaders gives for it.
     */
    private static final String[][] TOKENS = {
        {"AKEToken72KStore", SimReaders.ETOKEN72K}, {"AKJaCartaStore", SimReaders.JACARTA},
        {"AKKaztokenStore", SimReaders.KAZTOKEN}, {"AKKZIDCardStore", SimReaders.KZIDCARD}};

    @BeforeClass
    public static void readers() {
        // The readers must exist before any load. Bouncy Castle is added for the BC GOST verifier
        // used below.
        SimReaders.install();
        Security.addProvider(new KalkanProvider());
        Security.addProvider(new BouncyCastleProvider());
    }

    private static KeyStore load(String type, String reader, String pin) throws Exception {
        KeyStore ks = KeyStore.getInstance(type, "KALKAN");
        // The stream is not a key store file: its bytes are the reader name.
        ks.load(new ByteArrayInputStream(reader.getBytes()), pin.toCharArray());
        return ks;
    }

    @Test
    public void opensEachStoreWithItsCertificatesAndKeys() throws Exception {
        // AKKorganSStore is opened only in this test, on the ID card reader, and not in the other
        // loops.
        String[][] stores = {TOKENS[0], TOKENS[1], TOKENS[2], TOKENS[3], {"AKKorganSStore", SimReaders.KZIDCARD}};
        for (String[] t : stores) {
            KeyStore ks = load(t[0], t[1], SimReaders.PIN);
            assertTrue(t[0], Collections.list(ks.aliases()).containsAll(java.util.Arrays.asList(RSA, GOST)));
            assertEquals("RSA", ks.getCertificate(RSA).getPublicKey().getAlgorithm());
            assertTrue(ks.getKey(RSA, null) instanceof AKRSAPrivateKey);
            assertEquals("ECGOST3410", ks.getCertificate(GOST).getPublicKey().getAlgorithm());
            assertTrue(ks.getKey(GOST, null) instanceof AKGOST34310PrivateKey);
            // Ends the session, so the next store or test connects afresh.
            ks.store(null, null);
        }
        // Opened directly with guest as PIN, no verification takes place, yet the public part is
        // readable. The IIN field must be 12 digits.
        AKToken idCard = TokenDispatcher.INSTANCE.instantiateToken("AKKZIDCardStore", SimReaders.KZIDCARD, "guest");
        assertTrue(idCard.getPublicPartInfo("iin").matches("\\d{12}"));
        TokenDispatcher.INSTANCE.removeToken(idCard);
    }

    @Test
    public void wrongPinFailsWithTheTriesLeft() throws Exception {
        for (String[] t : TOKENS) {
            try {
                // load wraps the card error as an IOException whose cause is KALKANCardException.
                // With three tries, one wrong PIN leaves two, hence status 63C2.
                load(t[0], t[1], "0000");
                fail(t[0]);
            } catch (IOException e) {
                String msg = ((KALKANCardException) e.getCause()).getTopMessage();
                assertTrue(msg, msg.contains("VERIFYPIN") && msg.contains("63c2"));
            }
            // The right PIN afterwards resets the counter to three, so later loops and tests never
            // meet a blocked card.
            load(t[0], t[1], SimReaders.PIN).store(null, null);
        }
    }

    @Test
    public void unknownReaderAndStoreTypeAreRefused() throws Exception {
        try {
            // The message names the missing reader, which shows the failure came from the reader
            // lookup rather than the PIN.
            load("AKKaztokenStore", "No such reader", SimReaders.PIN);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("No such reader not found"));
        }
        try {
            // An unknown type fails already in KeyStore.getInstance, before load runs.
            load("AKNoSuchStore", SimReaders.KAZTOKEN, SimReaders.PIN);
            fail();
        } catch (KeyStoreException e) {
            // no such key store in the provider
        }
    }

    @Test
    public void writesAndDeletesCertificatesAndDisconnects() throws Exception {
        // A third entry, named copy, receives a duplicate of the GOST certificate.
        String alias = Hex.encodeStr("copy".getBytes());
        for (String[] t : TOKENS) {
            KeyStore ks = load(t[0], t[1], SimReaders.PIN);
            Certificate cert = ks.getCertificate(GOST);
            ks.setCertificateEntry(alias, cert);
            assertEquals(cert, ks.getCertificate(alias));
            // Deletion is skipped for the ID card store only. The other three must shrink by
            // exactly one entry and stop listing the alias.
            if (!t[0].equals("AKKZIDCardStore")) {
                int size = ks.size();
                ks.deleteEntry(alias);
                assertEquals(size - 1, ks.size());
                assertFalse(Collections.list(ks.aliases()).contains(alias));
            }
            ks.store(null, null);
            try {
                // After store the token must be gone from the dispatcher, so getToken throws.
                TokenDispatcher.INSTANCE.getToken(t[1]);
                fail(t[0]);
            } catch (KALKANCardException e) {
                // disconnected and removed
            }
        }
    }

    @Test
    public void aCertificateWriteTheCardRefusesIsReported() throws Exception {
        // the PIN guest skips the PIN check, and the vendor cards refuse writes without it
        for (String[] t : new String[][] {TOKENS[0], TOKENS[1]}) {
            // Only the first two rows, the vendor tokens, are covered. Reading the GOST
            // certificate still works under guest.
            KeyStore ks = load(t[0], t[1], "guest");
            try {
                ks.setCertificateEntry(Hex.encodeStr("copy".getBytes()), ks.getCertificate(GOST));
                fail(t[0]);
            } catch (KeyStoreException e) {
                // refused by the card
            }
            ks.store(null, null);
        }
    }

    @Test
    public void signsWithTheTokenKeysAndVerifiesWithTheCertificates() throws Exception {
        byte[] data = "data to sign".getBytes();
        // AKToken.sign takes input that is already hashed. RSA gets a ready DigestInfo and GOST a
        // ready 32-byte GOST 34.11 hash.
        byte[] digestInfo = sha256DigestInfo(data);
        GOST3411Digest digest = new GOST3411Digest();
        byte[] hash = new byte[32];
        digest.update(data, 0, data.length);
        digest.doFinal(hash, 0);

        for (String[] t : TOKENS) {
            KeyStore ks = load(t[0], t[1], SimReaders.PIN);
            // The token that load opened is fetched by reader name, so sign and getPublicKey work
            // on that same session.
            AKToken token = TokenDispatcher.INSTANCE.getToken(t[1]);
            byte rsaId = ((AKRSAPrivateKey) ks.getKey(RSA, null)).getKeyId();
            byte gostId = ((AKGOST34310PrivateKey) ks.getKey(GOST, null)).getKeyId();

            Signature v = Signature.getInstance("SHA256withRSA");
            v.initVerify(ks.getCertificate(RSA));
            v.update(data);
            // The JDK verifier rebuilds the SHA-256 DigestInfo from data. It passes only if the
            // token applied PKCS#1 v1.5 padding around the DigestInfo it was given.
            assertTrue(t[0], v.verify(token.sign(AKToken.RSA, digestInfo, rsaId)));
            // The token returns the modulus as unsigned big-endian bytes; BigInteger(1, ...) reads
            // them as positive.
            assertEquals(((RSAPublicKey) ks.getCertificate(RSA).getPublicKey()).getModulus(),
                    new java.math.BigInteger(1, token.getPublicKey(AKToken.RSA, rsaId)));

            v = Signature.getInstance("GOST3411withECGOST3410", "BC");
            v.initVerify(ks.getCertificate(GOST));
            v.update(data);
            // The BC verifier hashes data with GOST 34.11 itself, which must match the hash signed
            // by the token.
            assertTrue(t[0], v.verify(token.sign(AKToken.GOST, hash, gostId)));
            // Only the key octets inside each SubjectPublicKeyInfo are compared, so differing
            // parameter encodings do not matter.
            assertArrayEquals(keyOctets(ks.getCertificate(GOST).getPublicKey().getEncoded()),
                    keyOctets(new AKGOST34310PublicKey(token.getPublicKey(AKToken.GOST, gostId)).getEncoded()));
            ks.store(null, null);
        }
    }

    /**
     * Appends the 32-byte SHA-256 digest of data to the 19-byte DER prefix, giving a 51-byte
     * DigestInfo.
     */
    private static byte[] sha256DigestInfo(byte[] data) throws Exception {
        byte[] info = Hex.decode("3031300d060960864801650304020105000420");
        byte[] digestInfo = java.util.Arrays.copyOf(info, info.length + 32);
        System.arraycopy(MessageDigest.getInstance("SHA-256").digest(data), 0, digestInfo, info.length, 32);
        return digestInfo;
    }

    /**
     * Parses a DER SubjectPublicKeyInfo. The bit string's content, parsed again, is an octet
     * string for the GOST keys used here, and its contents are returned.
     */
    private static byte[] keyOctets(byte[] spki) throws IOException {
        SubjectPublicKeyInfo info = new SubjectPublicKeyInfo((org.bouncycastle.asn1.ASN1Sequence) ASN1Object.fromByteArray(spki));
        return ((ASN1OctetString) info.getPublicKey()).getOctets();
    }

    @Test
    public void generatesKeyPairsOnTheTokens() throws Exception {
        String alias = Hex.encodeStr("generated".getBytes());
        byte[] data = "data to sign".getBytes();
        for (String[] t : TOKENS) {
            KeyStore ks = load(t[0], t[1], SimReaders.PIN);
            AKToken token = TokenDispatcher.INSTANCE.getToken(t[1]);
            // Generates a 2048-bit RSA pair under the alias. The returned id must equal the key id
            // the already open store reports, so the store sees the new object without reloading.
            byte id = token.generateKeyPair(AKToken.RSA, alias, false, 2048);
            assertEquals(id, ((AKRSAPrivateKey) ks.getKey(alias, null)).getKeyId());

            Signature v = Signature.getInstance("SHA256withRSA");
            // The public key read back from the card is wrapped as a SubjectPublicKeyInfo and
            // decoded by the JDK KeyFactory for verification.
            byte[] spki = new AKRSAPublicKey(token.getPublicKey(AKToken.RSA, id)).getEncoded();
            v.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki)));
            v.update(data);
            assertTrue(t[0], v.verify(token.sign(AKToken.RSA, sha256DigestInfo(data), id)));
            // Removes the generated object so later loops and tests see only the original entries.
            token.deleteEntry(alias);
            ks.store(null, null);
        }
    }

    @Test
    public void givesRandomBytesOfAnOpenedToken() throws Exception {
        for (String[] t : TOKENS) {
            KeyStore ks = load(t[0], t[1], SimReaders.PIN);
            SecureRandom random = SecureRandom.getInstance("AKSecureRandom", "KALKAN");
            random.setSeed(t[1].getBytes());
            byte[] a = new byte[300];
            byte[] b = new byte[300];
            random.nextBytes(a);
            random.nextBytes(b);
            // Two 300-byte draws must differ and the first must not be all zeros. This shows that
            // bytes arrive, not that they are random.
            assertFalse(java.util.Arrays.equals(a, b));
            assertFalse(java.util.Arrays.equals(new byte[300], a));
            ks.store(null, null);
        }
    }
}
