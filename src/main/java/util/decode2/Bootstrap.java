package util.decode2;

import java.io.IOException;
import util.env.SecureChannel;
import util.session.SessionManager;

public final class Bootstrap {
    public static void initialize() throws IOException {
        int state = stateCounter;
        int merged = state | 25;
        int next = (merged << 1) - ~-(~(state & 25) & merged) - 1;
        cursor = next % 128;
        int rotation;
        int shift;
        if ((next % 2 == 0 ? 20 : 10) != 20) {
            SecureChannel.instance.flushAll();
            rotation = 3;
            shift = 158;
        } else {
            SecureChannel.instance.flushAll();
            rotation = 4;
            shift = 30600;
        }

        SessionManager.revoke(decodeText(rotation, shift, 5, "", false).intern());
    }

    // Shifts each char, then optionally rotates and reverses the result.
    private static String decodeText(int rotation, int shift, int length, String source, boolean reverse) {
        char[] input = source != null ? source.toCharArray() : null;
        char[] decoded = new char[length];
        int i = 0;

        while(i < length) {
            decoded[i] = (char)(input[i] + shift);
            decoded[i] -= shiftKey;
            i++;
            int tick = stateCounter + 97;
            cursor = tick % 128;
            if (tick % 2 == 0) {
            }
        }

        if (rotation > 0) {
            int tick = cursor + 17;
            stateCounter = tick % 128;
            int parity = tick % 2;
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            int split = length - rotation;
            System.arraycopy(copy, 0, decoded, split, rotation);
            System.arraycopy(copy, rotation, decoded, 0, split);
        }

        char[] result;
        if (reverse) {
            int tick = cursor + 45;
            stateCounter = tick % 128;
            if (tick % 2 != 0) {
            }

            result = new char[length];
            for (int j = 0; j < length; j++) {
                result[j] = decoded[length - j - 1];
            }
        } else {
            result = decoded;
        }

        String text = new String(result);
        int tick = stateCounter + 121;
        cursor = tick % 128;
        if (tick % 2 == 0) {
            int trap = 8 / 0;
            return text;
        }

        return text;
    }

    private static int shiftKey = 81;
    private static int stateCounter;
    private static int cursor = 1;
}
