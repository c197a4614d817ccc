/*
 * Wraps raw public key bytes as a PublicKey whose getEncoded builds a new X.509
 * SubjectPublicKeyInfo on each call.
 */
package kz.gov.quaberex.kalkan.pcsc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PublicKey;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequenceGenerator;
import kz.gov.quaberex.kalkan.asn1.knca.KNCAObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class AKGOST34310PublicKey implements PublicKey {
    private byte[] keyData;

    public AKGOST34310PublicKey(byte[] keyData) {
        this.keyData = keyData;
    }

    public String getAlgorithm() {
        return "ECGOST34310";
    }

    public String getFormat() {
        return "X.509";
    }

    public byte[] getEncoded() {
        DERObject params = null;
        // The algorithm parameters are a DER sequence of two OIDs, gost34310_2004_PKIGOVKZ_A
        // followed by gost34311_95_TestParamSet. The sequence is written to bytes and read back
        // because AlgorithmIdentifier takes an ASN.1 object, not a generator. If an IOException
        // occurs, params stays null.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DERSequenceGenerator seqGen = new DERSequenceGenerator(baos);
            seqGen.addObject(KNCAObjectIdentifiers.gost34310_2004_PKIGOVKZ_A);
            seqGen.addObject(KNCAObjectIdentifiers.gost34311_95_TestParamSet);
            seqGen.close();
            baos.close();

            ASN1InputStream asn1is = new ASN1InputStream(baos.toByteArray());
            params = asn1is.readObject();
            asn1is.close();
        } catch (IOException e) {

        }

        // The key bytes are stored unparsed as an OCTET STRING under the gost34310_2004 algorithm
        // OID.
        SubjectPublicKeyInfo pkInfo = new SubjectPublicKeyInfo(new AlgorithmIdentifier(KNCAObjectIdentifiers.gost34310_2004, params), new DEROctetString(keyData));
        return pkInfo.getDEREncoded();
    }
}
