/*
 * Holds a GOST 34.310 public key as three parts: the algorithm OID string, optional DER-encoded
 * parameters and the raw key bytes. The getters hand back the stored arrays themselves. getEncoded
 * rebuilds an X.509 SubjectPublicKeyInfo from the three parts.
 */
package kz.gov.quaberex.kalkan.jce.provider;

import java.io.IOException;
import java.security.PublicKey;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * Software GOST 34.310 public key for JDKKalkanGOST3410Signer: the algorithm OID, the DER
 * parameters and the raw key bytes, as the native verifier takes them.
 */
public class JCEECPublicKey implements PublicKey {

    private final String algOid;
    private final byte[] paramsBytes;
    private final byte[] keyBytes;

    public JCEECPublicKey(String algOid, byte[] paramsBytes, byte[] keyBytes) {
        this.algOid = algOid;
        this.paramsBytes = paramsBytes;
        this.keyBytes = keyBytes;
    }

    public String getAlgOid() {
        return algOid;
    }

    public byte[] getParamsBytes() {
        return paramsBytes;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public String getAlgorithm() {
        return "ECGOST34310";
    }

    public String getFormat() {
        return "X.509";
    }

    public byte[] getEncoded() {
        try {
            // A null paramsBytes gives an AlgorithmIdentifier without parameters; otherwise the
            // bytes are parsed as one DER object.
            DERObject params = paramsBytes == null ? null : new ASN1InputStream(paramsBytes).readObject();
            // The raw key bytes are wrapped in an OCTET STRING before becoming the key field of
            // SubjectPublicKeyInfo.
            return new SubjectPublicKeyInfo(new AlgorithmIdentifier(new DERObjectIdentifier(algOid), params), new DEROctetString(keyBytes)).getDEREncoded();
        } catch (IOException e) {
            // A parameter parse failure is reported as a null encoding, not as an exception.
            return null;
        }
    }
}
