package util.decode2;

import util.protocol.ProtocolBase;

public class ConfigurableCodec extends ProtocolBase {
    private Mode mode = Mode.DEFAULT;

    public ConfigurableCodec(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        try {
            int state = counter;
            int flipped = state ^ 11;
            int doubled = (state & 11 | flipped) << 1;
            int negated = -flipped;
            int next = (doubled & negated) + (doubled | negated);
            int slot = next % 128;
            Mode result;
            if ((next % 2 != 0 ? 28 : 22) != 22) {
                result = this.mode;
                try {
                    ((Integer) Object.class.getMethod(decodeString(0, 0, (byte) 0), null).invoke(null, null)).intValue();
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            } else {
                result = this.mode;
            }
            int after = counter;
            int sum = (after & 41) + (after | 41);
            int afterSlot = sum % 128;
            int parity = sum % 2;
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds a string whose characters follow running offsets read from keyBytes.
    private static String decodeString(int keyOffset, int base, byte lengthSeed) {
        int keyIndex = keyOffset * 3 + 4;
        int length = 8 - lengthSeed * 4;
        byte[] key = keyBytes;
        int value = base * 4 + 104;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (key == null) {
            int start = keyIndex;
            keyIndex++;
            value = last + start + 3;
            pos = 0;
        } else {
            pos = 0;
        }

        while(true) {
            out[pos] = (byte) value;
            int nextPos = pos + 1;
            if (pos == last) {
                return new String(out, 0);
            }

            byte delta = key[keyIndex];
            keyIndex++;
            value = value + delta + 3;
            pos = nextPos;
        }
    }

    private static void initKeys() {
        keyBytes = new byte[]{};
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static byte[] keyBytes = null;
    private static int counter;

    static {
        initKeys();
        counter = 1;
    }
}
