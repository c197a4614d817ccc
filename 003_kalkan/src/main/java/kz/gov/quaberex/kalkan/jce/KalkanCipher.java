/*
 * Builds javax.crypto.Cipher objects from the CipherSpi and Provider pair that
 * KalkanSecurity.getImpl returns, instead of from Cipher.getInstance. Each cpGetInstance overload
 * asks getImpl for the "Cipher" service. It casts element 0 of the result to the SPI and element 1
 * to the provider, then passes both with the requested algorithm name to the protected
 * constructor. The overloads differ only in how the provider is chosen.
 */
package kz.gov.quaberex.kalkan.jce;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;

public class KalkanCipher extends Cipher  {

    protected KalkanCipher(CipherSpi cipherSpi, Provider provider, String algorithm) {
        super(cipherSpi, provider, algorithm);
    }

    public static Cipher cpGetInstance(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException{
        // Casting null to String picks getImpl's String overload, since getImpl is also called
        // with a Provider argument.
        Object[] objs =KalkanSecurity.getImpl(algorithm, "Cipher", (String)null);
        return new KalkanCipher((CipherSpi)objs[0], (Provider)objs[1], algorithm);
    }

    /**
     * A null or empty provider name is rejected with IllegalArgumentException before any lookup,
     * so only the one-argument form lets getImpl choose the provider.
     */
    public static Cipher cpGetInstance(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException{
        if (provider == null || provider.length() == 0) {
            throw new IllegalArgumentException("missing provider");
        } else {
            Object[] objs =KalkanSecurity.getImpl(algorithm, "Cipher", provider);
            return new KalkanCipher((CipherSpi)objs[0], (Provider)objs[1], algorithm);
        }
    }

    /**
     * A null Provider object is rejected before lookup; the algorithm name is not checked here.
     */
    public static Cipher cpGetInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException{
        if (provider == null) {
            throw new IllegalArgumentException("missing provider");
        }

        Object[] objs =KalkanSecurity.getImpl(algorithm, "Cipher", provider);
        return new KalkanCipher((CipherSpi)objs[0], (Provider)objs[1], algorithm);
    }

    public void cpInit(int opmode, Key key, AlgorithmParameterSpec aps) throws InvalidKeyException, InvalidAlgorithmParameterException {
    }
}
