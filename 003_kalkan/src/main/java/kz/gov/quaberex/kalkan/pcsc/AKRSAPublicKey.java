/*
 * Wraps an RSA modulus as a PublicKey with the exponent fixed at 65537 and encodes it on request
 * as an X.509 SubjectPublicKeyInfo.
 */
package kz.gov.quaberex.kalkan.pcsc;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.PublicKey;

import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequenceGenerator;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class AKRSAPublicKey implements PublicKey {

    private byte[] modulus;
    private BigInteger publicExponent;

    public AKRSAPublicKey(byte[] modulus) {
        // DER integers are signed, so a modulus whose first byte has its top bit set gets a
        // leading zero byte to stay positive. For example, a 256-byte modulus starting 0xC3 is
        // stored as 257 bytes starting 0x00 0xC3. An empty array throws
        // ArrayIndexOutOfBoundsException here.
        if ((modulus[0] & 0xFF) > 127) {
            this.modulus = new byte[modulus.length + 1];
            System.arraycopy(modulus, 0, this.modulus, 1, modulus.length);
        } else
            this.modulus = modulus;
        this.publicExponent = BigInteger.valueOf(0x10001);
    }

    public String getAlgorithm() {
        return "RSA";
    }

    public String getFormat() {
        return "X.509";
    }

    public byte[] getEncoded() {
        byte[] ret = null;
        try {
            ByteArrayOutputStream pkSeqOut = new ByteArrayOutputStream();
            DERSequenceGenerator pkSeqGen = new DERSequenceGenerator(pkSeqOut);
            DERInteger pkModulus = new DERInteger(modulus);
            DERInteger pkPubExp = new DERInteger(publicExponent);
            pkSeqGen.addObject(pkModulus);
            pkSeqGen.addObject(pkPubExp);
            pkSeqGen.close();
            pkSeqOut.close();

            // Uses the rsaEncryption OID with no parameters around the inner SEQUENCE of modulus
            // and exponent. On any exception the message goes to stderr and getEncoded returns
            // null.
            DERObjectIdentifier oi = new DERObjectIdentifier("1.2.840.113549.1.1.1");
            SubjectPublicKeyInfo pkInfo = new SubjectPublicKeyInfo(new AlgorithmIdentifier(oi), pkSeqOut.toByteArray());
            ret = pkInfo.getDEREncoded();
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
        return ret;
    }

}
