/*
 * Wraps an AEAD block cipher so a caller can encrypt or decrypt a whole byte array in one call,
 * given a CipherContext key and an IV. The constructor fixes the block size from a kind code.
 * encrypt and decrypt check their arguments, confirm the key is valid and that its algorithm
 * equals an expected name, then run a fresh BufferedAeadCipher built over AeadMode and
 * BlockCipherEngine. Error messages and that name are rebuilt by decodeString from static tables
 * set in the static initializer. getBlockSize, encrypt, decrypt and decodeString also rewrite the
 * shared static counters sequence and parity, whose low bit picks between branches.
 */
package util.cipher2;

import util.crypto2.BufferedAeadCipher;
import util.codec3.BlockCipherEngine;
import util.cipher.AeadMode;
import util.env.CipherException;
import util.crypto3.CipherMode;
import util.context.CipherContext;
import util.params.KeyParameter2;
import util.params.KeyParameter;
import util.cipher3.ByteCipher;

public class AeadCipherSpec extends CipherMode {
    private static short[] shortTable;
    /**
     * Read by decodeName as the table of differences between successive name bytes.
     */
    private static byte[] nameTable = null;
    /**
     * Only its low two bits are used: 253 & 3 is 1, which selects the name decodeString uses to
     * turn its builder into a String.
     */
    private static int nameSeed;
    /**
     * sequence and parity are shared by every instance and thread without synchronization; each
     * update adds a positive constant and reduces modulo 128, so both stay in 0..127 from their
     * starting values of 0 and 1.
     */
    private static int sequence;
    private static int parity;
    /**
     * When non-null, decodeString reads character deltas from this array instead of shortTable.
     */
    private static byte[] byteTable;
    /**
     * Added to firstChar to form the first character of every rebuilt string.
     */
    private static int charOffset;
    /**
     * Added to lengthBase to form the length of every rebuilt string.
     */
    private static int lengthOffset;
    private static int indexOffset;
    /**
     * Stays 0 only until the constructor assigns 16 or 12.
     */
    private int blockSize = 0;

    static {
        // The tables and offsets assigned in this block must be set before decodeString or
        // decodeName can run, and the static initializer guarantees that order.
        prepare();
        initNameTable();
        sequence = 0;
        parity = 1;
        byteTable = new byte[]{};
        charOffset = 1915397656;
        lengthOffset = 29;
        indexOffset = 1999935643;
    }

    /**
     * Kind 3 gives a 16-byte block size and kind 5 a 12-byte one; any other kind throws
     * CipherException, so no constructed instance keeps blockSize 0.
     */
    public AeadCipherSpec(int cipherKind) {
        if (cipherKind != 3) {
            if (cipherKind != 5) {
                throw new CipherException(decodeString((byte) 0, -30, (short) 0, -1999935643, -1915397571).intern());
            }
            blockSize = 12;
        } else {
            blockSize = 16;
        }
    }

