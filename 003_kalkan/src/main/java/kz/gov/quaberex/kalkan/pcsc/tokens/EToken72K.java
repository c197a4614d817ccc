/*
 * Drives a smart card token through javax.smartcardio APDUs. The constructor selects the card
 * application, reads a serial number into tokenId, verifies the PIN unless it is "guest", and then
 * loads the stored object list. getAliases maps each object's hex name to a byte index in aliases,
 * and the reverse in revAliases; getPublicKey and sign turn a key id back into a name through
 * revAliases. Alias-based methods build a length-prefixed object name with getAliasAsByteArray.
 * Every command shares the inherited channel ch and the capdu and respApdu fields, so calls on one
 * instance must not overlap.
 */
package kz.gov.quaberex.kalkan.pcsc.tokens;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.PrivateKey;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;

import kz.gov.quaberex.kalkan.exception.EToken72KException;
import kz.gov.quaberex.kalkan.exception.KALKANCardException;
import kz.gov.quaberex.kalkan.exception.KALKANCardException.ICCodes;
import kz.gov.quaberex.kalkan.pcsc.AKGOST34310PrivateKey;
import kz.gov.quaberex.kalkan.pcsc.AKRSAPrivateKey;
import kz.gov.quaberex.kalkan.util.ByteUtils;
import kz.gov.quaberex.kalkan.util.encoders.Hex;

/**
 * Card driver for the eToken72K card.
 */
public final class EToken72K extends AKToken {

    /**
     * Simple class name, passed as the source class to every exception this driver throws.
     */
    private static final String CN = EToken72K.class.getSimpleName();
    /**
     * AID of the card application.
     */
    private static final byte[] aid =
         {0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x00};

    /**
     * HW aliases for current card.
     */
    private Map<String, Byte> aliases = null;
    /**
     * Reverse of aliases: card object index to hex alias. Both maps are null until the constructor
     * reaches getAliases, which clears and refills them together; LinkedHashMap keeps the order in
     * which the card lists its objects.
     */
    private Map<Byte, String> revAliases = null;

    public EToken72K(String tName, String pin) throws KALKANCardException {
        super(tName, pin);
        // The channel ch must be open before the select below can be transmitted.
        connect();
        try {
            /*
             * Check if terminal has an eToken72K card
             * by selecting the card application
             */
            capdu = new CommandAPDU(0, 0xA4, 0x04, 0, aid);
            // Selects the application by AID (CLA 0, INS 0xA4, P1 0x04); any status other than
            // 0x9000 means the terminal holds some other card and construction fails.
            respApdu = ch.transmit(capdu);

            if (respApdu.getSW() != 0x9000) {
                throw new EToken72KException(
                        ICCodes.CARDEXCEPTION.name(),
                        CN, "Constructor",
                        tName + " is not ETOKEN72K", null);
            }

            // Read token serial number
            capdu = new CommandAPDU(0x80, 0x15, 0x20, 0x00);
            // The response to this first command is overwritten at once; only the second command's
            // response is parsed for the serial number.
            respApdu = ch.transmit(capdu);
            capdu = new CommandAPDU(0x80, 0x15, 0x10, 0x00, 0x00);
            respApdu = ch.transmit(capdu);

            // The serial number is the bytes from offset 5 up to the first 0x00 0x00 pair searched
            // from offset 5; a pair found at index 13, for example, yields 8 bytes, stored as 16
            // hex characters.
            int nullPos = ByteUtils.indexOf(respApdu.getData(),
                    new byte[]{(byte) 0x00, (byte) 0x00}, 5);
            byte[] tokensn = new byte[nullPos - 5];
            System.arraycopy(respApdu.getData(), 5, tokensn, 0, nullPos - 5);

            tokenId = Hex.encodeStr(tokensn);

        } catch (CardException ce) {
            throw new EToken72KException(
                    ICCodes.CARDEXCEPTION.name(),
                    CN, "Constructor", ce.getMessage(), null);
        }

        // The literal "guest" skips PIN verification; any other string is sent to the card.
        if (!pin.equals("guest")) {
            verifyPin(pin);
        }

        // The maps must exist before getAliases runs, because it clears and fills them in place.
        aliases = new LinkedHashMap<String, Byte>();
        revAliases = new LinkedHashMap<Byte, String>();
        getAliases();
    }

