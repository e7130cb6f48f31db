package util.transform;

// Compile-only stub of a string decoder helper.
public final class BlockTransform {

    private BlockTransform() {
    }

    public static void transform(char[] block, int[] keys, boolean encipher) {
    }
}
