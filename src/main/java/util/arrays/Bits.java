package util.arrays;

import org.bouncycastle.util.Arrays;

public final class Bits {

    private Bits() {
    }

    public static void fill(byte[] array, byte value) {
        Arrays.fill(array, value);
    }

    public static byte[] copy(byte[] array) {
        return Arrays.clone(array);
    }

    public static int hash(byte[] array) {
        return Arrays.hashCode(array);
    }

    public static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.areEqual(a, b);
    }
}