    @Override
    public void disconnect() {
        // disconnect(false) leaves the card unreset, and card errors are only printed, so this
        // method never throws a CardException.
        try {
            if (sc != null) {
                sc.disconnect(false);
            }
        } catch (CardException e) {
            debugOut(e.getMessage());
        }
    }    
    /**
     * Verifies the given PIN on the card.
     */
    @Override
    protected void verifyPin(String pin) throws KALKANCardException {
        // A null or empty PIN is rejected before anything is sent to the card.
        if (pin == null || pin.length() == 0) {
            throw new EToken72KException(
                    ICCodes.VERIFYPIN.name(),
                    CN, "verifyPin", "Pin is null", null);
        }
        
        try {
            // The PIN bytes use the platform default charset. A non-0x9000 status is reported as
            // lowercase hex in the message, e.g. "Status: " followed by the hex of the status
            // word.
            capdu = new CommandAPDU(0x80, 0x10, 0x20, 0x00, pin.getBytes());
            respApdu = ch.transmit(capdu);
            if (respApdu.getSW() != 0x9000) {
                String sw = Integer.toHexString(respApdu.getSW());
                throw new EToken72KException(
                        ICCodes.VERIFYPIN.name(),
                        CN, "verifyPin", "Status: " + sw, null);
            } else {
                debugOut("Log on... ok!");
            }
        } catch (CardException ce) {
            throw new EToken72KException(
                    ICCodes.CARDEXCEPTION.name(),
                    CN, "verifyPin", ce.getMessage(), null);
        }
    }

    /**
     * Gets raw RSA public key modulus by object name.
     *
     * @param objName object name
     * @return public key modulus
     * @throws CardException
     */
    private byte[] getPublicKeyRSA(byte[] objName) throws CardException {
        debugOut("Get RAW RSA public key");
        // forKL holds two leading zero bytes followed by the object name. The loop below
        // overwrites those two bytes with the read offset and leaves the name after them
        // untouched.
        byte[] forKL = new byte[objName.length + 2];
        System.arraycopy(objName, 0, forKL, 2, objName.length);

        // get modulus
        capdu = new CommandAPDU(0x80, 0x12, 0x47, (byte) 0x00, forKL);
        respApdu = ch.transmit(capdu);

        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.put(respApdu.getData());
        // The first two response bytes are read as a big-endian key size in bits, so 2048 gives a
        // 256-byte modulus.
        short sz = bb.getShort(0);
        byte[] modulus = new byte[sz / 8];

        // The modulus is fetched 32 bytes at a time with P2 1; a 256-byte modulus takes 8
        // commands, at offsets 0, 32, and so on up to 224.
        for (int c = 0; c < modulus.length; c += 32) {
            // clear() is called before the write so putShort lands at position 0, and again before
            // the read so get copies those same two bytes into forKL.
            bb.clear();
            bb.putShort((short) c);
            bb.clear();
            bb.get(forKL, 0, 2);
            capdu = new CommandAPDU(0x80, 0x12, 0x47, (byte) 0x01, forKL);
            respApdu = ch.transmit(capdu);
            System.arraycopy(respApdu.getData(), 0, modulus, c, 32);
        }

        return modulus;
    }

