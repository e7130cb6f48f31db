package util.codec;

// Compile-only stub of a string decoder helper: it decodes nothing.
public final class Grid {

    private Grid() {
    }

    public static int columnOf(int ch, int width) {
        return 0;
    }

    public static int rowOf(int ch, int width) {
        return 0;
    }

    public static int advance(int position, int width) {
        return 0;
    }

    public static int indexOf(int column, int row, int width) {
        return 0;
    }
}
