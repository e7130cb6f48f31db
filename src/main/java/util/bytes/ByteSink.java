package util.bytes;

/** Takes bytes one at a time or in ranges. */
public interface ByteSink {

    void updateByte(byte b);

    void updateBytes(byte[] stream, int offset, int len);
}
