package util.arrays;

public final class ByteArrays {

    private ByteArrays() {
    }

    public static boolean isNullOrEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