    /**
     * Gets GOST public key by object name.
     *
     * @param objName object name
     * @return public key BLOB
     * @throws CardException
     */
    private byte[] getPublicKeyGOST(byte[] objName) throws CardException {
        debugOut("Get RAW GOST public key");
        // The 64-byte key is built from two 32-byte halves, fetched with P1 0x21 and then 0x24.
        // Each half is the first 32 bytes of its response with the byte order reversed.
        byte[] pubKey = new byte[64];
        capdu = new CommandAPDU(0x80, 0x11, 0x21, (byte) 0x00, objName);
        respApdu = ch.transmit(capdu);
        System.arraycopy(ByteUtils.inverseCopyByte(respApdu.getBytes(), 0, 32),
                0, pubKey, 0, 32);
        capdu = new CommandAPDU(0x80, 0x11, 0x24, (byte) 0x00, objName);
        respApdu = ch.transmit(capdu);
        System.arraycopy(ByteUtils.inverseCopyByte(respApdu.getBytes(), 0, 32),
                0, pubKey, 32, 32);
        return pubKey;
    }

    @Override
    public byte[] getPublicKey(String algName, byte keyId) throws CardException {
        byte[] ret = null;
        // The key id is resolved to a hex alias through revAliases, so getAliases must already
        // have listed that index.
        byte[] objName = getAliasAsByteArray(revAliases.get(keyId));
        // An algorithm name other than GOST or RSA returns null.
        if (algName.equals(GOST)) {
            ret = getPublicKeyGOST(objName);
        } else if (algName.equals(RSA)) {
            ret = getPublicKeyRSA(objName);
        }

        return ret;
    }

    /**
     * Sign data by given object as alias via GOST algorithm.
     *
     * @param data data to sign
     * @param objName object name
     * @return signature
     * @throws CardException
     */
    private byte[] signGOST(byte[] data, byte[] objName) throws CardException {
        debugOut("GOST signing");
        byte[] sign = new byte[64];
        byte[] part = new byte[32];

        // sign
        byte[] forSign = new byte[objName.length + data.length];
        // The command data is the length-prefixed object name followed by the input bytes in
        // reversed order.
        System.arraycopy(objName, 0, forSign, 0, objName.length);
        data = ByteUtils.inverseCopyByte(data, 0, data.length);
        System.arraycopy(data, 0, forSign, objName.length, data.length);
        capdu = new CommandAPDU(0x80, 0x14, 0x10, (byte) 0x00, forSign);

        respApdu = ch.transmit(capdu);
        // The status is printed in decimal here, unlike in verifyPin.
        if (respApdu.getSW() != 0x9000) {
            throw new CardException("Erron on sign: " + respApdu.getSW());
        }
        // The first half of the signature comes from the signing response, reversed like the
        // public key halves.
        part = ByteUtils.inverseCopyByte(respApdu.getData(), 0, 32);
        System.arraycopy(part, 0, sign, 0, 32);

        // get second part of signature
        capdu = new CommandAPDU(0x80, 0x11, 0x25, (byte)0x00);
        respApdu = ch.transmit(capdu);
        if (respApdu.getSW() != 0x9000) {
            throw new CardException("Erron on sign 2: " + respApdu.getSW());
        }

        part = ByteUtils.inverseCopyByte(respApdu.getData(), 0, 32);
        System.arraycopy(part, 0, sign, 32, 32);

        return sign;
    }

