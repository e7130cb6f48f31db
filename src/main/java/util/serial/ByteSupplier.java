package util.serial;

public interface ByteSupplier {
    byte[] readBytes();
}
