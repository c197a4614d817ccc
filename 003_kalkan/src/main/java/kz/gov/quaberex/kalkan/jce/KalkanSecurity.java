/*
 * Resolves a JCA service type and algorithm to a new SPI instance together with the provider that
 * made it, returned as a two-element array {spi, provider}. The overload taking a provider name
 * picks a Provider, either by searching the installed ones or by name, and then delegates to the
 * Provider overload, which creates the instance.
 */
package kz.gov.quaberex.kalkan.jce;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;

/**
 * Finds the SPI of a JCA service: getImpl returns {spi, provider}.
 */
final class KalkanSecurity {

    private KalkanSecurity() {
    }

    /**
     * A null provider name searches the installed providers in order of preference.
     */
    static Object[] getImpl(String algorithm, String type, String provider) throws NoSuchAlgorithmException, NoSuchProviderException {
        if (provider == null) {
            // The first provider in preference order that has the service wins; if none has it,
            // NoSuchAlgorithmException follows.
            for (Provider p : Security.getProviders()) {
                if (p.getService(type, algorithm) != null) {
                    return getImpl(algorithm, type, p);
                }
            }
            throw new NoSuchAlgorithmException(algorithm + " " + type + " not available");
        }
        Provider p = Security.getProvider(provider);
        // An unknown provider name gives NoSuchProviderException, distinct from a known provider
        // that lacks the algorithm.
        if (p == null) {
            throw new NoSuchProviderException("no such provider: " + provider);
        }
        return getImpl(algorithm, type, p);
    }

    static Object[] getImpl(String algorithm, String type, Provider provider) throws NoSuchAlgorithmException {
        Provider.Service s = provider.getService(type, algorithm);
        if (s == null) {
            throw new NoSuchAlgorithmException(algorithm + " " + type + " not available from " + provider.getName());
        }
        // Index 0 holds the SPI and index 1 the provider, which is the order callers must read
        // them in.
        return new Object[]{s.newInstance(null), provider};
    }
}
