package kz.gov.quaberex.kalkan.util;

public class ByteUtils {

    /**
     * Position of the first occurrence of pattern in data at or after fromIndex, or -1.
     */
    public static int indexOf(byte[] data, byte[] pattern, int fromIndex) {
        // An empty pattern matches at fromIndex. A pattern longer than the rest of the data gives
        // -1 without reading any bytes.
        for (int i = fromIndex; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A new array holding len bytes of src from off, in reverse order.
     */
    public static byte[] inverseCopyByte(byte[] src, int off, int len) {
        // src {1,2,3,4} with off 1 and len 2 gives {3,2}. This turns little-endian bytes into
        // big-endian ones and back.
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            ret[i] = src[off + len - 1 - i];
        }
        return ret;
    }
}
