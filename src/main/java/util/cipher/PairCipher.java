package util.cipher;

// Compile-only stub of a string decoder helper: it decodes nothing.
public final class PairCipher {

    private PairCipher() {
    }

    public static int rowOf(char c, char key) {
        return 0;
    }

    public static int columnOf(char c, char key) {
        return 0;
    }

    public static int advance(int index, char key) {
        return index;
    }

    public static int cellIndex(int row, int column, char key) {
        return 0;
    }
}