    /**
     * Sign data by given object as alias via RSA algorithm.
     *
     * @param data data to sign
     * @param objName object name
     * @return signature
     * @throws CardException
     */
    private byte[] signRSA(byte[] data, byte[] objName) throws CardException {
        debugOut("RSA signing");
        byte[] hash = data;
        // Builds a 256-byte block: 0x00, 0x01, then 0xFF padding, then one zero byte, then the
        // input at the end. For a 32-byte input, bytes 2 to 222 are 0xFF, byte 223 stays 0, and
        // the input fills bytes 224 to 255.
        byte[] forSign = new byte[256];
        forSign[0] = (byte) 0x00;
        forSign[1] = (byte) 0x01;

        for (int i = 2; i < forSign.length - hash.length - 1; i++) {
            forSign[i] = (byte) 0xFF;
        }

        // place the hash at the end of the padded block
        System.arraycopy(hash, 0, forSign, forSign.length - hash.length,
                hash.length);
        // Each chunk is 0x00, an offset byte, and then 32 bytes of the block.
        byte[] part = new byte[34];
        part[1] = (byte) 0x20;

        for (int i = 0; i < forSign.length; i += 32) {
            // The offset fits in one byte; 224 is sent as 0xE0 even though the cast value is
            // negative. Eight chunks cover the whole block.
            part[1] = (byte) i;
            for (int j = 2; j < 34; j++) {
                part[j] = forSign[i + j - 2];
            }

            capdu = new CommandAPDU(0x80, 0x12, 0x49, (byte) 0x00, part);
            respApdu = ch.transmit(capdu);
        }

        // Signing data is 0x01, 0x00, then the object name, which already carries its own 0x00 and
        // length prefix.
        byte[] objNameSgn = new byte[objName.length + 2];
        objNameSgn[0] = (byte) 0x01;
        System.arraycopy(objName, 0, objNameSgn, 2, objName.length);

        capdu = new CommandAPDU(0x80, 0x14, 0x52, 0x77, objNameSgn);
        respApdu = ch.transmit(capdu);

        // get signature
        ByteBuffer bb = ByteBuffer.allocate(2);
        byte[] sgnpart = new byte[2];
        byte[] sign = new byte[forSign.length];
        // The 256-byte result is read back in 8 chunks of 32 bytes, each requested by a 2-byte
        // big-endian offset. The first 32 bytes of each full response are copied.
        for (int c = 0; c < forSign.length; c += 32) {
            bb.clear();
            bb.putShort((short) c);
            bb.clear();
            bb.get(sgnpart);

            capdu = new CommandAPDU(0x80, 0x12, 0x48, (byte) 0x00, sgnpart);
            respApdu = ch.transmit(capdu);
            if (respApdu.getSW() != 0x9000) {
                throw new CardException("Erron on sign: " + respApdu.getSW());
            }
            System.arraycopy(respApdu.getBytes(), 0, sign, c, 32);
        }
        return sign;
    }

    @Override
    public byte[] sign(String algName, byte[] data, byte keyId) throws CardException {
        // Same dispatch as getPublicKey: the key id goes through revAliases, and an unknown
        // algorithm returns null.
        byte[] ret = null;
        byte[] objName = getAliasAsByteArray(revAliases.get(keyId));
        if (algName.equals(GOST)) {
            ret = signGOST(data, objName);
        } else if (algName.equals(RSA)) {
            ret = signRSA(data, objName);
        }
        return ret;
    }

    /**
     * Generates RSA key pair.
     *
     * @param objName object name
     * @throws EToken72KException
     */
    private void genKeyPairRSA(byte[] objName) throws EToken72KException {
        try {
            debugOut("RSA key pair generation");
            // Command data is 0x08, 0x00, 0x08 followed by the object name; a non-0x9000 status
            // becomes a GENKEY exception.
            byte[] forKG = new byte[objName.length + 3];
            forKG[0] = 0x08;
            forKG[2] = 0x08;
            System.arraycopy(objName, 0, forKG, 3, objName.length);
            capdu = new CommandAPDU(0x80, 0x11, 0x26, (byte) 0x00, forKG);
            respApdu = ch.transmit(capdu);

            if (respApdu.getSW() != 0x9000) {
                throw new EToken72KException(
                        ICCodes.GENKEY.name(),
                        CN, "genRSAKeyPair", "Status: " + respApdu.getSW(),
                        null);
            }
        } catch (CardException ce) {
            throw new EToken72KException(
                    ICCodes.CARDEXCEPTION.name(),
                    CN, "genRSAKeyPair", ce.getMessage(), null);
        }
    }

