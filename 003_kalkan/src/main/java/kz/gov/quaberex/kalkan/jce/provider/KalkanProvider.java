package kz.gov.quaberex.kalkan.jce.provider;

import java.security.Provider;

/**
 * The "KALKAN" provider: the token key stores, the token random source, the software signatures
 * and an X.509 certificate factory (Bouncy Castle's).
 */
public final class KalkanProvider extends Provider {

    public static final String PROVIDER_NAME = "KALKAN";

    private static final String STORES = "kz.gov.quaberex.kalkan.pcsc.keystores.";

    static {
        // the native digests and software signatures (libkalkancrypto.so on java.library.path)
        System.loadLibrary("kalkancrypto");
    }

    public KalkanProvider() {
        super(PROVIDER_NAME, "1.0", "KALKAN provider: token key stores, signatures, certificates");

        // Five token store types; each is found by KeyStore.getInstance(type, "KALKAN").
        for (String store : new String[]{"AKKaztokenStore", "AKKZIDCardStore", "AKEToken72KStore", "AKJaCartaStore", "AKKorganSStore"}) {
            put("KeyStore." + store, STORES + store);
        }
        put("SecureRandom.AKSecureRandom", "kz.gov.quaberex.kalkan.pcsc.generators.AKSecureRandom");

        put("Signature.SHA1withRSA", "kz.gov.quaberex.kalkan.jce.provider.JDKKalkanRSASignature");
        // The alias lets Signature.getInstance look SHA1withRSA up by its OID.
        put("Alg.Alias.Signature.1.2.840.113549.1.1.5", "SHA1withRSA");
        // The $ names a nested class of JDKKalkanGOST3410Signer.
        put("Signature.ECGOST34310", "kz.gov.quaberex.kalkan.jce.provider.JDKKalkanGOST3410Signer$Kalkanecgost3410");
        put("Alg.Alias.Signature.1.2.398.3.10.1.1.1.2", "ECGOST34310");

        // This class comes from Bouncy Castle, so that library must be on the classpath.
        put("CertificateFactory.X509", "org.bouncycastle.jce.provider.JDKX509CertificateFactory");
        put("Alg.Alias.CertificateFactory.X.509", "X509");
    }
}
