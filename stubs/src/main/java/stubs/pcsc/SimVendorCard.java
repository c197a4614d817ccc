/*
 * Stand-in for the eToken72K and JaCarta tokens: answers their vendor commands (class 80) for
 * login, the object list, certificates (kept gzipped, as the tokens write them), public keys, RSA
 * and GOST signatures, key generation and deletion. An object name in a command is [00, length,
 * name]. Signing, key generation, writing and deleting need the PIN.
 */
package stubs.pcsc;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.smartcardio.CommandAPDU;

final class SimVendorCard extends SimCard {

    private static final byte[] ETOKEN_AID = {0, 0, 0, 0, 0, 0, 1, 2, 3, 0};
    private static final byte[] JACARTA_AID = {(byte) 0xA0, 0x00, 0x67, 0x61, 0x6d, 0x6d, 0x61, 0x74, 0x65, 0x63, 0x68, 0x00};

    private final boolean etoken;
    private boolean selected;
    // eToken72K state between commands
    private Obj current;
    private ByteArrayOutputStream upload;
    private int uploadSize;
    private final byte[] block = new byte[256];
    private byte[] pending;

    SimVendorCard(boolean etoken, String pin) {
        super(etoken ? "eToken72K holder" : "JaCarta holder", pin);
        this.etoken = etoken;
        for (Obj o : objects) {
            o.cert = gzip(o.cert);
        }
    }

    @Override
    void reset() {
        super.reset();
        selected = false;
        current = null;
        upload = null;
        pending = null;
    }

    byte[] process(CommandAPDU c) {
        byte[] d = c.getData();
        if (c.getCLA() == 0x00 && c.getINS() == 0xA4 && c.getP1() == 0x04) {
            selected = Arrays.equals(d, etoken ? ETOKEN_AID : JACARTA_AID);
            return sw(selected ? 0x9000 : 0x6A82);
        }
        if (!selected) {
            return sw(0x6985);
        }
        if (c.getCLA() != 0x80) {
            return sw(0x6E00);
        }
        int cmd = c.getINS() << 8 | c.getP1();
        if (cmd == 0x1520) {
            return sw(0x9000);
        }
        if (cmd == (etoken ? 0x1510 : 0x1521)) {
            // 5 header bytes, the serial, 00 00
            return ok(concat(concat(new byte[]{0x01, 0x00, 0x00, 0x00, (byte) serial.length}, serial), new byte[2]));
        }
        if (cmd == (etoken ? 0x1020 : 0x1021)) {
            return verify(d);
        }
        if (cmd == 0x1222) {
            return ok(new byte[]{(byte) (objects.size() >> 8), (byte) objects.size()});
        }
        if (cmd == 0x1221) {
            int i = (d[0] & 0xFF) << 8 | (d[1] & 0xFF);
            return i < objects.size() ? ok(concat(objects.get(i).name, new byte[1])) : sw(0x6A88);
        }
        if (cmd == 0x1121 || cmd == 0x1124 && etoken) {
            // GOST public key: X (and Y) big-endian; the token reverses each half
            Obj o = find(name(d, 0));
            if (o == null || o.type != GOST) {
                return sw(0x6A88);
            }
            byte[][] xy = point(o);
            return ok(etoken ? xy[cmd == 0x1121 ? 0 : 1] : concat(xy[0], xy[1]));
        }
        if (cmd == 0x1120 || cmd == (etoken ? 0x1126 : 0x1123)) {
            // key generation: [01, name] for GOST, [bits hi, bits lo, 08, name] for RSA
            boolean gost = cmd == 0x1120;
            byte[] n = name(d, gost ? 1 : 3);
            if (!verified) {
                return sw(0x6982);
            }
            Obj o = find(n);
            generate(o == null ? create(n) : o, gost ? GOST : RSA, gost ? 256 : (d[0] & 0xFF) << 8 | (d[1] & 0xFF));
            return sw(0x9000);
        }
        if (cmd == (etoken ? 0x1244 : 0x1224)) {
            // key probe: [name, 00, 00] asks for a GOST key, [name, 00, 03] for an RSA key
            Obj o = find(name(d, 0));
            return sw(o != null && o.type == (d[d.length - 1] == 0x03 ? RSA : GOST) ? 0x9000 : 0x6A88);
        }
        if (cmd == (etoken ? 0x1230 : 0x1223)) {
            Obj o = find(name(d, 0));
            if (!verified) {
                return sw(0x6982);
            }
            return sw(o != null && objects.remove(o) ? 0x9000 : 0x6A88);
        }
        return etoken ? processEToken(cmd, c.getP2(), d) : processJaCarta(cmd, d);
    }

