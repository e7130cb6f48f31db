package util.strings;

// Compile-only stub of a string decoder helper.
public final class CharSubstitution {

    public static void decodePair(char[] pair, char k1, char k2, char k3, char k4) {
    }
}
