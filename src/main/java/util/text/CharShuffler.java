package util.text;

// Compile-only stub of a string decoder helper.
public final class CharShuffler {

    public static void shuffle(char[] key, char[] seed, int index) {
    }
}
