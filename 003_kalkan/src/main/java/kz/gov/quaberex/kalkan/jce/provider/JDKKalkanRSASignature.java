/*
 * Signs and verifies RSA signatures by hashing the message in Java with SHA-1 and passing only the
 * hash to the native SignHash and VerifyHash routines, together with the constant HashAlg. Signing
 * requires a JDKKalkanRSAPrivateKey, whose encoded form goes to the native signer. Verification
 * accepts any RSAPublicKey and trims its encoded bytes before the native call. Each init resets
 * the digest, and doFinal in sign or verify finishes it. Both the output of engineSign and the
 * input of engineVerify pass through ByteUtils.inverseCopyByte.
 */
package kz.gov.quaberex.kalkan.jce.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import kz.gov.quaberex.kalkan.util.ByteUtils;

public class JDKKalkanRSASignature extends SignatureSpi {
	
	private Digest digest;
    private JDKKalkanRSAPrivateKey privKey;
    private PublicKey pubKey;
    
	private native int SignHash(byte[] bufIn, int sizeBufIn, int nHAlg, byte[] rsaBuf, int rsaBufSize, byte[] hSignData,int[] SizeSignData);
	private native  int VerifyHash(byte[] bufIn, int sizeHashBuf, int nHAlg, byte[] rsaBuf, int rsaBufSize,byte[] bufSignature, int sizebufSignature);
	/**
	 * Passed as nHAlg to both native calls alongside the SHA-1 hash.
	 */
	private static final int HashAlg = 32772;
	   
   
   public JDKKalkanRSASignature()
   {
	   
       digest = new SHA1Digest();
       privKey = null;
       pubKey = null;
   }
    
    protected void engineInitVerify(PublicKey publicKey)
        throws InvalidKeyException
    {
        if (!(publicKey instanceof RSAPublicKey))
        {
            throw new InvalidKeyException("Supplied key ("
                            + getType(publicKey) + ") is not a RSAPublicKey instance");
        }
        this.pubKey = publicKey;
        digest.reset();
    }

    protected void engineInitSign(PrivateKey privateKey)
        throws InvalidKeyException
    {
        if (!(privateKey instanceof JDKKalkanRSAPrivateKey))
        {
            throw new InvalidKeyException("Supplied key ("
                            + getType(privateKey) + ") is not a JDKKalkanRSAPrivateKey instance");
        }
        this.privKey = (JDKKalkanRSAPrivateKey) privateKey;
        digest.reset();
    }

    /**
     * Gives a null-safe class name for the InvalidKeyException messages; a null key ends up as the
     * text "null" in the message.
     */
    private String getType(Object o)
    {
        if (o == null)
        {
            return null;
        }
        return o.getClass().getName();
    }

    protected void engineUpdate(byte b)
        throws SignatureException
    {
        digest.update(b);
    }

    protected void engineUpdate(byte[] b, int off, int len)
        throws SignatureException
    {
        digest.update(b, off, len);
    }

    protected byte[] engineSign()
        throws SignatureException
    {
        if (privKey == null) {
        	
            throw new SignatureException("Signer is not ready: private key is empty");
        }
        
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        
        // SizeSignData[0] goes in as the 1024-byte buffer capacity and is read back as the
        // signature length. For example, if the native sets it to 256, only the first 256 bytes
        // are copied into sign.
        int[] SizeSignData = new int[16];
        SizeSignData[0] = 1024;
        byte[] buf_signature = new byte[SizeSignData[0]];
        byte[] rsaBuf = privKey.getEncoded();
        
        int rc = SignHash(hash, hash.length, HashAlg, rsaBuf, rsaBuf.length, buf_signature,SizeSignData);
        
        // Any nonzero status is a failure and is included in the message.
        if (rc != 0)
        	throw new SignatureException("Signature error: " + rc);
        byte[] sign = new byte[SizeSignData[0]];
        System.arraycopy(buf_signature, 0, sign, 0, SizeSignData[0]); 
        return ByteUtils.inverseCopyByte(sign,  0,  sign.length);
    }

    protected boolean engineVerify(byte[] sigBytes)
        throws SignatureException
    {
    	 // The incoming signature goes through the same helper that engineSign applies to its
    	 // output, and this happens before any other check.
    	 sigBytes = ByteUtils.inverseCopyByte(sigBytes, 0, sigBytes.length);
    	if (pubKey == null) 
    		throw new SignatureException("Signer is not ready: public key is empty");
    	
    	byte[] hash = new byte[digest.getDigestSize()];
         digest.doFinal(hash, 0);

         // The encoded public key is trimmed before the native call: the first two bytes are kept
         // and the next bytesToStrip bytes are dropped, 24 when the encoding is at least 293 bytes
         // long and otherwise 22. For example, a 294-byte encoding becomes 270 bytes: bytes 0–1
         // followed by bytes 26–293.
         byte[] rsaBuf = pubKey.getEncoded();
         int bytesToStrip = 0;
         if(rsaBuf.length >= 293) bytesToStrip = 24; else  bytesToStrip = 22;
         byte[] rsaBufNew = new byte[rsaBuf.length - bytesToStrip];
         System.arraycopy(rsaBuf, 0, rsaBufNew, 0, 2);
         System.arraycopy(rsaBuf, bytesToStrip+ 2, rsaBufNew, 2, rsaBuf.length - bytesToStrip - 2);
         
         int rc = VerifyHash(hash, hash.length, HashAlg, rsaBufNew, rsaBufNew.length, sigBytes, sigBytes.length);
         
         // A negative status throws, 0 means the signature matches, and a positive value returns
         // false.
         if (rc < 0)
         	throw new SignatureException("Verify error");

         return rc == 0;
    	
    }

    /**
     * Neither setter is supported, while the getters return null instead of throwing.
     */
    protected void engineSetParameter(AlgorithmParameterSpec params)
    {
        throw new UnsupportedOperationException(
                "engineSetParameter unsupported");
    }

    /**
     * @param param the parameter to set
     * @param value the value to set it to.
     * @deprecated replaced with #engineSetParameter(java.security.spec.AlgorithmParameterSpec)
     */
    protected void engineSetParameter(String param, Object value)
    {
        throw new UnsupportedOperationException(
                "engineSetParameter unsupported");
    }

    /**
     * @param param the parameter to get the value of.
     * @deprecated
     */
    protected Object engineGetParameter(String param)
    {
    	return null;
    }

    /**
     * @return null
     */
    protected AlgorithmParameters engineGetParameters()
    {
    	return null;
    }

}