    private byte[] processEToken(int cmd, int p2, byte[] d) {
        switch (cmd) {
            case 0x1243:
                current = find(name(d, 0));
                return sw(current != null ? 0x9000 : 0x6A88);
            case 0x1241: {
                // [00 00]: size of the selected certificate; [00, len, off hi, off lo]: a chunk
                byte[] cert = current == null || current.cert == null ? new byte[0] : current.cert;
                if (d.length == 2) {
                    return ok(new byte[]{(byte) (cert.length >> 8), (byte) cert.length});
                }
                int off = (d[2] & 0xFF) << 8 | (d[3] & 0xFF);
                return off < cert.length ? ok(Arrays.copyOfRange(cert, off, Math.min(cert.length, off + (d[1] & 0xFF)))) : sw(0x6B00);
            }
            case 0x1240:
                if (!verified) {
                    return sw(0x6982);
                }
                // [00 00 size hi, size lo] starts an upload, then chunks [00, len, data]
                if (upload == null || upload.size() >= uploadSize) {
                    upload = new ByteArrayOutputStream();
                    uploadSize = (d[2] & 0xFF) << 8 | (d[3] & 0xFF);
                } else {
                    upload.write(d, 2, d[1] & 0xFF);
                }
                return sw(0x9000);
            case 0x1242: {
                if (!verified || upload == null) {
                    return sw(0x6985);
                }
                byte[] n = name(d, 0);
                Obj o = find(n);
                (o == null ? create(n) : o).cert = upload.toByteArray();
                upload = null;
                return sw(0x9000);
            }
            case 0x1247: {
                // P2 00: [00 00 name] gives the key size in bits; P2 01: [off hi, off lo, name] 32 bytes of the modulus
                Obj o = find(name(d, 2));
                if (o == null || o.type != RSA) {
                    return sw(0x6A88);
                }
                byte[] n = modulus(o);
                if (p2 == 0) {
                    return ok(new byte[]{(byte) (n.length * 8 >> 8), (byte) (n.length * 8)});
                }
                int off = (d[0] & 0xFF) << 8 | (d[1] & 0xFF);
                return ok(Arrays.copyOfRange(n, off, off + 32));
            }
            case 0x1249:
                // [00, offset, 32 bytes] of the padded block to sign
                System.arraycopy(d, 2, block, d[1] & 0xFF, 32);
                return sw(0x9000);
            case 0x1452: {
                Obj o = find(name(d, 2));
                if (!verified) {
                    return sw(0x6982);
                }
                if (o == null || o.type != RSA) {
                    return sw(0x6A88);
                }
                pending = rsaRaw(o, block);
                return sw(0x9000);
            }
            case 0x1248: {
                int off = (d[0] & 0xFF) << 8 | (d[1] & 0xFF);
                return pending == null ? sw(0x6985) : ok(Arrays.copyOfRange(pending, off, off + 32));
            }
            case 0x1410: {
                // [name, reversed hash]: answers the first half of the signature, 1125 the second
                byte[] sig = signGost(d);
                if (sig.length == 2) {
                    return sig;
                }
                pending = reverse(Arrays.copyOfRange(sig, 32, 64));
                return ok(reverse(Arrays.copyOfRange(sig, 0, 32)));
            }
            case 0x1125:
                return pending == null ? sw(0x6985) : ok(pending);
            default:
                return sw(0x6D00);
        }
    }

    private byte[] processJaCarta(int cmd, byte[] d) {
        switch (cmd) {
            case 0x1228: {
                Obj o = find(name(d, 0));
                return o == null || o.cert == null ? sw(0x6A88) : ok(o.cert);
            }
            case 0x1227: {
                // [size hi, size lo, name, gzipped certificate]
                if (!verified) {
                    return sw(0x6982);
                }
                byte[] n = name(d, 2);
                Obj o = find(n);
                int from = 4 + n.length;
                (o == null ? create(n) : o).cert = Arrays.copyOfRange(d, from, from + ((d[0] & 0xFF) << 8 | (d[1] & 0xFF)));
                return sw(0x9000);
            }
            case 0x1225: {
                // 3 header bytes (key size in bits, 00), then the modulus
                Obj o = find(name(d, 0));
                if (o == null || o.type != RSA) {
                    return sw(0x6A88);
                }
                byte[] n = modulus(o);
                return ok(concat(new byte[]{(byte) (n.length * 8 >> 8), (byte) (n.length * 8), 0}, n));
            }
            case 0x1420: {
                byte[] sig = signGost(d);
                if (sig.length == 2) {
                    return sig;
                }
                return ok(concat(reverse(Arrays.copyOfRange(sig, 0, 32)), reverse(Arrays.copyOfRange(sig, 32, 64))));
            }
            case 0x1423: {
                // [name, 01, 00, padded block]
                byte[] n = name(d, 0);
                Obj o = find(n);
                if (!verified) {
                    return sw(0x6982);
                }
                if (o == null || o.type != RSA) {
                    return sw(0x6A88);
                }
                return ok(rsaRaw(o, Arrays.copyOfRange(d, n.length + 4, d.length)));
            }
            default:
                return sw(0x6D00);
        }
    }

    /** [name, reversed hash] to s || r, or a status word. */
    private byte[] signGost(byte[] d) {
        byte[] n = name(d, 0);
        Obj o = find(n);
        if (!verified) {
            return sw(0x6982);
        }
        if (o == null || o.type != GOST) {
            return sw(0x6A88);
        }
        return gostSign(o, reverse(Arrays.copyOfRange(d, n.length + 2, d.length)));
    }

    /** The name of [00, length, name] at off. */
    private static byte[] name(byte[] d, int off) {
        return Arrays.copyOfRange(d, off + 2, off + 2 + (d[off + 1] & 0xFF));
    }
}
