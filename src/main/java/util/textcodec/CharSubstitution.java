package util.textcodec;

// Compile-only stub of a string decoder helper.
public final class CharSubstitution {

    public static void substitute(char[] pair, char k1, char k2, char k3, char k4) {
    }
}
