/*
 * Stand-in for the chip of a hardware token: a PIN with a retry counter and named objects, each a
 * key pair held in software (RSA, or GOST 34.10 through Bouncy Castle) with its certificate. At
 * start it holds an RSA and a GOST key ("rsa", "gost") with self-signed certificates made then.
 * Subclasses answer the APDUs of one token family.
 */
package stubs.pcsc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.security.auth.x500.X500Principal;
import javax.smartcardio.CommandAPDU;

import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.ECGOST3410Signer;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.provider.asymmetric.ec.ECUtil;
import org.bouncycastle.x509.X509V3CertificateGenerator;

abstract class SimCard {

    static final int NONE = 0, GOST = 1, RSA = 2;
    static final SecureRandom RANDOM = new SecureRandom();
    private static final int MAX_TRIES = 3;

    /** A named object: its key (type, pair) and its certificate as the card stores it. */
    static final class Obj {
        final byte[] name;
        final int slot;
        int type = NONE;
        KeyPair keys;
        byte[] cert;

        Obj(byte[] name, int slot) {
            this.name = name;
            this.slot = slot;
        }
    }

    final List<Obj> objects = new ArrayList<Obj>();
    final byte[] serial = new byte[8];
    boolean verified;
    private final byte[] pin;
    private int tries = MAX_TRIES;
    private int nextSlot = 1;

    SimCard(String holder, String pin) {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        this.pin = pin.getBytes(StandardCharsets.US_ASCII);
        // no zero bytes: the vendor tokens end the serial at 00 00
        for (int i = 0; i < serial.length; i++) {
            serial[i] = (byte) (1 + RANDOM.nextInt(255));
        }
        for (int type : new int[]{RSA, GOST}) {
            Obj o = create((type == RSA ? "rsa" : "gost").getBytes(StandardCharsets.US_ASCII));
            generate(o, type, 2048);
            o.cert = certificate(o.keys, holder);
        }
    }

    /** Answers one command APDU with data || SW. */
    abstract byte[] process(CommandAPDU c);

    /** A new connection: the PIN must be presented again. */
    void reset() {
        verified = false;
    }

    /** VERIFY: 9000, 63Cx with x tries left, 6983 once blocked; a right PIN resets the counter. */
    byte[] verify(byte[] given) {
        if (tries == 0) {
            return sw(0x6983);
        }
        if (Arrays.equals(given, pin)) {
            tries = MAX_TRIES;
            verified = true;
            return sw(0x9000);
        }
        tries--;
        verified = false;
        return sw(0x63C0 | tries);
    }

    Obj find(byte[] name) {
        for (Obj o : objects) {
            if (Arrays.equals(o.name, name)) {
                return o;
            }
        }
        return null;
    }

    Obj create(byte[] name) {
        Obj o = new Obj(name, nextSlot++);
        objects.add(o);
        return o;
    }

    static void generate(Obj o, int type, int bits) {
        try {
            KeyPairGenerator g;
            if (type == RSA) {
                g = KeyPairGenerator.getInstance("RSA");
                g.initialize(bits, RANDOM);
            } else {
                g = KeyPairGenerator.getInstance("ECGOST3410", "BC");
                g.initialize(new ECGenParameterSpec("GostR3410-2001-CryptoPro-A"), RANDOM);
            }
            o.keys = g.generateKeyPair();
            o.type = type;
            o.cert = null;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] certificate(KeyPair keys, String holder) {
        X509V3CertificateGenerator g = new X509V3CertificateGenerator();
        X500Principal dn = new X500Principal("CN=" + holder + " " + keys.getPublic().getAlgorithm() + ", C=KZ");
        long now = System.currentTimeMillis();
        g.setSerialNumber(new BigInteger(63, RANDOM));
        g.setIssuerDN(dn);
        g.setSubjectDN(dn);
        g.setNotBefore(new Date(now - 86400000L));
        g.setNotAfter(new Date(now + 365 * 86400000L));
        g.setPublicKey(keys.getPublic());
        g.setSignatureAlgorithm(keys.getPublic() instanceof RSAPublicKey ? "SHA256WithRSAEncryption" : "GOST3411WithECGOST3410");
        try {
            return g.generate(keys.getPrivate(), "BC").getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA modulus, big-endian, as long as the key. */
    static byte[] modulus(Obj o) {
        BigInteger n = ((RSAPublicKey) o.keys.getPublic()).getModulus();
        return fixed(n, (n.bitLength() + 7) / 8);
    }

    /** GOST public point: X and Y, 32 big-endian bytes each. */
    static byte[][] point(Obj o) {
        org.bouncycastle.math.ec.ECPoint q = ((ECPublicKey) o.keys.getPublic()).getQ();
        return new byte[][]{fixed(q.getX().toBigInteger(), 32), fixed(q.getY().toBigInteger(), 32)};
    }

    /** RSA private-key operation on a block that is already padded. */
    static byte[] rsaRaw(Obj o, byte[] block) {
        RSAPrivateKey k = (RSAPrivateKey) o.keys.getPrivate();
        BigInteger s = new BigInteger(1, block).modPow(k.getPrivateExponent(), k.getModulus());
        return fixed(s, (k.getModulus().bitLength() + 7) / 8);
    }

    /** PKCS#1 v1.5 type 1 block around a DigestInfo, then the RSA operation. */
    static byte[] rsaSign(Obj o, byte[] digestInfo) {
        byte[] block = new byte[(((RSAPublicKey) o.keys.getPublic()).getModulus().bitLength() + 7) / 8];
        Arrays.fill(block, 2, block.length - digestInfo.length - 1, (byte) 0xFF);
        block[1] = 0x01;
        System.arraycopy(digestInfo, 0, block, block.length - digestInfo.length, digestInfo.length);
        return rsaRaw(o, block);
    }

    /** GOST 34.10 signature of a 32-byte hash: s || r, 32 big-endian bytes each. */
    static byte[] gostSign(Obj o, byte[] hash) {
        try {
            ECGOST3410Signer signer = new ECGOST3410Signer();
            signer.init(true, new ParametersWithRandom(ECUtil.generatePrivateKeyParameter(o.keys.getPrivate()), RANDOM));
            BigInteger[] rs = signer.generateSignature(hash);
            return concat(fixed(rs[1], 32), fixed(rs[0], 32));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] fixed(BigInteger v, int len) {
        byte[] b = v.toByteArray();
        byte[] ret = new byte[len];
        int n = Math.min(len, b.length);
        System.arraycopy(b, b.length - n, ret, len - n, n);
        return ret;
    }

    static byte[] reverse(byte[] b) {
        byte[] ret = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            ret[i] = b[b.length - 1 - i];
        }
        return ret;
    }

    static byte[] gzip(byte[] b) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(b);
            gz.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] ret = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    static byte[] ok(byte[] data) {
        return concat(data, sw(0x9000));
    }
}
