package util.keystream;

// Compile-only stub of a string decoder helper: it decodes nothing.
public final class KeyStream {

    private KeyStream() {
    }

    public static void step(char[] key, char[] state, int index) {
    }
}
