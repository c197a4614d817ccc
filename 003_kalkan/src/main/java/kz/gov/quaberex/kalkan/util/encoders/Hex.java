package kz.gov.quaberex.kalkan.util.encoders;

/**
 * Hex strings (lower case) to and from bytes.
 */
public class Hex {

    public static String encodeStr(byte[] data) {
        // The encoder produces only ASCII hex digits, so the default charset makes no difference.
        return new String(org.bouncycastle.util.encoders.Hex.encode(data));
    }

    public static byte[] decode(String data) {
        return org.bouncycastle.util.encoders.Hex.decode(data);
    }
}