    /**
     * Generates GOST key pair.
     *
     * @param objName object name
     * @throws EToken72KException
     */
    private void genKeyPairGOST(byte[] objName) throws EToken72KException {
        try {
            debugOut("GOST key pair generation");
            // Command data is 0x01 followed by the object name.
            byte[] forKG = new byte[objName.length + 1];
            forKG[0] = 0x01;
            System.arraycopy(objName, 0, forKG, 1, objName.length);
            capdu = new CommandAPDU(0x80, 0x11, 0x20, (byte) 0x00, forKG);
            respApdu = ch.transmit(capdu);

            if (respApdu.getSW() != 0x9000) {
                throw new EToken72KException(
                        ICCodes.GENKEY.name(),
                        CN, "genGOSTKeyPair", "Status: " + respApdu.getSW(),
                        null);
            }
        } catch (CardException ce) {
            throw new EToken72KException(
                    ICCodes.CARDEXCEPTION.name(),
                    CN, "genGOSTKeyPair", ce.getMessage(), null);
        }
    }

    @Override
    public byte generateKeyPair(String algName, String alias, boolean isXch,
            int keyLength) throws KALKANCardException {

        // The alias must be a hex string; it becomes the length-prefixed name under which the card
        // stores the new pair.
        byte[] objName = getAliasAsByteArray(alias);

        if (algName.equals(GOST)) {
            genKeyPairGOST(objName);
        } else if (algName.equals(RSA)) {
            genKeyPairRSA(objName);
        } else {
            throw new EToken72KException(
                    ICCodes.GENKEY.name(),
                    CN, "generateKeyPair", "Unknown algorithm",
                    null);
        }

        // Re-reads the whole object list and returns the position of the last object the card
        // lists. With 3 objects the result is 2; with an empty list it is -1.
        byte ret = (byte) (getAliases().size() - 1); // index of the last alias
        return ret;
    }

    @Override
    public void setCertificate(String alias, byte[] certificate)
            throws KALKANCardException {

        byte[] objName = getAliasAsByteArray(alias);
        try {
            // The certificate is gzip-compressed before storage. Only the compressed size is
            // limited to 2048 bytes.
            ByteArrayOutputStream gzbaos = new ByteArrayOutputStream();
            GZIPOutputStream gzout = new GZIPOutputStream(gzbaos);
            gzout.write(certificate);
            gzout.close();
            gzbaos.close();
            debugOut("Certificate has been GZipped");
            byte[] gzcer = gzbaos.toByteArray();
            if (gzcer.length > 2048) {
                throw new EToken72KException(ICCodes.TOOBIGCERTSIZE.name(),
                        CN, "setCertificate", "Too big certificate > 2048",
                        null);
            }
            short certSize = (short) gzcer.length;
            debugOut("was: " + certificate.length + "; now: " + certSize);

            // The size header is 4 bytes: two zeros, then the size big-endian. A 1500-byte gzip
            // gives 00 00 05 DC.
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.putShort(certSize);

            byte[] sz = new byte[4]; // first 2 bytes are 0, last 2 hold the size
            bb.clear();
            bb.get(sz, 2, 2); // only 2 bytes

            capdu = new CommandAPDU(0x80, 0x12, 0x40, 0x00, sz);
            respApdu = ch.transmit(capdu);

            // Each upload chunk is 0x00, a length byte, and up to 32 bytes. For 1500 bytes that is
            // 46 full chunks (1472 bytes) plus one chunk of 28 bytes.
            for (int i = 0; i <= certSize - 1;) {
                byte[] part = null;

                if ((i + 32) <= certSize) {
                    part = new byte[34];
                    part[1] = (byte) 0x20;
                    System.arraycopy(gzcer, i, part, 2, 32);
                    i += 32;
                } else {
                    part = new byte[certSize - i + 2];
                    part[1] = (byte) (certSize - i);
                    System.arraycopy(gzcer, i, part, 2, (certSize - i));
                    i = certSize;
                }

                capdu = new CommandAPDU(0x80, 0x12, 0x40, (byte) 0x00, part);
                respApdu = ch.transmit(capdu);
            }

            // store cert to object name
            capdu = new CommandAPDU(0x80, 0x12, 0x42, (byte) 0x00, objName);
            respApdu = ch.transmit(capdu);
            if (respApdu.getSW() != 0x9000) {
                throw new EToken72KException(ICCodes.CARDEXCEPTION.name(),
                        CN, "setCertificate", "Status: " + Integer.toHexString(respApdu.getSW()), null);
            }

        } catch (CardException ce) {
            throw new EToken72KException(ICCodes.CARDEXCEPTION.name(),
                    CN, "setCertificate", ce.getMessage(), null);
        } catch (IOException ioe) {
            throw new EToken72KException(ICCodes.IOEXCEPTION.name(),
                    CN, "setCertificate", ioe.getMessage(), null);
        }
    }

