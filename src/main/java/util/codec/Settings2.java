package util.codec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.cipher.PairCipher;
import util.data.DataContainer;
import util.crypto.Mode;
import util.guard.IntegrityCheck;

public final class Settings2 extends DataContainer {

    private static short[] encodedShorts;
    private static byte[] nameBytes;
    private static int nameSeed;
    private static int tableOffset;
    private static int charBase;
    private static int lengthBias;
    private static byte[] encodedBytes;

    private final byte[] payload;
    private final Mode origin;
    private final Map<String, Object> values;

    static {
        initNameTable();
        tableOffset = 445134005;
        charBase = 1667098790;
        lengthBias = 70;
        encodedBytes = new byte[]{};
    }

    public Mode getOrigin() {
        return origin;
    }

    public byte[] getPayload() {
        if (IntegrityCheck.failed()) {
            throw new IllegalArgumentException(decode((byte) -18, -445134005, -44, (short) 0, -1667098710).intern());
        }
        return payload;
    }

    private Settings2(Builder builder) {
        if (IntegrityCheck.failed()) {
            throw new IllegalArgumentException(decode((byte) -18, -445134005, -44, (short) 0, -1667098710).intern());
        }
        this.payload = builder.rawData;
        this.origin = builder.origin;
        this.values = new HashMap<>(builder.values.size());
        for (Map.Entry<String, Object> entry : builder.values.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    // Rebuilds a string from the encoded tables; the result is obtained through a reflectively looked-up method.
    private static String decode(byte mask, int index, int lengthKey, short delta, int firstChar) {
        try {
            StringBuilder builder = new StringBuilder();
            int length = lengthKey + lengthBias;
            boolean lengthFromTable = length == -1;
            if (lengthFromTable) {
                if (encodedBytes != null) {
                    length = (byte) (encodedBytes[tableOffset + index] + lengthBias);
                } else {
                    length = (short) (encodedShorts[tableOffset + index] + lengthBias);
                }
            }
            if (length > 0) {
                int position = index + length - 2 + tableOffset;
                position += lengthFromTable ? 1 : 0;
                char current = (char) (firstChar + charBase);
                builder.append(current);
                for (int n = 1; n < length; n++) {
                    short step;
                    if (encodedBytes != null) {
                        step = (byte) (encodedBytes[position] + delta);
                    } else {
                        step = (short) (encodedShorts[position] + delta);
                    }
                    position--;
                    current += step ^ mask;
                    builder.append(current);
                }
            }
            try {
                Class<Object> type = Object.class;
                byte seed = (byte) (nameSeed & 5);
                byte count = (byte) (seed - 1);
                return (String) type.getMethod(unpack(seed, count, count), null).invoke(builder, null);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Builds a method name from the name table.
    private static String unpack(short seed, byte offsetKey, byte lengthKey) {
        int index = 10 - offsetKey * 7;
        byte[] table = nameBytes;
        int length = 8 - lengthKey * 3;
        int value = seed * 12 + 104;
        byte[] bytes = new byte[length];
        int pos = 0;
        if (table == null) {
            value = length + -value + 3;
        }
        while (true) {
            index++;
            bytes[pos] = (byte) value;
            if (++pos == length) {
                return new String(bytes, 0);
            }
            value = value + -table[index] + 3;
        }
    }

    private static void initNameTable() {
        nameBytes = new byte[]{};
        nameSeed = 211;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class Builder implements DataContainer.Builder {
        private static char key = '\u0005';
        private static char[] base = {};
        private boolean built = false;
        private final byte[] rawData;
        private Mode origin;
        private Map<String, Object> values;

        public Builder(byte[] rawData) {
            this.rawData = rawData;
            this.origin = Mode.DEFAULT;
            this.values = new HashMap<>();
        }

        private void ensureNotBuilt() {
            if (built) {
                throw new IllegalStateException(decodeString("", (byte) 17, 51).intern());
            }
        }

        @Override
        public DataContainer.Builder configure(Mode configurator) {
            setOrigin(configurator);
            return this;
        }

        @Override
        public DataContainer build() {
            return build2();
        }

        public Settings2 build2() {
            ensureNotBuilt();
            Settings2 result = new Settings2(this);
            this.built = true;
            this.origin = null;
            // drop the builder's references to the stored values
            Iterator<String> iterator = values.keySet().iterator();
            while (iterator.hasNext()) {
                String name = iterator.next();
                this.values.put(name, null);
            }
            this.values = null;
            return result;
        }

        public Builder setOrigin(Mode origin) {
            ensureNotBuilt();
            if (origin != null) {
                this.origin = origin;
            }
            return this;
        }

        // Decodes a string by character pairs over the grid alphabet.
        private static String decodeString(String encoded, byte shift, int n) {
            char[] chars = null;
            if (encoded != null) {
                chars = encoded.toCharArray();
            }
            char[] alphabet = base;
            char gridKey = key;
            char[] data = new char[n];
            if (n % 2 != 0) {
                n--;
                data[n] = (char) (chars[n] - shift);
            }
            if (n > 1) {
                for (int k = 0; k < n; k += 2) {
                    char first = chars[k];
                    int next = k + 1;
                    char second = chars[next];
                    if (first != second) {
                        int row1 = PairCipher.rowOf(first, gridKey);
                        int col1 = PairCipher.columnOf(first, gridKey);
                        int row2 = PairCipher.rowOf(second, gridKey);
                        int col2 = PairCipher.columnOf(second, gridKey);
                        if (col1 == col2) {
                            int shiftedRow1 = PairCipher.advance(row1, gridKey);
                            int shiftedRow2 = PairCipher.advance(row2, gridKey);
                            int index1 = PairCipher.cellIndex(shiftedRow1, col1, gridKey);
                            int index2 = PairCipher.cellIndex(shiftedRow2, col2, gridKey);
                            data[k] = alphabet[index1];
                            data[next] = alphabet[index2];
                        } else if (row1 == row2) {
                            int shiftedCol1 = PairCipher.advance(col1, gridKey);
                            int shiftedCol2 = PairCipher.advance(col2, gridKey);
                            int index1 = PairCipher.cellIndex(row1, shiftedCol1, gridKey);
                            int index2 = PairCipher.cellIndex(row2, shiftedCol2, gridKey);
                            data[k] = alphabet[index1];
                            data[next] = alphabet[index2];
                        } else {
                            int index1 = PairCipher.cellIndex(row1, col2, gridKey);
                            int index2 = PairCipher.cellIndex(row2, col1, gridKey);
                            data[k] = alphabet[index1];
                            data[next] = alphabet[index2];
                        }
                    } else {
                        data[k] = (char) (first - shift);
                        data[next] = (char) (second - shift);
                    }
                }
            }
            return new String(data);
        }
    }
}
