/*
 * Drives a PC/SC smart card through APDUs: the constructor selects the card application, reads a
 * serial into tokenId, logs on with the PIN and lists the card's key objects into two maps, one
 * from hex alias to index byte and one from index byte back to alias. Index-based calls (public
 * key, signing) turn the index back into an alias through revAliases. Every card call then wraps
 * that alias in a length-prefixed object name and sends a class 0x80 command over the inherited
 * channel ch. All methods share the capdu and respApdu fields, so each exchange overwrites the
 * previous one. GOST values are byte-reversed in 32-byte halves between card and caller, and
 * certificates are stored on the card gzipped.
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

import kz.gov.quaberex.kalkan.exception.JaCartaException;
import kz.gov.quaberex.kalkan.exception.KALKANCardException;
import kz.gov.quaberex.kalkan.pcsc.AKGOST34310PrivateKey;
import kz.gov.quaberex.kalkan.pcsc.AKRSAPrivateKey;
import kz.gov.quaberex.kalkan.util.ByteUtils;
import kz.gov.quaberex.kalkan.util.encoders.Hex;

public final class JaCarta extends AKToken {

	/**
	 * Passed as the class tag in every JaCartaException this class raises.
	 */
	private static final String CN = JaCarta.class.getSimpleName();

	/**
	 * Application identifier for the SELECT in the constructor; any status other than 0x9000
	 * rejects the reader as not this token type.
	 */
	private static final byte[] aid = { (byte) 0xA0, 0x00, 0x67, 0x61, 0x6d, 0x6d, 0x61, 0x74, 0x65, 0x63, 0x68, 0x00 };

	/**
	 * Hex alias to index byte, in the order the card lists its objects (LinkedHashMap keeps it);
	 * revAliases below is the inverse; both stay null until the end of the constructor.
	 */
	private Map<String, Byte> aliases = null;
	private Map<Byte, String> revAliases = null;

	public JaCarta(String tName, String pin) throws KALKANCardException {
		super(tName, pin);

		connect();

		try {
			capdu = new CommandAPDU(0x00, 0xA4, 0x04, 0x00, aid);
			respApdu = ch.transmit(capdu);
			if (respApdu.getSW() != 0x9000) {
				throw new JaCartaException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, "Constructor", tName + " is not JACARTA", null);
			}

			// Only the response of the second command below is parsed.
			capdu = new CommandAPDU(0x80, 0x15, 0x20, 0x00);
			respApdu = ch.transmit(capdu);

			capdu = new CommandAPDU(0x80, 0x15, 0x21, 0x00, 0x00);
			respApdu = ch.transmit(capdu);

			// The serial starts at offset 5 of the response data and ends at the first 00 00 pair;
			// if the pair begins at offset 13, tokensn is 8 bytes and tokenId 16 hex characters.
			int nullPos = ByteUtils.indexOf(respApdu.getData(), new byte[] { 0x00, 0x00 }, 5);
			byte[] tokensn = new byte[nullPos - 5];
			System.arraycopy(respApdu.getData(), 5, tokensn, 0, nullPos - 5);

			tokenId = Hex.encodeStr(tokensn);
		} catch (CardException ce) {
			throw new JaCartaException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, "Constructor", ce.getMessage(), null);
		}

		// The "guest" PIN skips logon, but the alias maps are still built below.
		if (!pin.equals("guest")) {
			verifyPin(pin);
		}

		// The maps must exist before getAliases, which clears and refills them.
		aliases = new LinkedHashMap<String, Byte>();
		revAliases = new LinkedHashMap<Byte, String>();

		getAliases();
	}

	@Override
	public void disconnect() {
		try {
			if (sc != null)
				sc.disconnect(false);
		} catch (CardException e) {
			debugOut(e.getMessage());
		}
	}

	@Override
	protected void verifyPin(String pin) throws KALKANCardException {
		// Null or empty PIN is rejected before anything is sent to the card.
		if (pin == null || pin.length() == 0)
			throw new JaCartaException(KALKANCardException.ICCodes.VERIFYPIN.name(), CN, "verifyPin", "Pin is null", null);

		try {
			// PIN bytes come from String.getBytes() with the platform default charset.
			capdu = new CommandAPDU(0x80, 0x10, 0x21, 0x00, pin.getBytes());
			respApdu = ch.transmit(capdu);
			if (respApdu.getSW() != 0x9000) {
				String sw = Integer.toHexString(respApdu.getSW());
				throw new JaCartaException(KALKANCardException.ICCodes.VERIFYPIN.name(), CN, "verifyPin", "Status: " + sw, null);
			}
			debugOut("Log on... ok!");
		} catch (CardException ce) {
			throw new JaCartaException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, "verifyPin", ce.getMessage(), null);
		}
	}

	/**
	 * The key value is the 256 bytes after the first 3 of the response data, so the data must be
	 * at least 259 bytes long or the copy throws.
	 */
	private byte[] getPublicKeyRSA(byte[] objName) throws CardException {
		debugOut("Get RAW RSA public key");

		byte[] pubKey = new byte[256];

		capdu = new CommandAPDU(0x80, 0x12, 0x25, 0x00, objName);
		respApdu = ch.transmit(capdu);
		if (respApdu.getSW() != 0x9000) {
			throw new CardException("Could not get public key: " + respApdu.getSW());
		}

		System.arraycopy(respApdu.getData(), 3, pubKey, 0, 256);

		return pubKey;
	}

	/**
	 * The response data must hold at least 64 bytes; each half is reversed in place, so bytes
	 * b0..b31 become b31..b0 and likewise for b32..b63.
	 */
	private byte[] getPublicKeyGOST(byte[] objName) throws CardException {
		debugOut("Get RAW GOST public key");

		byte[] pubKey = new byte[64];
		byte[] part = new byte[32];

		capdu = new CommandAPDU(0x80, 0x11, 0x21, 0x00, objName);
		respApdu = ch.transmit(capdu);

		pubKey = respApdu.getData();

		// reverse the byte order of each 32-byte half
		System.arraycopy(pubKey, 0, part, 0, 32);
		part = ByteUtils.inverseCopyByte(part, 0, part.length);
		System.arraycopy(part, 0, pubKey, 0, part.length);
		System.arraycopy(pubKey, 32, part, 0, part.length);
		part = ByteUtils.inverseCopyByte(part, 0, part.length);
		System.arraycopy(part, 0, pubKey, 32, part.length);

		return pubKey;
	}

	@Override
	public byte[] getPublicKey(String algName, byte keyId) throws CardException {
		byte[] ret = null;

		// keyId must be an index from the last getAliases call; an algorithm other than GOST or
		// RSA returns null.
		byte[] objName = getAliasAsByteArray(this.revAliases.get(keyId));

		if (algName.equals(GOST)) {
			ret = getPublicKeyGOST(objName);
		} else if (algName.equals(RSA)) {
			ret = getPublicKeyRSA(objName);
		}

		return ret;
	}

	/**
	 * Command data is the object name followed by the reversed digest, sent with P1 0x20.
	 */
	private byte[] signGOST(byte[] data, byte[] objName) throws CardException {
		debugOut("GOST signing");
		byte[] sign = new byte[64];
		byte[] part = new byte[32];

		byte[] forSign = new byte[objName.length + data.length];

		System.arraycopy(objName, 0, forSign, 0, objName.length);

		// The digest goes to the card in reversed byte order. The two 32-byte halves of the
		// signature are reversed again below.
		data = ByteUtils.inverseCopyByte(data, 0, data.length);

		System.arraycopy(data, 0, forSign, objName.length, data.length);

		capdu = new CommandAPDU(0x80, 0x14, 0x20, 0x00, forSign);
		respApdu = ch.transmit(capdu);

		if (respApdu.getSW() != 0x9000) {
			throw new CardException("Erron on sign: " + respApdu.getSW());
		}

		sign = respApdu.getData();

		System.arraycopy(sign, 0, part, 0, 32);
		part = ByteUtils.inverseCopyByte(part, 0, part.length);
		System.arraycopy(part, 0, sign, 0, part.length);
		System.arraycopy(sign, 32, part, 0, part.length);
		part = ByteUtils.inverseCopyByte(part, 0, part.length);
		System.arraycopy(part, 0, sign, 32, part.length);

		return sign;
	}

	/**
	 * Builds a 256-byte block 00 01 FF..FF 00 hash; for a 32-byte hash the loop bound is 256-32-1
	 * = 223, so bytes 2..222 are 0xFF, byte 223 stays 0x00 and the hash fills 224..255.
	 */
	private byte[] signRSA(byte[] data, byte[] objName) throws CardException {
		debugOut("RSA signing");
		byte[] hash = data;

		byte[] forSign = new byte[256];

		forSign[0] = 0x00;
		forSign[1] = 0x01;

		for (int i = 2; i < forSign.length - hash.length - 1; i++) {
			forSign[i] = (byte) 0xff;
		}
		System.arraycopy(hash, 0, forSign, forSign.length - hash.length, hash.length);

		// Layout is object name, 0x01, 0x00, then the block; the arraycopy of objName writes only
		// indices before objName.length, so the 0x01 set next survives.
		byte[] objNameSgn = new byte[objName.length + 2 + forSign.length];

		objNameSgn[objName.length] = 0x01;

		System.arraycopy(objName, 0, objNameSgn, 0, objName.length);
		System.arraycopy(forSign, 0, objNameSgn, objName.length + 2, forSign.length);

		capdu = new CommandAPDU(0x80, 0x14, 0x23, 0x24, objNameSgn);

		respApdu = ch.transmit(capdu);

		if (respApdu.getSW() != 0x9000) {
			throw new CardException("Erron on sign: " + respApdu.getSW());
		}

		byte[] sign = respApdu.getData();

		return sign;
	}

	@Override
	public byte[] sign(String algName, byte[] data, byte keyId) throws CardException {
		byte[] ret = null;

		byte[] objName = getAliasAsByteArray(this.revAliases.get(keyId));

		if (algName.equals(GOST)) {
			ret = signGOST(data, objName);
		} else if (algName.equals(RSA)) {
			ret = signRSA(data, objName);
		}

		return ret;
	}

	private void genKeyPairRSA(byte[] objName) throws JaCartaException {
		try {
			debugOut("RSA key pair generation");

			// Command data is 08 00 08 followed by the object name, sent with P1 0x23.
			byte[] forKG = new byte[objName.length + 3];
			forKG[0] = 0x08;
			forKG[2] = 0x08;

			System.arraycopy(objName, 0, forKG, 3, objName.length);

			capdu = new CommandAPDU(0x80, 0x11, 0x23, 0x00, forKG);
			respApdu = ch.transmit(capdu);

			if (respApdu.getSW() != 0x9000) {
				throw new JaCartaException(KALKANCardException.ICCodes.GENKEY.name(), CN, "genRSAKeyPair", "Status: " + respApdu.getSW(), null);
			}
		} catch (CardException ce) {
			throw new JaCartaException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, "genRSAKeyPair", ce.getMessage(), null);
		}

	}

	private void genKeyPairGOST(byte[] objName) throws JaCartaException {
		try {
			debugOut("GOST key pair generation");

			// Command data is 01 followed by the object name, sent with P1 0x20.
			byte[] forKG = new byte[objName.length + 1];
			forKG[0] = 0x01;

			System.arraycopy(objName, 0, forKG, 1, objName.length);

			capdu = new CommandAPDU(0x80, 0x11, 0x20, 0x00, forKG);
			respApdu = ch.transmit(capdu);

			if (respApdu.getSW() != 0x9000) {
				throw new JaCartaException(KALKANCardException.ICCodes.GENKEY.name(), CN, "genGOSTKeyPair", "Status: " + respApdu.getSW(), null);
			}
		} catch (CardException ce) {
			throw new JaCartaException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, "genGOSTKeyPair", ce.getMessage(), null);
		}

	}

	@Override
	public byte generateKeyPair(String algName, String alias, boolean isXch, int keyLength) throws KALKANCardException {
		// The alias is a hex string; an unknown algorithm throws before anything is sent to the
		// card.
		byte[] objName = getAliasAsByteArray(alias);

		if (algName.equals(GOST)) {
			genKeyPairGOST(objName);
		} else if (algName.equals(RSA)) {
			genKeyPairRSA(objName);
		} else {
			throw new JaCartaException(KALKANCardException.ICCodes.GENKEY.name(), CN, "generateKeyPair", "Unknown algorithm", null);
		}

		// The returned keyId is the index of the last alias listed. The cast wraps once there are
		// more than 128 entries.
		byte ret = (byte) (getAliases().size() - 1);

		return ret;
	}

	@Override
	public void setCertificate(String alias, byte[] certificate) throws KALKANCardException {
		// Data layout is a big-endian two-byte compressed size, the object name, then the gzip
		// bytes; a 1500-byte gzip gives prefix 05 DC.
		byte[] objName = getAliasAsByteArray(alias);

		try {
			ByteArrayOutputStream gzbaos = new ByteArrayOutputStream();
			GZIPOutputStream gzout = new GZIPOutputStream(gzbaos);
			gzout.write(certificate);
			gzout.close();
			gzbaos.close();
			debugOut("Certificate has been GZipped");

			byte[] gzcer = gzbaos.toByteArray();
			// The limit applies to the compressed size, and the check runs before any card
			// exchange.
			if (gzcer.length > 2048) {
				throw new JaCartaException(KALKANCardException.ICCodes.TOOBIGCERTSIZE.name(), CN, "setCertificate", "Too big certificate > 2048", null);
			}
			short certSize = (short) gzcer.length;
			debugOut("was: " + certificate.length + "; now: " + certSize);

			byte[] forCert = new byte[2 + objName.length + gzcer.length];

			ByteBuffer bb = ByteBuffer.allocate(2);

			bb.putShort(certSize);

			// clear() only resets the position to 0, so the relative get copies the two bytes just
			// written.
			bb.clear();

			bb.get(forCert, 0, 2);

			System.arraycopy(objName, 0, forCert, 2, objName.length);
			System.arraycopy(gzcer, 0, forCert, objName.length + 2, gzcer.length);

			capdu = new CommandAPDU(0x80, 0x12, 0x27, 0x00, forCert);

			respApdu = ch.transmit(capdu);
			if (respApdu.getSW() != 0x9000) {
				throw new JaCartaException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, "setCertificate", "Status: " + Integer.toHexString(respApdu.getSW()), null);
			}
		} catch (CardException ce) {
			throw new JaCartaException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, "setCertificate", ce.getMessage(), null);
		} catch (IOException ioe) {
			throw new JaCartaException(KALKANCardException.ICCodes.IOEXCEPTION.name(), CN, "setCertificate", ioe.getMessage(), null);
		}
	}

	@Override
	public byte[] getCertificate(String alias) throws KALKANCardException {
		byte[] ret = null;

		try {
			// getBytes() returns the whole response, including the two status bytes, and this is
			// handed to the gzip reader.
			capdu = new CommandAPDU(0x80, 0x12, 0x28, 0x00, getAliasAsByteArray(alias));

			respApdu = ch.transmit(capdu);

			byte[] gzcert = respApdu.getBytes();

			ByteArrayOutputStream ungzbaos = new ByteArrayOutputStream();
			ByteArrayInputStream gzbais = new ByteArrayInputStream(gzcert);
			try {
				debugOut("UnGZipping certificate");
				GZIPInputStream gzin = new GZIPInputStream(gzbais);
				int c = gzin.read();
				while (c != -1) {
					ungzbaos.write(c);
					c = gzin.read();
				}
				gzin.close();
				gzbais.close();
				ungzbaos.close();
				ret = ungzbaos.toByteArray();
				debugOut("cert: " + ret.length);
			} catch (IOException ioe) {
				// If decompression throws IOException, the raw response bytes are returned
				// unchanged.
				ret = gzcert;
			}

		} catch (CardException ce) {
			throw new JaCartaException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, "getCertificate", ce.getMessage(), null);
		}

		return ret;
	}

	@Override
	public Set getAliases() throws KALKANCardException {

		try {
			capdu = new CommandAPDU(0x80, 0x12, 0x22, 0x00);
			respApdu = ch.transmit(capdu);

			ByteBuffer bb = ByteBuffer.allocate(2);
			// The count response data must be at most 2 bytes, or the 2-byte buffer overflows.
			bb.put(respApdu.getData());
			int c = bb.getShort(0);
			aliases.clear();
			revAliases.clear();

			for (short i = 0; i < c; i++) {
				// clear() rewinds the position and the absolute putShort writes the index, so
				// get(b) reads it back in big-endian order.
				bb.clear();
				bb.putShort(0, i);
				byte[] b = new byte[2];
				bb.get(b);
				capdu = new CommandAPDU(0x80, 0x12, 0x21, 0x00, b);
				respApdu = ch.transmit(capdu);

				byte[] objNameRaw = respApdu.getData();
				// The name runs up to the first 0x00; the alias key is the hex of those bytes,
				// nullPos*2 characters long.
				int nullPos = ByteUtils.indexOf(respApdu.getData(), new byte[] { 0x00 }, 0);
				byte[] objName = new byte[nullPos + 2];
				objName[0] = 0x00;
				objName[1] = (byte) nullPos;
				System.arraycopy(objNameRaw, 0, objName, 2, nullPos);
				// The index is cast to a byte, so both maps only stay one-to-one up to 128
				// objects.
				aliases.put(Hex.encodeStr(objNameRaw).substring(0, nullPos * 2), (byte) i);
				revAliases.put((byte) i, Hex.encodeStr(objNameRaw).substring(0, nullPos * 2));
			}
		} catch (CardException ce) {
			throw new JaCartaException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, "getAliases", ce.getMessage(), null);
		}

		return aliases.keySet();
	}

	@Override
	public PrivateKey getKey(String alias) throws KALKANCardException {
		PrivateKey ret = null;

		try {
			byte[] objName = getAliasAsByteArray(alias);

			byte[] objNameChk = new byte[objName.length + 2];
			System.arraycopy(objName, 0, objNameChk, 0, objName.length);
			capdu = new CommandAPDU(0x80, 0x12, 0x24, 0x00, objNameChk);
			respApdu = ch.transmit(capdu);

			if (respApdu.getSW() == 0x9000) {
				// The key object holds this token and the alias index, so later signing goes back
				// through sign with that index.
				return new AKGOST34310PrivateKey(this, aliases.get(alias));
			} else {
				objNameChk[objNameChk.length - 1] = 0x03;
				capdu = new CommandAPDU(0x80, 0x12, 0x24, 0x00, objNameChk);
				respApdu = ch.transmit(capdu);
				if (respApdu.getSW() == 0x9000) {
					return new AKRSAPrivateKey(this, aliases.get(alias));
				} else {
					return ret;
				}
			}

		} catch (CardException ce) {
			throw new JaCartaException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, "getKey", ce.getMessage(), null);
		}

	}

	@Override
	public byte[] getRandom(int lc) {
		return null;
	}

	/**
	 * Debug lines go to standard output with a fixed prefix.
	 */
	private void debugOut(String s) {
		System.out.println("[JaCarta]> " + s);
	}

	@Override
	public void deleteEntry(String alias) throws CardException, KALKANCardException {
		debugOut("Deleting " + alias);
		try {

			byte[] objName = getAliasAsByteArray(alias);

			capdu = new CommandAPDU(0x80, 0x12, 0x23, 0x00, objName);
			respApdu = ch.transmit(capdu);

		} catch (CardException ce) {
			throw new JaCartaException(KALKANCardException.ICCodes.CARDEXCEPTION.name(), CN, "deleteEntry", ce.getMessage(), null);
		}
	}

	// two-byte length prefix followed by the hex-decoded alias
	private static byte[] getAliasAsByteArray(String alias) {
		// For alias "4b31" the result is 00 02 4b 31; the length byte wraps for names over 255
		// bytes.
		byte[] b = Hex.decode(alias);

		byte[] ret = new byte[b.length + 2];

		ret[0] = 0x00;
		ret[1] = (byte) b.length;

		System.arraycopy(b, 0, ret, 2, b.length);

		return ret;
	}
}