    /**
     * Returns the size set by the constructor, and as a side effect sets parity to (sequence + 5)
     * % 128, for example 5 when sequence is 0.
     */
    @Override
    public int getBlockSize() {
        int next = sequence + 5;
        parity = next % 128;
        int size;
        if ((next % 2 == 0 ? 57 : 85) != 57) {
            size = this.blockSize;
        } else {
            size = this.blockSize;
            try {
                int unused = 71 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return size;
    }

    /**
     * A null key, input or iv ends in the IllegalArgumentException at the end of the method. A key
     * that is invalid or whose algorithm does not match ends in the different
     * IllegalArgumentException thrown after the cipher block.
     */
    @Override
    public byte[] encrypt(CipherContext key, byte[] input, byte[] iv) {
        try {
            int current = sequence;
            // These three lines compute sequence + 0x79, since 2*(c|m) - (c^m) equals c + m; with
            // sequence 0 this gives 121.
            int doubled = (current | 0x79) << 1;
            int negated = -(~current & 0x79 | current & ~0x79);
            int next = (doubled & negated) + (negated | doubled);
            parity = next % 128;
            check: {
                if ((next % 2 == 0 ? 61 : 59) != 61) {
                    // A null key breaks out of the check block and reaches the final
                    // IllegalArgumentException.
                    if ((key != null ? 0 : 1) == 1) {
                        break check;
                    }
                } else {
                    int present;
                    try {
                        Class<Object> objectClass = Object.class;
                        byte zero = (byte) 0;
                        byte one = (byte) (zero + 1);
                        ((Integer) objectClass.getMethod(decodeName(zero, one, (byte) (one - 1)), null).invoke(null, null)).intValue();
                        present = key != null ? 1 : 0;
                    } catch (Throwable e) {
                        try {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        } catch (Throwable rethrown) {
                            throw rethrown;
                        }
                    }
                    if (present != 1) {
                        break check;
                    }
                }
                // A null input skips the whole body and also reaches the final
                // IllegalArgumentException.
                if ((input != null ? 0 : 1) == 0) {
                    int current2 = sequence;
                    // (c & m) + (c | m) equals c + m, so this adds 103 to sequence.
                    int next2 = (current2 & 0x67) + (current2 | 0x67);
                    parity = next2 % 128;
                    int unusedParity = next2 % 2;
                    if (iv != null) {
                        // An invalid key falls through to the IllegalArgumentException below the
                        // cipher block.
                        if ((key.isValid() ? 1 : 0) == 1) {
                            int current3 = sequence;
                            // Simplifies to sequence + 63, and the low bit of the result chooses
                            // which decodeString call supplies the expected algorithm name.
                            int next3 = (current3 & ~0x3f | ~current3 & 0x3f) - ~-(-((current3 & 0x3f) << 1)) - 1;
                            parity = next3 % 128;
                            if ((next3 % 2 == 0 ? 80 : 7) != 80
                                    ? key.getAlgorithm().equals(decodeString((byte) 0, -30, (short) 0, -1999935612, -1915397591).intern())
                                    : key.getAlgorithm().equals(decodeString((byte) 1, 3, (short) 1, -1999935612, -1915397591).intern())) {
                                // A new cipher stack is built on every call, so no state carries
                                // over between calls; the true flag selects encryption, and the IV
                                // travels with the key parameter.
                                BufferedAeadCipher cipher = new BufferedAeadCipher(new AeadMode(new BlockCipherEngine()));
                                cipher.init(true, new KeyParameter2(new KeyParameter(key.getKey()), iv));
                                // The output array is sized before processing. processBytes
                                // returns how many bytes it wrote, and doFinal continues writing
                                // at that offset.
                                byte[] output = new byte[cipher.getOutputSize(input.length)];
                                int written = cipher.processBytes(input, 0, input.length, output, 0);
                                try {
                                    cipher.doFinal(output, written);
                                } catch (Exception e) {
                                    // The partly filled output is zeroed before being wrapped in
                                    // CipherException, so its bytes do not linger in memory.
                                    ByteCipher.zeroFill(output);
                                    throw new CipherException(decodeString((byte) 0, -30, (short) 0, -1999935598, -1915397577).intern(), e);
                                }
                                int current4 = sequence;
                                // Equals sequence + 117.
                                int next4 = ((current4 | 0x76) << 1) - (current4 ^ 0x76) - 0 - 1;
                                parity = next4 % 128;
                                if ((next4 % 2 == 0 ? 40 : 46) != 40) {
                                    return output;
                                }
                                try {
                                    int length = ((Object[]) null).length;
                                    return output;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                        }
                        throw new IllegalArgumentException(decodeString((byte) 0, -30, (short) 0, -1999935609, -1915397583)
                                .intern());
                    }
                }
            }
            throw new IllegalArgumentException(decodeString((byte) 0, -30, (short) 0, -1999935622, -1915397578).intern());
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves unwrapped with its original type, even though
            // the method declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Mirrors encrypt, but initializes the cipher with false for decryption and updates sequence
     * and parity in the opposite roles.
     */
    @Override
    public byte[] decrypt(CipherContext key, byte[] input, byte[] iv) {
        try {
            int current = parity;
            // Equals parity + 53.
            int next = ((current | 0x35) << 1) - (current ^ 0x35);
            sequence = next % 128;
            int unusedParity = next % 2;
            check: {
                if ((key != null ? 1 : 0) != 0) {
                    int current2 = parity;
                    // common, doubled and negated combine to parity + 57.
                    int common = current2 & 0x39;
                    int doubled = (current2 ^ 0x39 | common) << 1;
                    int negated = -((current2 | 0x39) & ~common);
                    int next2 = (doubled & negated) + (negated | doubled);
                    sequence = next2 % 128;
                    if ((next2 % 2 != 0 ? 0 : 1) != 0) {
                        // A null input breaks out of the check block and reaches the final
                        // IllegalArgumentException.
                        if ((input != null ? 35 : 68) == 68) {
                            break check;
                        }
                    } else {
                        int marker;
                        try {
                            int length = ((Object[]) null).length;
                            marker = input != null ? 30 : 7;
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (marker != 30) {
                            break check;
                        }
                    }
                    int current3 = parity;
                    int both = current3 & 0x4d;
                    int either = current3 | 0x4d;
                    // Equals parity + 77, since (both | either) is just either.
                    int next3 = ((both | either) << 1) - (either ^ both);
                    sequence = next3 % 128;
                    if ((next3 % 2 != 0 ? 96 : 62) != 96) {
                        if (iv == null) {
                            break check;
                        }
                    } else {
                        try {
                            Class<Object> objectClass = Object.class;
                            byte zero = (byte) 0;
                            byte one = (byte) (zero + 1);
                            ((Integer) objectClass.getMethod(decodeName(zero, one, (byte) (one - 1)), null).invoke(null, null)).intValue();
                        } catch (Throwable e) {
                            // A failure raised inside the reflectively invoked method arrives
                            // wrapped, so its cause, when present, is rethrown in place of the
                            // wrapper.
                            try {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            } catch (Throwable rethrown) {
                                throw rethrown;
                            }
                        }
                        if (iv == null) {
                            break check;
                        }
                    }
                    // Only a valid key reaches the algorithm check; an invalid one falls to the
                    // IllegalArgumentException below.
                    if ((key.isValid() ? 0 : 1) != 1) {
                        int current4 = sequence;
                        // Equals sequence + 111.
                        int next4 = ((current4 ^ 0x6f | current4 & 0x6f) << 1) - ~-(~current4 & 0x6f | current4 & ~0x6f) - 1;
                        parity = next4 % 128;
                        if ((next4 % 2 == 0 ? 19 : 74) != 74
                                ? key.getAlgorithm().equals(decodeString((byte) 0, 96, (short) 1, -1999935612, -1915397591).intern())
                                : key.getAlgorithm().equals(decodeString((byte) 0, -30, (short) 0, -1999935612, -1915397591).intern())) {
                            BufferedAeadCipher cipher = new BufferedAeadCipher(new AeadMode(new BlockCipherEngine()));
                            // false selects decryption; the stack, the output sizing and the
                            // processBytes and doFinal sequence are the same as in encrypt.
                            cipher.init(false, new KeyParameter2(new KeyParameter(key.getKey()), iv));
                            byte[] output = new byte[cipher.getOutputSize(input.length)];
                            int written = cipher.processBytes(input, 0, input.length, output, 0);
                            try {
                                cipher.doFinal(output, written);
                            } catch (Exception e) {
                                // On a doFinal failure the caller never receives the partly filled
                                // array: it is zeroed and the error is raised as CipherException.
                                ByteCipher.zeroFill(output);
                                throw new CipherException(decodeString((byte) 0, -30, (short) 0, -1999935598, -1915397577).intern(), e);
                            }
                            int current5 = parity;
                            // These lines compute parity + 5.
                            int common5 = current5 & 5;
                            int doubled5 = (current5 ^ 5 | common5) << 1;
                            int negated5 = -((current5 | 5) & ~common5);
                            int next5 = ((doubled5 | negated5) << 1) - (negated5 ^ doubled5);
                            sequence = next5 % 128;
                            int unusedParity5 = next5 % 2;
                            return output;
                        }
                    }
                    throw new IllegalArgumentException(decodeString((byte) 0, -30, (short) 0, -1999935609, -1915397583).intern());
                }
            }
            throw new IllegalArgumentException(decodeString((byte) 0, -30, (short) 0, -1999935622, -1915397578).intern());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rebuilds an obfuscated string from the static lookup tables.
    private static String decodeString(byte xorKey, int lengthBase, short addend, int index, int firstChar) {
        try {
            StringBuilder builder = new StringBuilder();
            // lengthBase plus 29 gives the string length, so 96 yields 125 characters and 3 yields
            // 32; -30 yields -1, which sets flag so the length is read from a table instead.
            int length = lengthBase + lengthOffset;
            int flag;
            if ((length == -1 ? 79 : 61) != 61) {
                flag = 1;
            } else {
                flag = 0;
            }
            if ((flag != 0 ? 82 : 0) == 82) {
                if (byteTable != null) {
                    int next = sequence + 49;
                    parity = next % 128;
                    length = (byte) ((next % 2 == 0 ? 84 : 45) != 84 ? byteTable[AeadCipherSpec.indexOffset + index] + lengthOffset : byteTable[index - AeadCipherSpec.indexOffset] << lengthOffset);
                } else {
                    // This path is used when byteTable is null; the table index is index offset by
                    // indexOffset.
                    length = (short) (AeadCipherSpec.shortTable[AeadCipherSpec.indexOffset + index] + lengthOffset);
                }
            }
            // When the length is not positive, nothing is appended and an empty string is
            // returned.
            if ((length > 0 ? 31 : 4) == 31) {
                int next = parity + 35;
                sequence = next % 128;
                int base;
                int extra;
                if (next % 2 != 0) {
                    base = index * length * 3 % AeadCipherSpec.indexOffset;
                    if (flag == 0) {
                        extra = 0;
                    } else {
                        extra = 1;
                    }
                } else {
                    base = index + length - 2 + AeadCipherSpec.indexOffset;
                    if (flag == 0) {
                        extra = 0;
                    } else {
                        extra = 1;
                    }
                }
                int position = base + extra;
                // The cast to char keeps only the low 16 bits of firstChar + charOffset.
                char current = (char) (firstChar + charOffset);
                builder.append(current);
                // Each later character is the previous character adjusted by a table entry, which
                // is shifted by addend and XORed with xorKey, while position steps through the
                // table.
                for (int count = 1; (count < length ? 14 : 87) == 14; count++) {
                    int step = parity + 57;
                    sequence = step % 128;
                    int nextPosition;
                    int value;
                    read: {
                        short[] shorts;
                        if ((step % 2 != 0 ? 1 : 0) != 1) {
                            // shortTable supplies the entries only when byteTable is null.
                            if (byteTable == null) {
                                shorts = AeadCipherSpec.shortTable;
                                nextPosition = position - 1;
                                value = current + ((short) (shorts[position] + addend) ^ xorKey);
                                break read;
                            }
                        } else {
                            byte[] bytes = byteTable;
                            byte zero = (byte) 0;
                            byte one = (byte) (zero + 1);
                            byte zeroAgain = (byte) (one - 1);
                            try {
                                ((Integer) Object.class.getMethod(decodeName(zero, one, zeroAgain), null).invoke(null, null)).intValue();
                            } catch (Throwable e) {
                                try {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                } catch (Throwable rethrown) {
                                    throw rethrown;
                                }
                            }
                            if (bytes == null) {
                                shorts = AeadCipherSpec.shortTable;
                                nextPosition = position - 1;
                                value = current + ((short) (shorts[position] + addend) ^ xorKey);
                                break read;
                            }
                        }
                        int step2 = sequence + 49;
                        parity = step2 % 128;
                        if ((step2 % 2 == 0 ? 25 : 6) != 25) {
                            byte[] bytes = byteTable;
                            nextPosition = position - 1;
                            value = current + ((byte) (bytes[position] + addend) ^ xorKey);
                        } else {
                            byte[] bytes = byteTable;
                            nextPosition = position + 42;
                            value = current - ((byte) (bytes[position] * addend) ^ xorKey);
                        }
                    }
                    current = (char) value;
                    position = nextPosition;
                    builder.append(current);
                }
            }
            try {
                Class<Object> objectClass = Object.class;
                // Low two bits of nameSeed: 253 gives first 1 and second 0.
                byte first = (byte) (nameSeed & 3);
                byte second = (byte) (first - 1);
                // Invokes a no-argument method of Object, named by decodeName, on the builder and
                // returns its result as the string.
                return (String) objectClass.getMethod(decodeName(first, second, (byte) second), null).invoke(builder, null);
            } catch (Throwable e) {
                // As above, a wrapped failure from the invoked method is replaced by its cause.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rebuilds an obfuscated method name from the name table.
    private static String decodeName(short seedA, short seedB, byte sizeSeed) {
        // size is sizeSeed * 2 + 8, the start position is 11 - seedB * 7, and the first byte is
        // seedA * 12 + 104; for example, (1, 0, 0) gives 8 bytes starting at position 11 with
        // value 116.
        int size = sizeSeed * 2 + 8;
        int position = 11 - seedB * 7;
        int value = seedA * 12 + 104;
        byte[] table = AeadCipherSpec.nameTable;
        byte[] bytes = new byte[size];
        int index = -1;
        int last = size - 1;
        if (table == null) {
            value = position++ + -value + 3;
        }
        // Each byte after the first is the previous value minus table[position] plus 3, and the
        // loop returns once size bytes are filled.
        while (true) {
            index++;
            bytes[index] = (byte) value;
            if (index == last) {
                // The hibyte constructor with 0 maps each byte to the char with the same low eight
                // bits and a zero high byte.
                return new String(bytes, 0);
            }
            byte delta = table[position];
            position++;
            value = value + -delta + 3;
        }
    }

    private static void prepare() {}

    /**
     * Must run before any decodeName call, because that method reads nameTable and nameSeed
     * directly.
     */
    private static void initNameTable() {
        nameTable = new byte[]{};
        nameSeed = 253;
    }

    /**
     * Because of erasure, the cast to T is unchecked, so checked exceptions pass through
     * undeclared. The RuntimeException return type lets callers write throw sneakyThrow(x) to
     * satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
