/*
 * Provides a GOST3411 Bouncy Castle ExtendedDigest that hashes nothing while input arrives. The
 * update methods only append bytes to a Vector. doFinal turns that buffer into an array and passes
 * it to the native GetHash method in one call, then copies the hash into the caller's array. State
 * is cleared only when the native call succeeds. A failed call returns -1 and leaves the buffered
 * bytes in place. GetHash needs a native implementation linked before doFinal runs.
 */
package kz.gov.quaberex.kalkan.crypto.digests;

import java.io.IOException;
import java.util.Vector;

import org.bouncycastle.crypto.ExtendedDigest;
import kz.gov.quaberex.kalkan.util.Arrays;

public class KalkanGOST3411Digest implements ExtendedDigest {

    private static final int DIGEST_LENGTH = 32;
    /**
     * Holds every byte since the last reset, so memory grows with the total input until doFinal
     * succeeds.
     */
    private Vector<Byte> digestData = new Vector<Byte>();

    public KalkanGOST3411Digest() {
    }

    native private int GetHash(byte[] bytesToHash, int bytesToHashSize, byte[] hash, int[] hashSize);

    /**
     * Cloning gives this copy its own Vector, so later updates to either digest do not affect the
     * other.
     */
    public KalkanGOST3411Digest(KalkanGOST3411Digest qd) {
        reset();
        digestData = (Vector<Byte>) qd.digestData.clone();
    }

    public String getAlgorithmName() {
        return "GOST3411";
    }

    public int getDigestSize() {
        return DIGEST_LENGTH;
    }

    public void update(byte in) {
        digestData.add(in);
    }

    /**
     * Appends one byte at a time; if len is zero or negative, nothing is added.
     */
    public void update(byte[] in, int inOff, int len) {
        while (len > 0) {
            update(in[inOff]);
            inOff++;
            len--;
        }
    }

    /**
     * Copies as many bytes as the native call reported, not DIGEST_LENGTH, so out needs that much
     * room starting at outOff.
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

    public int getByteLength() {
        return DIGEST_LENGTH;
    }

    private byte[] finish() {
        byte[] result = null;
        // On entry hashSize[0] gives the native call the capacity of hash, 128. After the call,
        // the value read back from it sets how many bytes the result keeps.
        int[] hashSize = new int[16];
        hashSize[0] = 128;
        byte[] hash = new byte[hashSize[0]];
        byte[] data = null;
        try {
            data = Arrays.ByteVectorToArray(digestData);
        } catch (IOException ex) {
            return null;
        }

        int iRet = GetHash(data, data.length, hash, hashSize);

        if (iRet == 0) {
            result = new byte[hashSize[0]];
            System.arraycopy( hash, 0, result, 0, hashSize[0]);
            return result;
        } else {
            return null;
        }
    }
}
