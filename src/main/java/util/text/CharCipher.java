package util.text;

// Compile-only stub of a string decoder helper.
public final class CharCipher {

    public static int row(char c, char key) {
        return 0;
    }

    public static int column(char c, char key) {
        return 0;
    }

    public static int shift(int index, char key) {
        return index;
    }

    public static int indexOf(int row, int column, char key) {
        return 0;
    }
}
