/*
 * Provides a SHA-1 ExtendedDigest that works like the GOST digest. Bytes are buffered in a Vector
 * and hashed at once by the native GetHashSha1 method when doFinal runs. On success, doFinal
 * copies the result into the caller's array and clears the buffer. On failure it returns -1 and
 * keeps the buffered data. The native method must be linked before the first doFinal.
 */
package kz.gov.quaberex.kalkan.crypto.digests;

import java.io.IOException;
import java.util.Vector;

import org.bouncycastle.crypto.ExtendedDigest;
import kz.gov.quaberex.kalkan.util.Arrays;

public class KalkanSha1Digest implements ExtendedDigest {

    private static final int DIGEST_LENGTH = 20;
    private Vector<Byte> digestData = new Vector<Byte>();

    public KalkanSha1Digest() {
    }

    native private int GetHashSha1(byte[] bytesToHash, int bytesToHashSize, byte[] hash, int[] hashSize);

    /**
     * The cloned Vector lets this copy and the original take further input independently.
     */
    public KalkanSha1Digest(KalkanSha1Digest qd) {
        reset();
        digestData = (Vector<Byte>) qd.digestData.clone();
    }

    public String getAlgorithmName() {
        return "SHA-1";
    }

    public int getDigestSize() {
        return DIGEST_LENGTH;
    }

    public void update(byte in) {
        digestData.add(in);
    }

    public void update(byte[] in, int inOff, int len) {
        while (len > 0) {
            update(in[inOff]);
            inOff++;
            len--;
        }
    }

    /**
     * The returned length comes from the native call's reported size, not the 20 reported by
     * getDigestSize.
     */
    public int doFinal(byte[] out, int outOff) {
        byte[] digestResult = finish();

        if (digestResult != null) {
            System.arraycopy(digestResult, 0, out, outOff, digestResult.length);
            reset();
            return digestResult.length;
        } else {
            return -1;
        }
    }

    public void reset() {
        digestData.clear();
    }

    /**
     * Returns 64, the SHA-1 internal block size in bytes, which differs from the 20-byte digest
     * size.
     */
    public int getByteLength() {
        return 64;
    }

    private byte[] finish() {
        byte[] result = null;
        int[] hashSize = new int[16];
        // Passes a capacity of 80 to the native call. The size written back into hashSize[0]
        // decides how many bytes are returned.
        hashSize[0] = 80;
        byte[] hash = new byte[hashSize[0]];
        byte[] data = null;
        try {
            data = Arrays.ByteVectorToArray(digestData);
        } catch (IOException ex) {
            return null;
        }

        if (GetHashSha1(data, data.length, hash, hashSize) == 0) {
            result = new byte[hashSize[0]];
            System.arraycopy( hash, 0, result, 0, hashSize[0]);
            return result;
        } else {
            return null;
        }
    }
}
