package kz.gov.quaberex.kalkan.pcsc.tokens;

import java.nio.ByteBuffer;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.smartcardio.Card;
import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CommandAPDU;
import javax.smartcardio.ResponseAPDU;
import javax.smartcardio.TerminalFactory;

import kz.gov.quaberex.kalkan.exception.KALKANCardException;

/**
 * Base for PC/SC card tokens. It holds the terminal name, the PIN, the card connection and the
 * last APDU exchanged, plus chunked READ and WRITE BINARY helpers. Subclasses supply the
 * card-specific commands.
 */
public abstract class AKToken {

    public static final String GOST = "GOST";
    public static final String RSA = "RSA";
    private static final String CN = AKToken.class.getSimpleName();
    /**
     * Overwritten by every transmit, so it always holds the last response.
     */
    protected ResponseAPDU respApdu;
    protected CommandAPDU capdu;
    protected Card sc;
    protected CardChannel ch;
    protected String tokenId;
    protected String tName;
    protected String pin;
    protected Map<String, String> infoMap = new HashMap<String, String>();

    /**
     * Only stores the values. No card connection is made until connect() runs.
     */
    public AKToken(String tName, String pin) throws KALKANCardException {
        this.tName = tName;
        this.pin = pin;
    }

    /**
     * Connects to card terminal
     *
     * @throws KALKANCardException
     */
    protected void connect() throws KALKANCardException {
        //get terminal factory
        TerminalFactory factory = TerminalFactory.getDefault();

        //get terminal
        CardTerminal terminal = factory.terminals().getTerminal(tName);

        try {
            // connect to card if it's present
            if (terminal == null) {
                throw new CardException(this.tName + " not found!");
            }
            if (!terminal.isCardPresent()) {
                throw new CardException("Card not found!");
            }
            // try open protocol T=0
            try {
                // T=0 is tried first, and T=1 only if T=0 is refused.
                sc = terminal.connect("T=0");
            } // if fails try open protocol T=1
            catch (CardException ce) {
                sc = terminal.connect("T=1");
            }
            // get card channel
            ch = sc.getBasicChannel();
        } catch (CardException ex) {
            // A missing terminal, an absent card and a failed connect all surface as
            // KALKANCardException with code CARDEXCEPTION.
            throw new KALKANCardException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, AKToken.class.getSimpleName(), ex.getMessage(), null);
        }
    }

    /**
     * Disconnects from card terminal
     */
    public abstract void disconnect();

    /**
     * Verifies the holder of the card
     *
     * @param pin
     * @throws KALKANCardException
     */
    protected abstract void verifyPin(String pin) throws KALKANCardException;

    /**
     * Gets the public key bytes
     *
     * @param algName - key algorithm, RSA or GOST
     * @param keyId
     * @return byte array
     * @throws javax.smartcardio.CardException
     */
    public abstract byte[] getPublicKey(String algName, byte keyId) throws CardException;

    /**
     * Digitally sign data
     *
     * @param algName - signature algorithm, RSA or GOST
     * @param data - data to be signed
     * @param keyId - id of the key
     * @return - signature data
     * @throws CardException
     */
    public abstract byte[] sign(String algName, byte data[], byte keyId) throws CardException;

    /**
     * Generates a key pair
     *
     * @param algName
     * @param alias
     * @param isXch
     * @param keyLength
     * @throws KALKANCardException 
     */
    public abstract byte generateKeyPair(String algName, String alias, boolean isXch, int keyLength) throws KALKANCardException;

    /**
     * Save certificate
     *
     * @param alias - certificate alias
     * @param cert - certificate byte array
     * @throws KALKANCardException
     */
    public abstract void setCertificate(String alias, byte[] cert) throws KALKANCardException;

    /**
     * Get certificate
     *
     * @param alias - certificate alias
     * @return certificate byte array
     * @throws KALKANCardException
     */
    public abstract byte[] getCertificate(String alias) throws KALKANCardException;

    /**
     * Get certificates aliases of the token
     *
     * @return set of certificate aliases
     * @throws KALKANCardException
     */
    public abstract Set getAliases() throws KALKANCardException;

    /**
     * Gets the private key of the card
     *
     * @param alias
     * @throws KALKANCardException if the error occurred
     * @return private key of the card
     */
    public abstract PrivateKey getKey(String alias) throws KALKANCardException;

    /**
     * Generate random bytes
     *
     * @param size
     */
    public abstract byte[] getRandom(int size);

    /**
     * Delete alias
     *
     * @param alias
     * @throws CardException
     * @throws KALKANCardException
     */
    public abstract void deleteEntry(String alias) throws CardException, KALKANCardException;

    /**
     * Gets some information about card
     *
     * @param field - field of information
     * @return some information about card
     */
    public String getPublicPartInfo(String field) {
        // Returns null for a field that was never filled in.
        return infoMap.get(field);
    }

    /**
     * Gets id of card
     *
     * @return Card id
     */
    public String getTokenId() {
        return tokenId;
    }

    /**
     * Get terminal name
     *
     * @return terminal name
     */
    public String getTName() {
        return tName;
    }

    /**
     * Writes a vector of data to the file. For writing to the certificate
     * chain, when the write data is greater than 255, it divides to several
     * parts
     *
     * @param data - data to be written
     * @param offset - offset
     * @param size - data size
     * @throws CardException
     */
    protected void writeBinary(byte data[], short offset, short size) throws CardException {
        // Data is sent in chunks of at most 255 bytes. Each chunk is a WRITE BINARY (INS D6) whose
        // P1/P2 hold the current offset. For example, size 600 at offset 0 sends 255 bytes at 0,
        // 255 at 255, then 90 at 510.
        short indx = 0;
        ByteBuffer bb = ByteBuffer.allocate(2);

        // part of data to be written
        byte[] writeFile = null;

        // write file
        while (indx <= size - 1) {
            bb.clear();
            bb.putShort(offset);
            // ByteBuffer is big-endian, so byte 0 is the offset's high byte (P1) and byte 1 its
            // low byte (P2).
            byte hioffset = bb.get(0);
            byte looffset = bb.get(1);

            // marking card for write process
            if ((indx + 255) <= size) {
                writeFile = new byte[255 + 5];
                writeFile[4] = ((byte) 0xFF);
                // write data to the array that will be send
                System.arraycopy(data, indx, writeFile, 5, 255);
                indx += 255;
                offset += 255;
            } else {
                writeFile = new byte[size - indx + 5];
                writeFile[4] = (byte) (size - indx);
                // write data to the array that will be send
                System.arraycopy(data, indx, writeFile, 5, size - indx);
                indx = size;
            }

            // CLA
            writeFile[0] = ((byte) 0x00);
            // INS
            writeFile[1] = ((byte) 0xD6);
            // P1
            writeFile[2] = hioffset;
            // P2
            writeFile[3] = looffset;

            capdu = new CommandAPDU(writeFile);
            respApdu = ch.transmit(capdu);

            // Any status other than 9000 aborts the write. Chunks already sent stay written on the
            // card.
            if (respApdu.getSW() != 0x9000) {
                throw new CardException("Write binary: " + respApdu.getSW());
            }
        }
    }

    /**
     * Reads a vector of data to the file. For reading to the certificate chain,
     * when the read data is greater than 255, it divides to several parts
     *
     * @param offset - offset
     * @param size - data size
     * @throws CardException
     * @return read data
     */
    protected byte[] readBinary(short offset, short size) throws CardException {
        // This mirrors writeBinary with READ BINARY (INS B0) and Le up to 255. For example, size
        // 300 at offset 0 reads 255 bytes at 0, then 45 at 255.
        byte[] ret = new byte[size];
        short indx = 0;
        ByteBuffer bb = ByteBuffer.allocate(2);
        // part of data to be read
        byte[] readFile = {(byte) 0x00, (byte) 0xB0, (byte) 0x00, (byte) 0x00, (byte) 0x00};

        while (indx < size) {
            bb.clear();
            bb.putShort(offset);
            // P1
            readFile[2] = bb.get(0);
            // P2
            readFile[3] = bb.get(1);

            if ((indx + 255) <= size) {
                // Le
                readFile[4] = (byte) 0xFF;
                offset += 255;
            } else {
                // Le
                readFile[4] = (byte) (size - indx);
            }

            respApdu = ch.transmit(new CommandAPDU(readFile));

            if (respApdu.getSW() != 0x9000) {
                throw new CardException("Read binary: " + respApdu.getSW());
            }

            byte[] data = respApdu.getData();
            if (data != null) {
                int len = data.length;

                // writing data to the array of bytes
                System.arraycopy(data, 0, ret, indx, len);
                // The position in the result advances by the bytes the card actually returned, not
                // by the Le requested.
                indx += len;
            }
        }

        return ret;
    }
}
