/*
 * Drives the card through javax.smartcardio. The constructor connects, selects the application by
 * AID, stores the serial from GET DATA as tokenId, verifies the PIN unless it is "guest", and
 * reads the directory file. aliases (name to slot), revAliases (slot to name) and keyTypes (slot
 * to key type) are filled from the directory. Each operation that creates or removes card objects
 * calls getAliases again so the maps follow the card. Every command overwrites the shared capdu
 * and respApdu fields and goes through the channel ch. Files are selected by id and carry a 2-byte
 * big-endian length in front of their data.
 */
package kz.gov.quaberex.kalkan.pcsc.tokens;

import java.security.PrivateKey;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;

import kz.gov.quaberex.kalkan.exception.KALKANCardException;
import kz.gov.quaberex.kalkan.exception.KALKANCardException.ICCodes;
import kz.gov.quaberex.kalkan.exception.KaztokenException;
import kz.gov.quaberex.kalkan.pcsc.AKGOST34310PrivateKey;
import kz.gov.quaberex.kalkan.pcsc.AKRSAPrivateKey;
import kz.gov.quaberex.kalkan.util.encoders.Hex;

/**
 * Card driver for the Kaztoken card, in ISO 7816-4/-8 commands: SELECT, READ/WRITE BINARY of
 * transparent files, VERIFY, MSE SET + PSO COMPUTE DIGITAL SIGNATURE, GENERATE KEY PAIR and GET
 * CHALLENGE. The directory file lists the objects as [slot, key type, name length, name]; each
 * slot has a certificate file C1xx and a public key file C2xx. Every file starts with its 2-byte
 * length.
 */
public class Kaztoken extends AKToken {

    private static final String CN = Kaztoken.class.getSimpleName();
    private static final byte[] aid = {(byte) 0xF0, 0x4B, 0x5A, 0x54, 0x4B, 0x01};

    private static final int DIR = 0x0100;
    /**
     * A slot number is ORed into the low byte: slot 3 gives certificate file C103 and public key
     * file C203.
     */
    private static final int CERT = 0xC100;
    private static final int PUBKEY = 0xC200;
    /**
     * These type bytes appear in directory records and are also sent as the algorithm reference in
     * MSE SET and GENERATE KEY PAIR.
     */
    private static final byte KEY_GOST = 0x01;
    private static final byte KEY_RSA = 0x02;

    /**
     * The maps are created in the constructor only after SELECT and PIN verification succeed.
     */
    private Map<String, Byte> aliases = null;
    private Map<Byte, String> revAliases = null;
    private Map<Byte, Byte> keyTypes = null;

    public Kaztoken(String tName, String pin) throws KALKANCardException {
        this(tName, pin, aid);
    }

    /**
     * The protected constructor lets a subclass select its own application AID while reusing every
     * command here.
     */
    protected Kaztoken(String tName, String pin, byte[] appId) throws KALKANCardException {
        super(tName, pin);
        connect();
        try {
            // SELECT by AID (P1 04). Any status other than 9000 means the card in this reader is
            // not of this type.
            capdu = new CommandAPDU(0x00, 0xA4, 0x04, 0x00, appId);
            respApdu = ch.transmit(capdu);
            if (respApdu.getSW() != 0x9000) {
                throw error(ICCodes.SELECT.name(), "Constructor", tName + " is not " + getClass().getSimpleName().toUpperCase());
            }

            // GET DATA: serial number
            capdu = new CommandAPDU(0x00, 0xCA, 0x01, 0x01, 256);
            respApdu = ch.transmit(capdu);
            // tokenId is the hex encoding of the GET DATA response data.
            tokenId = Hex.encodeStr(respApdu.getData());
        } catch (CardException ce) {
            throw error(ICCodes.CARDEXCEPTION.name(), "Constructor", ce.getMessage());
        }

        // With the PIN "guest", VERIFY is not sent; the directory is still read.
        if (!pin.equals("guest")) {
            verifyPin(pin);
        }

        // LinkedHashMap keeps the directory's record order, so getAliases returns aliases in card
        // order.
        aliases = new LinkedHashMap<String, Byte>();
        revAliases = new LinkedHashMap<Byte, String>();
        keyTypes = new LinkedHashMap<Byte, Byte>();
        getAliases();
    }