    @Override
    public byte[] getCertificate(String alias) throws KALKANCardException {
        byte[] ret = null;
        ByteBuffer bb = ByteBuffer.allocate(2);
        try {
            // Selects the certificate by object name; the following P1 0x41 command with offset 00
            // 00 returns its stored size as 2 big-endian bytes.
            capdu = new CommandAPDU(0x80, 0x12, 0x43, (byte) 0x00,
                    getAliasAsByteArray(alias));
            respApdu = ch.transmit(capdu);

            capdu = new CommandAPDU(0x80, 0x12, 0x41, (byte) 0x00,
                    new byte[]{0x00, 0x00});
            respApdu = ch.transmit(capdu);

            bb.clear();
            bb.put(respApdu.getData());
            short certSize = bb.getShort(0);

            byte[] cert = new byte[certSize];
            // Each read request is 0x00, the chunk length 0x20, and a 2-byte big-endian offset
            // that the loop fills in.
            byte[] certApdu = new byte[]{
                (byte) 0x00, (byte) 0x20, (byte) 0x00, (byte) 0x00
            };

            byte p = (byte) 0x20;
            for (short j = 0; j < certSize; j += p) {
                bb.clear();
                certApdu[1] = p;
                bb.putShort(j);
                bb.rewind();
                bb.get(certApdu, 2, 2);
                capdu = new CommandAPDU(0x80, 0x12, 0x41, (byte) 0x00, certApdu);
                respApdu = ch.transmit(capdu);
                // The last chunk copies certSize % 32 bytes; for 1500 bytes the final read at
                // offset 1472 copies 28.
                System.arraycopy(respApdu.getData(), 0, cert, j,
                        (j + p) > certSize ? certSize % 32 : p);
            }

            ByteArrayOutputStream ungzbaos = new ByteArrayOutputStream();
            ByteArrayInputStream gzbais = new ByteArrayInputStream(cert);
            
            // If the stored bytes are not valid gzip, the IOException path returns them unchanged,
            // so certificates stored without compression are still returned.
            try {
                debugOut("UnGZipping certificate");
                GZIPInputStream gzin = new GZIPInputStream(gzbais);
                for (int c = gzin.read(); c != -1; c = gzin.read()) {
                    ungzbaos.write(c);
                }
                gzin.close();
                gzbais.close();
                ungzbaos.close();

                ret = ungzbaos.toByteArray();
                debugOut("cert: " + ret.length);
            } catch(IOException ioe) {
                ret = cert;
            }
        } catch (CardException ce) {
            throw new EToken72KException(ICCodes.CARDEXCEPTION.name(), CN,
                    "getCertificate", ce.getMessage(), null);
        }
        return ret;
    }

    @Override
    public Set getAliases() throws KALKANCardException {
        try {
            // get quantity
            capdu = new CommandAPDU(0x80, 0x12, 0x22, (byte) 0x00);
            respApdu = ch.transmit(capdu);

            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.put(respApdu.getData());

            int c = bb.getShort(0);
            aliases.clear();
            revAliases.clear();
            for (short i = 0; i < c; i++) {
                bb.clear();
                bb.putShort(0, i);
                byte[] b = new byte[2];
                bb.get(b);

                capdu = new CommandAPDU(0x80, 0x12, 0x21, (byte) 0x00, b);
                respApdu = ch.transmit(capdu);
                byte[] objNameRaw = respApdu.getData();
                // The object name runs up to the first 0x00 in the response.
                int nullPos = ByteUtils.indexOf(respApdu.getData(),
                        new byte[]{0x00}, 0);
                byte[] objName = new byte[nullPos + 2];
                objName[0] = (byte) 0x00;
                objName[1] = (byte) nullPos;
                System.arraycopy(objNameRaw, 0, objName, 2, nullPos);

                // The alias is the hex of the name bytes up to the first 0x00. Its index is cast
                // to byte, so past 127 it goes negative.
                aliases.put(Hex.encodeStr(objNameRaw).substring(0, nullPos * 2),
                             (byte) i);
                revAliases.put((byte) i,
                             Hex.encodeStr(objNameRaw).substring(0, nullPos * 2));
            }
        } catch (CardException ce) {
            throw new EToken72KException(ICCodes.CARDEXCEPTION.name(), CN,
                    "getAliases", ce.getMessage(), null);
        }

        // Returns the key view of the aliases field itself, so a set already held by a caller
        // changes whenever getAliases runs again.
        return aliases.keySet();
    }

