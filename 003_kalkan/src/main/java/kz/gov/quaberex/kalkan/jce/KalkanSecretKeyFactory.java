/*
 * Creates javax.crypto.SecretKeyFactory objects by asking KalkanSecurity.getImpl for the
 * "SecretKeyFactory" service. The first array element is cast to SecretKeyFactorySpi and the
 * second to Provider, and both are wrapped with the algorithm name. The three overloads let
 * getImpl pick the provider, take a provider name, or take a Provider object. The last two reject
 * a missing provider with IllegalArgumentException before any lookup.
 */
package kz.gov.quaberex.kalkan.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

import javax.crypto.SecretKeyFactory;
import javax.crypto.SecretKeyFactorySpi;

public class KalkanSecretKeyFactory  extends SecretKeyFactory {

    protected KalkanSecretKeyFactory(SecretKeyFactorySpi keyFacSpi, Provider provider, String algorithm) {
        super(keyFacSpi, provider, algorithm);
    }

    public static SecretKeyFactory cpGetInstance(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException {
        // Casting null to String makes the call resolve to getImpl's provider-name overload rather
        // than its Provider overload.
        Object[] objs = KalkanSecurity.getImpl(algorithm, "SecretKeyFactory", (String)null);
        return new KalkanSecretKeyFactory((SecretKeyFactorySpi)objs[0], (Provider)objs[1], algorithm);
    }

    public static SecretKeyFactory cpGetInstance(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException {
        // A null name or an empty name such as "" skips the lookup and throws
        // IllegalArgumentException.
        if(provider != null && provider.length() != 0) {
            Object[] objs = KalkanSecurity.getImpl(algorithm, "SecretKeyFactory", provider);
            return new KalkanSecretKeyFactory((SecretKeyFactorySpi)objs[0], (Provider)objs[1], algorithm);
        } else {
            throw new IllegalArgumentException("missing provider");
        }
    }

    public static SecretKeyFactory cpGetInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        // Only null is rejected here; a non-null Provider goes straight to getImpl.
        if(provider == null) {
            throw new IllegalArgumentException("missing provider");
        } else {
            Object[] objs = KalkanSecurity.getImpl(algorithm, "SecretKeyFactory", provider);
            return new KalkanSecretKeyFactory((SecretKeyFactorySpi)objs[0], (Provider)objs[1], algorithm);
        }
    }

}
