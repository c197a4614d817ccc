/*
 * Produces and checks GOST signatures. The message is hashed in Java with the supplied Digest, and
 * only the final hash goes to the native SignHash or VerifyHashEx routine. The init methods accept
 * only JCEECPrivateKey or JCEECPublicKey, copy the key material into fields and reset the digest.
 * The update methods feed the digest. engineSign or engineVerify then finishes the hash with
 * doFinal, which also resets the digest for the next message under the same key. Kalkanecgost3410
 * fixes the digest to KalkanGOST3411Digest.
 */
package kz.gov.quaberex.kalkan.jce.provider;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.AlgorithmParameterSpec;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.crypto.Digest;
import kz.gov.quaberex.kalkan.crypto.digests.KalkanGOST3411Digest;

public class JDKKalkanGOST3410Signer extends SignatureSpi implements PKCSObjectIdentifiers, X509ObjectIdentifiers {
    /**
     * engineSign passes the output buffer capacity in SignatureSize[0] and treats any nonzero
     * return as failure.
     */
    private native int SignHash(byte[] Hash, int HashSize, byte[] PrKey, int PrKeySize, byte[] Signature, int[] SignatureSize);
    private native int VerifyHashEx(byte[] Hash, int HashSize, String AlgOid, byte[] PubKeyParams, int PubKeyParamsSize, byte[] PubKey, int PubKeySize, byte[]Signature,int[] SignatureSize);
    Digest digest = null;

    /**
     * These fields hold raw key material for the natives: the public fields come from
     * engineInitVerify and privateKeyBytes from engineInitSign. A null value means the object was
     * not initialized, and it makes sign or verify throw.
     */
    byte[] publicKeyBytes = null;
    byte[] privateKeyBytes = null;
    String publicKeyAlgOid = "";
    byte[] publicKeyParams = null;


    protected JDKKalkanGOST3410Signer(Digest digest) {
        super();
        this.digest = digest;
    }

    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
        if (publicKey instanceof JCEECPublicKey) {
            publicKeyBytes = ((JCEECPublicKey) publicKey).getKeyBytes();
            publicKeyAlgOid = ((JCEECPublicKey) publicKey).getAlgOid();
            publicKeyParams = ((JCEECPublicKey) publicKey).getParamsBytes();

            // Resetting drops data fed before init, so the hash covers only input supplied
            // afterwards.
            digest.reset();
        } else
            throw new InvalidKeyException("Can't recognize key " + publicKey.toString());
    }

    /**
     * The SecureRandom is ignored.
     */
    protected void engineInitSign(PrivateKey privateKey, SecureRandom random) throws InvalidKeyException {
        engineInitSign(privateKey);
    }

    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        if (privateKey instanceof JCEECPrivateKey) {
            privateKeyBytes = privateKey.getEncoded();

            digest.reset();
        } else
            throw new InvalidKeyException("Can't recognize key " + privateKey.toString());
    }

    protected void engineUpdate(byte b) throws SignatureException {
        digest.update(b);
    }

    protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
        digest.update(b, off, len);
    }

    protected byte[] engineSign() throws SignatureException {
        if (privateKeyBytes == null)
            throw new SignatureException("The private key is empty");

        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);


        // Slot 0 carries the 64-byte buffer capacity into the native call, and the full 64-byte
        // buffer is returned as is.
        int[] signatureSizeValue = new int[16]; //16-ти ичейка необходимо
        signatureSizeValue[0] = 64;
        byte[] signatureOut = new byte[signatureSizeValue[0]];
        int result = SignHash(hash,hash.length,privateKeyBytes,privateKeyBytes.length,signatureOut,signatureSizeValue);

        if (result != 0)
            throw new SignatureException("Signature error: " + result);

        return signatureOut;
    }

    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
        if (publicKeyBytes == null)
            throw new SignatureException("The public key is empty");

        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);

        // Without curve parameters the native still receives a non-null one-byte array, but with a
        // size of 0.
        int publicKeyParamsSize = 0;
        byte[] params = publicKeyParams;
        if (params == null) {
            params = new byte[1];
            params[0] = 0x00;
        } else
            publicKeyParamsSize = params.length;

        int[] signatureSizeValue = new int[16]; //16-ти ичейка необходимо
        // Here slot 0 holds the actual signature length, e.g. 64 for a 64-byte signature.
        signatureSizeValue[0] = sigBytes.length;

        int result =  VerifyHashEx(hash,hash.length,publicKeyAlgOid,params,publicKeyParamsSize,publicKeyBytes,publicKeyBytes.length,sigBytes,signatureSizeValue);

        // A negative status throws, 0 means the signature is valid, and a positive value yields
        // false.
        if (result < 0)
            throw new SignatureException("Verify error");

        return result == 0;
    }

    /**
     * None of the three parameter methods is supported; each one throws
     * UnsupportedOperationException.
     */
    protected void engineSetParameter(AlgorithmParameterSpec params) {
        throw new UnsupportedOperationException("engineSetParameter unsupported");
    }

    /**
     * @deprecated
     */
    protected void engineSetParameter(String param, Object value) {
        throw new UnsupportedOperationException("engineSetParameter unsupported");
    }

    /**
     * @deprecated
     */
    protected Object engineGetParameter(String param) {
        throw new UnsupportedOperationException("engineSetParameter unsupported");
    }

    /**
     * Public no-argument variant bound to KalkanGOST3411Digest.
     */
    public static class Kalkanecgost3410 extends JDKKalkanGOST3410Signer {
        public Kalkanecgost3410() {
            super(new KalkanGOST3411Digest());
        }
    }

}
