package kz.gov.quaberex.kalkan.pcsc.tokens;

import java.nio.charset.StandardCharsets;

import javax.smartcardio.CardException;

import kz.gov.quaberex.kalkan.exception.KALKANCardException;
import kz.gov.quaberex.kalkan.exception.KZIDCardException;

/**
 * Card driver for the ID card: the Kaztoken commands under its own application, plus the public
 * part of the card (file 0101, "field=value" lines) read into infoMap.
 */
public final class KZIDCard extends Kaztoken {

    private static final String CN = KZIDCard.class.getSimpleName();
    private static final byte[] aid = {(byte) 0xF0, 0x4B, 0x5A, 0x49, 0x44, 0x01};
    private static final int PARAMS = 0x0101;

    /**
     * The superclass first selects this card's own application, checks the PIN unless it is guest,
     * and reads the directory. Only then is file 0101 read here.
     */
    public KZIDCard(String tName, String pin) throws KALKANCardException {
        super(tName, pin, aid);
        try {
            // Only lines with a nonempty key before '=' are kept. The value keeps any later '='
            // signs, so "a=b=c" stores "b=c" under "a".
            for (String line : new String(readFile(PARAMS), StandardCharsets.UTF_8).split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    infoMap.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
        } catch (CardException ce) {
            throw error(KZIDCardException.IDCCodes.GETPARAMS.name(), "Constructor", ce.getMessage());
        }
    }

    @Override
    protected KALKANCardException error(String code, String method, String message) {
        return new KZIDCardException(code, CN, method, message, null);
    }
}
