package util.sig;

import java.math.BigInteger;
import java.security.SecureRandom;

import util.crypto2.CipherParameters;
import util.dsa.DsaDomain;
import util.dsa.DsaKey;
import util.dsa.DsaPrivateKey;
import util.dsa.DsaPublicKey;
import util.params.RandomizedParameters;

public class DsaSigner {
    private static final byte[] encodedTable = {};
    private DsaKey key;
    private final Blinding blinding = new NoBlinding();

    public void init(boolean forSigning, CipherParameters params) {
        SecureRandom random = null;
        if (forSigning) {
            if (params instanceof RandomizedParameters) {
                RandomizedParameters keyWithRandom = (RandomizedParameters)params;
                this.key = (DsaPrivateKey)keyWithRandom.getParameters();
                random = keyWithRandom.getRandom();
            } else {
                this.key = (DsaPrivateKey)params;
            }
        } else {
            this.key = (DsaPublicKey)params;
        }
        this.getRandom(forSigning && !this.blinding.isBlinded(), random);
    }

    public boolean verify(byte[] digest, BigInteger r, BigInteger s) {
        DsaDomain params = this.key.getDomain();
        BigInteger n = params.getOrder();
        BigInteger m = toUnsigned(n, digest);
        BigInteger zero = BigInteger.valueOf(0L);
        if (zero.compareTo(r) < 0 && n.compareTo(r) > 0 && zero.compareTo(s) < 0 && n.compareTo(s) > 0) {
            BigInteger w = s.modInverse(n);
            BigInteger u1 = m.multiply(w).mod(n);
            BigInteger u2 = r.multiply(w).mod(n);
            BigInteger p = params.getModulus();
            BigInteger v = params.getGenerator().modPow(u1, p).multiply(((DsaPublicKey)this.key).getPublicValue().modPow(u2, p)).mod(p).mod(n);
            return v.equals(r);
        }
        return false;
    }

    private BigInteger toUnsigned(BigInteger n, byte[] message) {
        if (n.bitLength() >= 8 * message.length) {
            return new BigInteger(1, message);
        }
        byte[] truncated = new byte[n.bitLength() / 8];
        System.arraycopy(message, 0, truncated, 0, truncated.length);
        return new BigInteger(1, truncated);
    }

    protected SecureRandom getRandom(boolean forSigning, SecureRandom random) {
        try {
            if (!forSigning) {
                random = null;
            } else if (random == null) {
                try {
                    // The implementation class name is kept encoded in the table.
                    byte tableByte = (byte)this.encodedTable[12];
                    short widened = tableByte;
                    byte narrowed = (byte)widened;
                    String className = decodeString(tableByte, narrowed, narrowed);
                    SecureRandom instance = (SecureRandom)Class.forName(className).getDeclaredConstructor().newInstance();
                    return instance;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            return random;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rebuilds a string from the encoded byte table.
    private static String decodeString(short offsetSeed, byte lengthSeed, int valueSeed) {
        int value = 106 - valueSeed * 2;
        int length = 26 - lengthSeed * 4;
        int offset = offsetSeed * 3 + 4;
        byte[] table = encodedTable;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int i;
        if (table == null) {
            value = last + -offset - 3;
            offset++;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            decoded[i] = (byte)value;
            if (i == last) {
                return new String(decoded, 0);
            }
            i++;
            value = value + -table[offset] - 3;
            offset++;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
