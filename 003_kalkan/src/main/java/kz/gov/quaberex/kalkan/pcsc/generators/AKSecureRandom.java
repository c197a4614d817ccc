/*
 * Supplies random bytes from a hardware token, with the JDK SecureRandom as a fallback. Setting
 * the seed does not mix in entropy: it selects the token by name, and only after that do the
 * generation methods draw bytes from the token.
 */
package kz.gov.quaberex.kalkan.pcsc.generators;

import java.security.SecureRandom;
import java.security.SecureRandomSpi;

import kz.gov.quaberex.kalkan.exception.KALKANCardException;
import kz.gov.quaberex.kalkan.pcsc.TokenDispatcher;
import kz.gov.quaberex.kalkan.pcsc.tokens.AKToken;
import kz.gov.quaberex.kalkan.util.encoders.Hex;

public class AKSecureRandom extends SecureRandomSpi {

    private AKToken token;
    byte tokenId[];

    @Override
    protected void engineSetSeed(byte[] seed) {
        try {
            // The seed bytes are decoded with the platform default charset and used as the token
            // name.
            String tname = new String(seed);
            this.token = TokenDispatcher.INSTANCE.getToken(tname);
            this.tokenId = Hex.decode(this.token.getTokenId());
        } catch (KALKANCardException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void engineNextBytes(byte[] bytes) {
        // With no token selected, every byte comes from a fresh JDK SecureRandom.
        if (tokenId == null) {
            SecureRandom sr = new SecureRandom();
            sr.nextBytes(bytes);
            return;
        }
        getRandom(bytes);
    }

    @Override
    protected byte[] engineGenerateSeed(int numBytes) {
        byte ret[] = new byte[numBytes];
        if (token == null) {
            SecureRandom sr = new SecureRandom();
            sr.nextBytes(ret);
            return ret;
        }
        return getRandom(ret);
    }

    /**
     * Fills bytes in place and returns the same array. If the token returns null, the whole array
     * is filled from the JDK generator instead. A short reply is topped up: with 32 bytes
     * requested and 20 returned, bytes 0-19 come from the token and bytes 20-31 from the JDK
     * generator.
     */
    private byte[] getRandom(byte[] bytes) {
        int numBytes = bytes.length;
        byte random[] = token.getRandom(numBytes);
        SecureRandom sr = new SecureRandom();
        if (random == null) {
            random = new byte[numBytes];
            sr.nextBytes(random);
        }
        System.arraycopy(random, 0, bytes, 0, random.length);
        if (random.length != numBytes) {
            byte addRandom[] = new byte[numBytes - random.length];
            sr.nextBytes(addRandom);
            System.arraycopy(addRandom, 0, bytes, random.length, addRandom.length);
        }
        return bytes;
    }

}