    /**
     * The exception of this token type.
     */
    protected KALKANCardException error(String code, String method, String message) {
        // Every error path in this class goes through this method, so a subclass that overrides
        // it, such as KZIDCard, gets its own exception type.
        return new KaztokenException(code, CN, method, message, null);
    }

    @Override
    public void disconnect() {
        try {
            if (sc != null) {
                // disconnect(false) leaves the card without a reset; a failure is only logged,
                // never thrown.
                sc.disconnect(false);
            }
        } catch (CardException e) {
            debugOut(e.getMessage());
        }
    }

    @Override
    protected void verifyPin(String pin) throws KALKANCardException {
        // A null or empty PIN is rejected before any command is sent.
        if (pin == null || pin.length() == 0) {
            throw error(ICCodes.VERIFYPIN.name(), "verifyPin", "Pin is null");
        }
        try {
            // VERIFY with P2 01 as the PIN reference; the PIN bytes use the platform default
            // charset.
            capdu = new CommandAPDU(0x00, 0x20, 0x00, 0x01, pin.getBytes());
            respApdu = ch.transmit(capdu);
            int sw = respApdu.getSW();
            if (sw != 0x9000) {
                // 63Cx: wrong PIN, x tries left; 6983: PIN blocked
                String msg = "Status: " + Integer.toHexString(sw);
                // The low nibble gives the remaining tries: status 63C2 yields "tries left: 2".
                if ((sw & 0xFFF0) == 0x63C0) {
                    msg += ", tries left: " + (sw & 0x0F);
                }
                throw error(ICCodes.VERIFYPIN.name(), "verifyPin", msg);
            }
            debugOut("Log on... ok!");
        } catch (CardException ce) {
            throw error(ICCodes.CARDEXCEPTION.name(), "verifyPin", ce.getMessage());
        }
    }

    private void selectFile(int fid) throws CardException {
        // SELECT by file id (P1 02), with P2 0C asking for no response data; 0xC103 is sent as the
        // bytes C1 03.
        capdu = new CommandAPDU(0x00, 0xA4, 0x02, 0x0C, new byte[]{(byte) (fid >> 8), (byte) fid});
        respApdu = ch.transmit(capdu);
        if (respApdu.getSW() != 0x9000) {
            throw new CardException("Select " + Integer.toHexString(fid) + ": " + Integer.toHexString(respApdu.getSW()));
        }
    }

    /**
     * Reads a file: its 2-byte length, then its data.
     */
    protected byte[] readFile(int fid) throws CardException {
        selectFile(fid);
        byte[] len = readBinary((short) 0, (short) 2);
        // The length prefix is big-endian: bytes 01 2C mean 300 data bytes read from offset 2.
        return readBinary((short) 2, (short) (((len[0] & 0xFF) << 8) | (len[1] & 0xFF)));
    }

    private void writeFile(int fid, byte[] data) throws CardException {
        selectFile(fid);
        // The write mirrors readFile: the 2-byte big-endian length, then the data, all in one
        // WRITE BINARY from offset 0.
        byte[] file = new byte[data.length + 2];
        file[0] = (byte) (data.length >> 8);
        file[1] = (byte) data.length;
        System.arraycopy(data, 0, file, 2, data.length);
        writeBinary(file, (short) 0, (short) file.length);
    }

    /**
     * The object name of an alias as [length, name bytes].
     */
    private static byte[] nameRecord(String alias) {
        // Aliases are hex strings of the object name bytes, and the length fits in one byte; this
        // is the reverse of the parsing in getAliases.
        byte[] b = Hex.decode(alias);
        byte[] ret = new byte[b.length + 1];
        ret[0] = (byte) b.length;
        System.arraycopy(b, 0, ret, 1, b.length);
        return ret;
    }

    private static byte algRef(String algName) {
        // Any other name gives 0, which callers treat as an unsupported algorithm.
        return algName.equals(GOST) ? KEY_GOST : algName.equals(RSA) ? KEY_RSA : 0;
    }

