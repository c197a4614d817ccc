/*
 * Carries the parameters a key generator needs to act on a hardware token: the token itself, the
 * key alias, an exchange flag and a key length. The token is either passed in directly or looked
 * up by name through the dispatcher singleton.
 */
package kz.gov.quaberex.kalkan.pcsc.generators;

import java.security.spec.AlgorithmParameterSpec;

import kz.gov.quaberex.kalkan.exception.KALKANCardException;
import kz.gov.quaberex.kalkan.pcsc.TokenDispatcher;
import kz.gov.quaberex.kalkan.pcsc.tokens.AKToken;

public class AKAlgorithmParameterSpec implements AlgorithmParameterSpec {

    private AKToken token;
    private boolean isXch = false;
    private String alias;
    
    /**
     * Stays 0 unless set by the key-length constructor or by setKeyLength.
     */
    private int keyLength;

    public AKAlgorithmParameterSpec(AKToken token, String alias, boolean isXch) {
        this.token = token;
        this.alias = alias;
        this.isXch = isXch;
    }
    
    /**
     * Resolves the token by name. If the lookup throws, the trace is printed and token stays null,
     * so getToken can later return null.
     */
    public AKAlgorithmParameterSpec(String tName, String alias, int keyLength) {
        try {
            token = TokenDispatcher.INSTANCE.getToken(tName);
        } catch (KALKANCardException ex) {
            ex.printStackTrace();
        }
        this.alias = alias;
        this.isXch = false;
        this.keyLength = keyLength;
    }
    
    public AKAlgorithmParameterSpec(String tName, String alias, boolean isXch) {
        try {
            token = TokenDispatcher.INSTANCE.getToken(tName);
        } catch (KALKANCardException ex) {
            ex.printStackTrace();
        }	
        this.alias = alias;
        this.isXch = isXch;
    }

    public AKToken getToken() {
        return token;
    }

    public boolean isXch() {
        return isXch;
    }

    public String getAlias() {
        return alias;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }
}
