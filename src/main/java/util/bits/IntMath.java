package util.bits;

public class IntMath {
    public static int divide(int dividend, int divisor) {
        return dividend / divisor;
    }

    public static int ceilMod(int value, int modulus) {
        return ((value + modulus) - 1) % modulus;
    }

    public static int mod(int value, int modulus) {
        return value % modulus;
    }

    public static int multiplyAdd(int value, int offset, int factor) {
        return (value * factor) + offset;
    }
}
