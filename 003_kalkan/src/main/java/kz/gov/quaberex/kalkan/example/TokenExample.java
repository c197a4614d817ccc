/*
 * Signs and verifies with token keys. main installs SimReaders, then registers the KALKAN and
 * Bouncy Castle providers, then calls run either with the three command-line arguments or once for
 * each of four fixed store type and reader pairs. The providers must be registered first, because
 * run asks for the store by the KALKAN name and for the GOST verifier by "BC". run loads a token
 * key store and gets the matching token from TokenDispatcher by the same reader name. For each
 * alias holding an RSA or GOST token key, it builds the hash form that the card takes, has the
 * token sign it, and verifies the signature in software with the certificate's public key.
 */
package kz.gov.quaberex.kalkan.example;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Collections;

import org.bouncycastle.crypto.digests.GOST3411Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import kz.gov.quaberex.kalkan.jce.provider.KalkanProvider;
import kz.gov.quaberex.kalkan.pcsc.AKGOST34310PrivateKey;
import kz.gov.quaberex.kalkan.pcsc.AKRSAPrivateKey;
import kz.gov.quaberex.kalkan.pcsc.TokenDispatcher;
import kz.gov.quaberex.kalkan.pcsc.tokens.AKToken;
import kz.gov.quaberex.kalkan.util.encoders.Hex;
import stubs.pcsc.SimReaders;

/**
 * Registers the KALKAN provider, opens a token key store on the stand-in card reader, lists its
 * aliases and signs with each token key; each signature is checked with the certificate's public
 * key. Arguments: store type, reader name, PIN; without them, each token type in turn.
 */
public class TokenExample {

    /** DigestInfo header of a SHA-256 hash. */
    private static final byte[] SHA256_DIGEST_INFO = Hex.decode("3031300d060960864801650304020105000420");

    public static void main(String[] args) throws Exception {
        // Called before any key store is loaded with a SimReaders reader name.
        SimReaders.install();
        Security.addProvider(new KalkanProvider());
        // Bouncy Castle checks the GOST signatures
        Security.addProvider(new BouncyCastleProvider());

        // Exactly three arguments are store type, reader and PIN; any other count, including none,
        // runs the fixed list instead.
        if (args.length == 3) {
            run(args[0], args[1], args[2]);
        } else {
            // The four runs share one PIN constant, and an exception in any run leaves main, so
            // the runs after it are skipped.
            run("AKEToken72KStore", SimReaders.ETOKEN72K, SimReaders.PIN);
            run("AKJaCartaStore", SimReaders.JACARTA, SimReaders.PIN);
            run("AKKaztokenStore", SimReaders.KAZTOKEN, SimReaders.PIN);
            run("AKKZIDCardStore", SimReaders.KZIDCARD, SimReaders.PIN);
        }
    }

    private static void run(String storeType, String reader, String pin) throws Exception {
        // Naming the provider makes the store come from KALKAN even if another installed provider
        // offers the same type.
        KeyStore ks = KeyStore.getInstance(storeType, KalkanProvider.PROVIDER_NAME);
        // The load stream carries the reader name as UTF-8 bytes rather than a key store file, and
        // the PIN is passed as the load password.
        ks.load(new ByteArrayInputStream(reader.getBytes(StandardCharsets.UTF_8)), pin.toCharArray());
        // The token object is needed to call sign directly, because the token keys have no
        // encoding to hand to a Signature.
        AKToken token = TokenDispatcher.INSTANCE.getToken(reader);
        // The data includes the reader name, so each run signs different bytes.
        byte[] data = ("signed on " + reader).getBytes(StandardCharsets.UTF_8);

        System.out.println(storeType + " on \"" + reader + "\", token " + token.getTokenId());
        for (String alias : Collections.list(ks.aliases())) {
            X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
            Key key = ks.getKey(alias, null);
            System.out.println("  alias " + alias + ": " + cert.getSubjectX500Principal());

            byte[] sig;
            Signature verifier;
            // The card's signing command takes a DigestInfo for RSA, so the 19-byte header is
            // placed in front of the 32-byte SHA-256 hash, giving 51 bytes.
            if (key instanceof AKRSAPrivateKey) {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(data);
                byte[] digestInfo = new byte[SHA256_DIGEST_INFO.length + hash.length];
                System.arraycopy(SHA256_DIGEST_INFO, 0, digestInfo, 0, SHA256_DIGEST_INFO.length);
                System.arraycopy(hash, 0, digestInfo, SHA256_DIGEST_INFO.length, hash.length);
                sig = token.sign(AKToken.RSA, digestInfo, ((AKRSAPrivateKey) key).getKeyId());
                // SHA256withRSA hashes the data itself, so it is fed the original data and not
                // digestInfo.
                verifier = Signature.getInstance("SHA256withRSA");
            } else if (key instanceof AKGOST34310PrivateKey) {
                // For GOST the card takes the bare 32-byte GOST 34.11 hash, computed here with
                // Bouncy Castle's digest.
                GOST3411Digest digest = new GOST3411Digest();
                byte[] hash = new byte[digest.getDigestSize()];
                digest.update(data, 0, data.length);
                digest.doFinal(hash, 0);
                sig = token.sign(AKToken.GOST, hash, ((AKGOST34310PrivateKey) key).getKeyId());
                verifier = Signature.getInstance("GOST3411withECGOST3410", "BC");
            } else {
                // Keys of any other type only get their alias line printed.
                continue;
            }
            verifier.initVerify(cert.getPublicKey());
            verifier.update(data);
            // Only the first 32 hex characters (16 bytes) of the signature are printed; substring
            // throws if the signature is shorter than that.
            System.out.println("    " + key.getAlgorithm() + " signature " + Hex.encodeStr(sig).substring(0, 32)
                    + "... verifies: " + verifier.verify(sig));
        }
        ks.store(null, null);
    }
}
