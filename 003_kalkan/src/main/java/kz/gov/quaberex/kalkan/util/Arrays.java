/*
 * Copies a Vector of Byte into a new byte array in order, one write per element; an empty vector
 * gives an empty array.
 */
package kz.gov.quaberex.kalkan.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Arrays {

    public static byte[] ByteVectorToArray(Vector<Byte> v) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(v.size());
        for (Byte b : v) {
            baos.write(b);
        }
        baos.close();
        return baos.toByteArray();
    }
}
