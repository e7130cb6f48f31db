package util.digest;

import util.bytes.ByteSink;

/**
 * BlockHasher is an <code>abstract</code> class that provides base block hashing functions to be used by subclasses.
 * Other classes should extend this class to provide block and length processing.
 */
public abstract class BlockHasher implements ByteSink {

    private long bitCount;
    private byte[] buffer = new byte[4]; // one 4-byte word
    private int bufferPos = 0;

    protected BlockHasher() {
    }

    protected abstract void computeResult();

    protected abstract void processBlock(byte[] stream, int pos);

    protected abstract void processLength(long length);

    public void finish() {
        long bitsProcessed = bitCount << 3;

        // Add padding to buffer
        byte b = (byte) 128;
        /**
         * Pad with 0x80 and then zeros until the buffer is empty
         */
        do {
            updateByte(b);
            b = 0;
        } while (bufferPos != 0);

        /** Finish computation of the length */
        processLength(bitsProcessed);

        /* Finish computation and set result */
        computeResult();
    }

    public void updateByte(byte b) {
        buffer[bufferPos++] = b;
        if (bufferPos == buffer.length) {
            processBlock(buffer, 0);
            bufferPos = 0;
        }

        bitCount++;
    }

    public void updateBytes(byte[] stream, int offset, int len) {

        while (bufferPos != 0 && len > 0) {
            updateByte(stream[offset++]);
            len--;
        }

        while (len > buffer.length) {
            processBlock(stream, offset);
            offset += buffer.length;
            len -= buffer.length;
            bitCount += buffer.length;
        }

        while (len > 0) {
            updateByte(stream[offset++]);
            len--;
        }
    }

    public void reset() {
        bitCount = 0;
        bufferPos = 0;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
    }
}
