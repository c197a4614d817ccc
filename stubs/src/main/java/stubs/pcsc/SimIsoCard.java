/*
 * Stand-in for the Kaztoken and the ID card: answers ISO 7816-4/-8 commands. Transparent files,
 * each starting with its 2-byte length: 0100 the directory ([slot, key type, name length, name]
 * per object), 0101 the public part of the ID card ("field=value" lines), C1ss the certificate
 * and C2ss the public key of slot ss (RSA modulus, or GOST X and Y in 32 little-endian bytes
 * each). Also GET DATA (serial), VERIFY, MSE SET + PSO COMPUTE DIGITAL SIGNATURE, GENERATE KEY
 * PAIR (00 47), CREATE FILE, DELETE FILE and GET CHALLENGE. Changes and signatures need the PIN.
 */
package stubs.pcsc;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.smartcardio.CommandAPDU;

final class SimIsoCard extends SimCard {

    private static final byte[] KAZTOKEN_AID = {(byte) 0xF0, 0x4B, 0x5A, 0x54, 0x4B, 0x01};
    private static final byte[] KZIDCARD_AID = {(byte) 0xF0, 0x4B, 0x5A, 0x49, 0x44, 0x01};

    private final boolean idCard;
    private final byte[] params;
    private boolean selected;
    private int file = -1;
    private Obj signKey;

    SimIsoCard(boolean idCard, String pin) {
        super(idCard ? "ID card holder" : "Kaztoken holder", pin);
        this.idCard = idCard;
        StringBuilder iin = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            iin.append(RANDOM.nextInt(10));
        }
        params = ("iin=" + iin + "\nname=ID card holder\nexpiry=" + (java.time.Year.now().getValue() + 10) + "-12-31\n").getBytes(StandardCharsets.UTF_8);
    }

    @Override
    void reset() {
        super.reset();
        selected = false;
        file = -1;
        signKey = null;
    }

    byte[] process(CommandAPDU c) {
        byte[] d = c.getData();
        int cmd = c.getINS() << 16 | c.getP1() << 8 | c.getP2();
        if (c.getCLA() != 0x00) {
            return sw(0x6E00);
        }
        if (cmd == 0xA40400) {
            selected = Arrays.equals(d, idCard ? KZIDCARD_AID : KAZTOKEN_AID);
            return sw(selected ? 0x9000 : 0x6A82);
        }
        if (!selected) {
            return sw(0x6985);
        }
        switch (cmd) {
            case 0xCA0101:
                return ok(serial);
            case 0x200001:
                return verify(d);
            case 0x84_0000: {
                byte[] r = new byte[c.getNe()];
                RANDOM.nextBytes(r);
                return ok(r);
            }
            case 0xA4020C: {
                int fid = (d[0] & 0xFF) << 8 | (d[1] & 0xFF);
                boolean found = content(fid) != null;
                file = found ? fid : -1;
                return sw(found ? 0x9000 : 0x6A82);
            }
            case 0xE40200: {
                Obj o = slot(d[1] & 0xFF);
                if (!verified) {
                    return sw(0x6982);
                }
                return sw(o != null && (d[0] & 0xFF) == 0xC1 && objects.remove(o) ? 0x9000 : 0x6A82);
            }
            case 0xE00000: {
                byte[] n = Arrays.copyOfRange(d, 1, 1 + (d[0] & 0xFF));
                if (!verified) {
                    return sw(0x6982);
                }
                return find(n) != null ? sw(0x6A89) : ok(new byte[]{(byte) create(n).slot});
            }
            case 0x470000: {
                // [algorithm, bits hi, bits lo, name length, name]
                byte[] n = Arrays.copyOfRange(d, 4, 4 + (d[3] & 0xFF));
                if (!verified) {
                    return sw(0x6982);
                }
                if (d[0] != GOST && d[0] != RSA) {
                    return sw(0x6A80);
                }
                Obj o = find(n);
                generate(o == null ? create(n) : o, d[0], (d[1] & 0xFF) << 8 | (d[2] & 0xFF));
                return sw(0x9000);
            }
            case 0x2241B6: {
                // [80 01 algorithm, 84 01 slot]
                Obj o = slot(d[5] & 0xFF);
                signKey = o != null && o.type == d[2] ? o : null;
                return sw(signKey != null ? 0x9000 : 0x6A88);
            }
            case 0x2A9E9A:
                if (!verified) {
                    return sw(0x6982);
                }
                if (signKey == null) {
                    return sw(0x6985);
                }
                return ok(signKey.type == RSA ? rsaSign(signKey, d) : gostSign(signKey, d));
            default:
                break;
        }
        if (c.getINS() == 0xB0 || c.getINS() == 0xD6) {
            byte[] f = file < 0 ? null : content(file);
            int off = c.getP1() << 8 | c.getP2();
            if (f == null) {
                return sw(0x6986);
            }
            if (c.getINS() == 0xB0) {
                return off < f.length ? ok(Arrays.copyOfRange(f, off, Math.min(f.length, off + c.getNe()))) : sw(0x6B00);
            }
            return write(f, off, d);
        }
        return sw(0x6D00);
    }

    /** WRITE BINARY: only certificate files, at most 2048 bytes of certificate. */
    private byte[] write(byte[] f, int off, byte[] d) {
        if (file >> 8 != 0xC1) {
            return sw(0x6986);
        }
        if (!verified) {
            return sw(0x6982);
        }
        if (off + d.length > 2050) {
            return sw(0x6A84);
        }
        byte[] nf = Arrays.copyOf(f, Math.max(f.length, off + d.length));
        System.arraycopy(d, 0, nf, off, d.length);
        int len = (nf[0] & 0xFF) << 8 | (nf[1] & 0xFF);
        slot(file & 0xFF).cert = len == 0 ? null : Arrays.copyOfRange(nf, 2, 2 + len);
        return sw(0x9000);
    }

    private Obj slot(int slot) {
        for (Obj o : objects) {
            if (o.slot == slot) {
                return o;
            }
        }
        return null;
    }

    /** The file's bytes, with the length in front, or null if there is no such file. */
    private byte[] content(int fid) {
        byte[] data;
        if (fid == 0x0100) {
            ByteArrayOutputStream dir = new ByteArrayOutputStream();
            for (Obj o : objects) {
                dir.write(o.slot);
                dir.write(o.type);
                dir.write(o.name.length);
                dir.write(o.name, 0, o.name.length);
            }
            data = dir.toByteArray();
        } else if (fid == 0x0101 && idCard) {
            data = params;
        } else {
            Obj o = slot(fid & 0xFF);
            if (o == null) {
                return null;
            } else if (fid >> 8 == 0xC1) {
                data = o.cert == null ? new byte[0] : o.cert;
            } else if (fid >> 8 == 0xC2 && o.type == RSA) {
                data = modulus(o);
            } else if (fid >> 8 == 0xC2 && o.type == GOST) {
                byte[][] xy = point(o);
                data = concat(reverse(xy[0]), reverse(xy[1]));
            } else {
                return null;
            }
        }
        return concat(new byte[]{(byte) (data.length >> 8), (byte) data.length}, data);
    }
}
