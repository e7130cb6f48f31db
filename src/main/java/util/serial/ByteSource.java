package util.serial;

public interface ByteSource {
    byte[] getBytes();
}