    @Override
    public byte[] getPublicKey(String algName, byte keyId) throws CardException {
        // RSA: the modulus; GOST: X and Y, 32 little-endian bytes each
        if (!Byte.valueOf(algRef(algName)).equals(keyTypes.get(keyId))) {
            return null;
        }
        return readFile(PUBKEY | (keyId & 0xFF));
    }

    @Override
    public byte[] sign(String algName, byte[] data, byte keyId) throws CardException {
        // An unknown algorithm name gives null rather than an exception.
        byte alg = algRef(algName);
        if (alg == 0) {
            return null;
        }
        debugOut(algName + " signing");
        // MSE SET: algorithm and key; then PSO: data is a DigestInfo (RSA) or a 32-byte hash (GOST)
        capdu = new CommandAPDU(0x00, 0x22, 0x41, 0xB6, new byte[]{(byte) 0x80, 0x01, alg, (byte) 0x84, 0x01, keyId});
        respApdu = ch.transmit(capdu);
        if (respApdu.getSW() != 0x9000) {
            throw new CardException("Error on MSE: " + Integer.toHexString(respApdu.getSW()));
        }
        // PSO COMPUTE DIGITAL SIGNATURE (P1 9E, P2 9A) with Le 256, which allows up to 256 bytes
        // of signature in the response.
        capdu = new CommandAPDU(0x00, 0x2A, 0x9E, 0x9A, data, 256);
        respApdu = ch.transmit(capdu);
        if (respApdu.getSW() != 0x9000) {
            throw new CardException("Error on sign: " + Integer.toHexString(respApdu.getSW()));
        }
        return respApdu.getData();
    }

    @Override
    public byte generateKeyPair(String algName, String alias, boolean isXch, int keyLength) throws KALKANCardException {
        byte alg = algRef(algName);
        if (alg == 0) {
            throw error(ICCodes.GENKEY.name(), "generateKeyPair", "Unknown algorithm");
        }
        debugOut(algName + " key pair generation");
        // A keyLength of zero or below defaults to 2048 bits, and the length is sent for GOST keys
        // as well.
        int bits = keyLength > 0 ? keyLength : 2048;
        byte[] name = nameRecord(alias);
        // The command data is [alg, bits high byte, bits low byte, name length, name]; 2048 bits
        // is sent as 08 00.
        byte[] forKG = new byte[name.length + 3];
        forKG[0] = alg;
        forKG[1] = (byte) (bits >> 8);
        forKG[2] = (byte) bits;
        System.arraycopy(name, 0, forKG, 3, name.length);
        try {
            capdu = new CommandAPDU(0x00, 0x47, 0x00, 0x00, forKG);
            respApdu = ch.transmit(capdu);
            if (respApdu.getSW() != 0x9000) {
                throw error(ICCodes.GENKEY.name(), "generateKeyPair", "Status: " + Integer.toHexString(respApdu.getSW()));
            }
        } catch (CardException ce) {
            throw error(ICCodes.CARDEXCEPTION.name(), "generateKeyPair", ce.getMessage());
        }
        // The slot comes from the re-read directory, so the new alias must appear in it.
        getAliases();
        return aliases.get(alias);
    }

    @Override
    public void setCertificate(String alias, byte[] certificate) throws KALKANCardException {
        // The 2048-byte limit is checked before any card command is sent.
        if (certificate.length > 2048) {
            throw error(ICCodes.TOOBIGCERTSIZE.name(), "setCertificate", "Too big certificate > 2048");
        }
        try {
            Byte slot = aliases.get(alias);
            if (slot == null) {
                // CREATE FILE: the card adds the name to its directory and answers the new slot
                capdu = new CommandAPDU(0x00, 0xE0, 0x00, 0x00, nameRecord(alias), 1);
                respApdu = ch.transmit(capdu);
                if (respApdu.getSW() != 0x9000) {
                    throw new CardException("Create: " + Integer.toHexString(respApdu.getSW()));
                }
                slot = respApdu.getData()[0];
            }
            // For an alias that already exists, this overwrites the certificate file of its
            // current slot.
            writeFile(CERT | (slot & 0xFF), certificate);
        } catch (CardException ce) {
            throw error(ICCodes.CARDEXCEPTION.name(), "setCertificate", ce.getMessage());
        }
        // The directory is re-read so that a newly created name shows up in the maps.
        getAliases();
    }

