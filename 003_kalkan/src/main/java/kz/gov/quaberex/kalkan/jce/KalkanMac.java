/*
 * Creates javax.crypto.Mac objects through KalkanSecurity.getImpl with the service type "Mac". The
 * returned array gives the MacSpi in slot 0 and the Provider in slot 1, and both go to the
 * protected constructor. Overloads either leave the provider choice to getImpl or require a
 * non-empty name or a non-null Provider.
 */
package kz.gov.quaberex.kalkan.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

import javax.crypto.Mac;
import javax.crypto.MacSpi;

public class KalkanMac extends Mac{

    protected KalkanMac(MacSpi macSpi, Provider provider, String algorithm) {
        super(macSpi, provider, algorithm);
    }

    public static Mac cpGetInstance(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        // The String cast sends null to the provider-name overload of getImpl.
        Object[] objs = KalkanSecurity.getImpl(algorithm, "Mac", (String)null);
        return new KalkanMac((MacSpi)objs[0], (Provider)objs[1], algorithm);
    }

    public static Mac cpGetInstance(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException {
        // Both null and an empty string end in IllegalArgumentException, for example
        // cpGetInstance(alg, "").
        if(provider != null && provider.length() != 0) {
            Object[] objs = KalkanSecurity.getImpl(algorithm, "Mac", provider);
            return new KalkanMac((MacSpi)objs[0], (Provider)objs[1], algorithm);
        } else {
            throw new IllegalArgumentException("missing provider");
        }
    }

    public static Mac cpGetInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        if(provider == null) {
            throw new IllegalArgumentException("missing provider");
        } else {
            Object[] objs = KalkanSecurity.getImpl(algorithm, "Mac", provider);
            return new KalkanMac((MacSpi)objs[0], (Provider)objs[1], algorithm);
        }
    }

}
