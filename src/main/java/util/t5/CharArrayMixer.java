package util.t5;

// Compile-only stub of a string decoder helper.
public final class CharArrayMixer {

    public static void mix(char[] seed, char[] key, int index) {
    }
}
