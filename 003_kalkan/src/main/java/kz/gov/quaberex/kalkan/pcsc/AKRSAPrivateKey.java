package kz.gov.quaberex.kalkan.pcsc;

import java.security.PrivateKey;

import kz.gov.quaberex.kalkan.pcsc.tokens.AKToken;

/**
 * RSA private key that stays on a token: the token and the key's id there. It has no encoding;
 * sign with getToken().sign("RSA", data, getKeyId()).
 */
public class AKRSAPrivateKey implements PrivateKey {

    /**
     * The key only refers to its token; every signature goes through the token's own sign call.
     */
    private final AKToken token;
    /**
     * The slot of the key on the token.
     */
    private final byte keyId;

    public AKRSAPrivateKey(AKToken token, byte keyId) {
        this.token = token;
        this.keyId = keyId;
    }

    public AKToken getToken() {
        return token;
    }

    public byte getKeyId() {
        return keyId;
    }

    public String getAlgorithm() {
        return "RSA";
    }

    /**
     * Format and encoding are both null because this object holds no key bytes to give out.
     */
    public String getFormat() {
        return null;
    }

    public byte[] getEncoded() {
        return null;
    }
}
