package kz.gov.quaberex.kalkan.jce.provider;

import java.security.PrivateKey;

/**
 * Software GOST 34.310 private key for JDKKalkanGOST3410Signer: its encoding is what the native
 * signer takes.
 */
public class JCEECPrivateKey implements PrivateKey {

    private final byte[] encoded;

    public JCEECPrivateKey(byte[] encoded) {
        // Copied here and in getEncoded, so no caller can change the key bytes.
        this.encoded = encoded.clone();
    }

    public String getAlgorithm() {
        return "ECGOST34310";
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