    @Override
    public PrivateKey getKey(String alias) throws KALKANCardException {
        PrivateKey ret = null;
        try {
            byte[] objName = getAliasAsByteArray(alias);
            // objNameChk is the object name followed by two zero bytes; only the last byte changes
            // between the two probes.
            byte[] objNameChk = new byte[objName.length + 2];
            System.arraycopy(objName, 0, objNameChk, 0, objName.length);

            // get object if exists and check algorithm, if select ok - GOST
            capdu = new CommandAPDU(0x80, 0x12, 0x44, (byte) 0x00, objNameChk);
            respApdu = ch.transmit(capdu);
            // A 0x9000 on the first probe is treated as a GOST key. Otherwise the last byte is set
            // to 0x03 and the command is retried, and 0x9000 then means an RSA key. If neither
            // probe succeeds, the method returns null.
            if (respApdu.getSW() == 0x9000) {
                return new AKGOST34310PrivateKey(this, aliases.get(alias));
            } else {
                objNameChk[objNameChk.length - 1] = (byte) 0x03;
                capdu = new CommandAPDU(0x80, 0x12, 0x44, (byte) 0x00, objNameChk);
                respApdu = ch.transmit(capdu);
                if (respApdu.getSW() == 0x9000) {
                    return new AKRSAPrivateKey(this, aliases.get(alias));
                }
            }
        } catch (CardException ce) {
            throw new EToken72KException(ICCodes.CARDEXCEPTION.name(), CN,
                    "getKey", ce.getMessage(), null);
        }

        return ret;
    }

    @Override
    public byte[] getRandom(int lc) {
        // Always returns null; lc is ignored and no command is sent.
        return null;
    }

    private void debugOut(String s) {
        // Every trace line goes to standard output with a fixed prefix, including the alias named
        // in deleteEntry.
        System.out.println("[EToken72K]> " + s);
    }

    @Override
    public void deleteEntry(String alias) throws CardException, KALKANCardException {
        debugOut("Deleting " + alias);
        try {
            byte[] objName = getAliasAsByteArray(alias);
            // aliases and revAliases keep the deleted entry, and all later indexes stay shifted,
            // until getAliases is called again.
            capdu = new CommandAPDU(0x80, 0x12, 0x30, (byte) 0x00, objName);
            respApdu = ch.transmit(capdu);            
                
        } catch (CardException ce) {
            throw new EToken72KException(
                    ICCodes.CARDEXCEPTION.name(),
                    CN, "deleteEntry", ce.getMessage(), null);
        }
    }

    /**
     * Utility method to return Hex string as object name byte[].
     *
     * @param alias hex-encoded alias
     * @return byte[] with object name as alias
     */
    private static byte[] getAliasAsByteArray(String alias) {
        // Decodes the hex alias and prefixes it with 0x00 and the byte length, so "0a0b" becomes
        // 00 02 0A 0B.
        byte[] b = Hex.decode(alias);
        byte[] ret = new byte[b.length + 2];
        ret[0] = (byte) 0x00;
        ret[1] = (byte) b.length;
        System.arraycopy(b, 0, ret, 2, b.length);
        return ret;
    }
}
