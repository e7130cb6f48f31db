package util.packet;

/**
 * An AES key and the data to be encrypted under it.
 */
public class CipherPacket {
    private final byte[] key;
    private final byte[] data;

    public CipherPacket(byte[] key, byte[] data) {
        this.key = key;
        this.data = data;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getData() {
        return data;
    }
}
