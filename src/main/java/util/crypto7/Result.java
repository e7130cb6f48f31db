package util.crypto7;

/**
 * What a loader reads from the server's answer: five numbers and two byte arrays, copied on the way
 * in because the callers wipe theirs.
 */
public class Result {

    private final int version;
    private final int keyLength;
    private final int periods;
    private final int limit;
    private final int nameLength;
    private final byte[] first;
    private final byte[] second;

    public Result(int version, int keyLength, int periods, int limit, int nameLength,
                  byte[] first, byte[] second) {
        this.version = version;
        this.keyLength = keyLength;
        this.periods = periods;
        this.limit = limit;
        this.nameLength = nameLength;
        this.first = copy(first);
        this.second = copy(second);
    }

    protected static byte[] copy(byte[] bytes) {
        return bytes != null ? bytes.clone() : null;
    }

    /**
     * Kinds named by the server. Their names are hidden strings that the code does not hold, so
     * no constant is listed.
     */
    public enum Kind {
        ;

        private final int value;

        Kind(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
