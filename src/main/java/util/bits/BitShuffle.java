package util.bits;

public class BitShuffle {
    // Chars whose mask bit is set fill the first four slots; the rest follow from slot four on.
    public static char[] permute(long mask, char[] input) {
        int front = 0;
        int back = 4;
        char[] output = new char[input.length];
        for (int index = 0; index < input.length; index++) {
            if ((((mask >>> index) & 1) == 1 && front < 4) || back >= output.length) {
                output[front] = input[index];
                front++;
            } else {
                output[back] = input[index];
                back++;
            }
        }
        return output;
    }
}