    @Override
    public byte[] getCertificate(String alias) throws KALKANCardException {
        Byte slot = aliases.get(alias);
        if (slot == null) {
            return null;
        }
        try {
            byte[] cert = readFile(CERT | (slot & 0xFF));
            // a key without a certificate has an empty file
            return cert.length == 0 ? null : cert;
        } catch (CardException ce) {
            throw error(ICCodes.READBINARY.name(), "getCertificate", ce.getMessage());
        }
    }

    @Override
    public Set getAliases() throws KALKANCardException {
        byte[] dir;
        try {
            dir = readFile(DIR);
        } catch (CardException ce) {
            throw error(ICCodes.READBINARY.name(), "getAliases", ce.getMessage());
        }
        aliases.clear();
        revAliases.clear();
        keyTypes.clear();
        // Each record is 3 header bytes plus the name length: a record [02, 01, 04, four name
        // bytes] moves i forward by 7.
        for (int i = 0; i < dir.length; i += 3 + (dir[i + 2] & 0xFF)) {
            String alias = Hex.encodeStr(Arrays.copyOfRange(dir, i + 3, i + 3 + (dir[i + 2] & 0xFF)));
            // If two records carry the same name, the later one replaces the earlier one in
            // aliases.
            aliases.put(alias, dir[i]);
            revAliases.put(dir[i], alias);
            keyTypes.put(dir[i], dir[i + 1]);
        }
        return aliases.keySet();
    }

    @Override
    public PrivateKey getKey(String alias) throws KALKANCardException {
        Byte slot = aliases.get(alias);
        if (slot == null) {
            return null;
        }
        // Type bytes other than GOST and RSA give no key.
        byte type = keyTypes.get(slot);
        if (type == KEY_GOST) {
            return new AKGOST34310PrivateKey(this, slot);
        } else if (type == KEY_RSA) {
            return new AKRSAPrivateKey(this, slot);
        }
        return null;
    }

    @Override
    public byte[] getRandom(int size) {
        byte[] ret = new byte[size];
        try {
            // GET CHALLENGE, at most 256 bytes a time
            for (int off = 0; off < size; off += 256) {
                int n = Math.min(256, size - off);
                capdu = new CommandAPDU(0x00, 0x84, 0x00, 0x00, n);
                respApdu = ch.transmit(capdu);
                if (respApdu.getSW() != 0x9000) {
                    // Any status other than 9000 in any chunk makes the whole result null.
                    return null;
                }
                System.arraycopy(respApdu.getData(), 0, ret, off, n);
            }
        } catch (CardException ce) {
            debugOut(ce.getMessage());
            return null;
        }
        return ret;
    }

    @Override
    public void deleteEntry(String alias) throws CardException, KALKANCardException {
        debugOut("Deleting " + alias);
        Byte slot = aliases.get(alias);
        if (slot == null) {
            throw error(ICCodes.CARDEXCEPTION.name(), "deleteEntry", alias + " not found");
        }
        // DELETE FILE of the slot's certificate file removes the whole object: key, certificate, name
        capdu = new CommandAPDU(0x00, 0xE4, 0x02, 0x00, new byte[]{(byte) (CERT >> 8), slot});
        respApdu = ch.transmit(capdu);
        if (respApdu.getSW() != 0x9000) {
            throw error(ICCodes.CARDEXCEPTION.name(), "deleteEntry", "Status: " + Integer.toHexString(respApdu.getSW()));
        }
        // The directory is re-read so the deleted alias leaves the maps.
        getAliases();
    }

    private void debugOut(String s) {
        // The runtime class name is printed, so messages from KZIDCard carry its own name.
        System.out.println("[" + getClass().getSimpleName() + "]> " + s);
    }
}
