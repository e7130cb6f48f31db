/*
 * Builds a table from CipherSuite.Kind ordinals to small integers, as a switch on that enum would
 * use; SECOND maps to 1 and every other entry stays 0.
 */
package util.crypto3;

class ModeOrdinalMap {

    private static int flowCounter = 1;
    static final int[] kindOrdinals = new int[CipherSuite.Kind.values().length];

    static {
        mapping: {
            try {
                kindOrdinals[CipherSuite.Kind.SECOND.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
                break mapping;
            }
            int counter = flowCounter;
            int step = (counter ^ 0x66) + ((counter & 0x66) << 1) - 1;
            int stepState = step % 128;
            if (step % 2 != 0) {}
        }
        int counter = flowCounter;
        int common = counter & 0x53;
        int next = ((counter | 0x53) & ~common) - ~-(-(common << 1)) - 1;
        int nextState = next % 128;
        int parity = next % 2;
    }
}
