package kz.gov.quaberex.kalkan.jce.provider;

import java.security.PrivateKey;

/**
 * Software RSA private key for JDKKalkanRSASignature: its encoding (a PKCS#1 RSAPrivateKey) is
 * what the native signer takes.
 */
public class JDKKalkanRSAPrivateKey implements PrivateKey {

    private final byte[] encoded;

    public JDKKalkanRSAPrivateKey(byte[] encoded) {
        // Copied here and in getEncoded, so the PKCS#1 bytes cannot be changed from outside.
        this.encoded = encoded.clone();
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return "PKCS#1";
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
