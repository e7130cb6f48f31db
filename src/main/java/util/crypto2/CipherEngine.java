package util.crypto2;

/** Base interface for a symmetric block cipher. */
public interface CipherEngine {
    /**
     * initialize the cipher.
     *
     * @param forEncryption true for encryption, false for decryption.
     * @param params        the key and other data required by the cipher.
     */
    void init(
            boolean forEncryption,
            CipherParameters params)
            throws IllegalArgumentException;

    /**
     * reset the cipher.
     */
    void reset2();

    /**
     * Return the name of the encryption algorithm for this cipher.
     *
     * @return the algorithm name.
     */
    String getAlgorithmName();

    /**
     * Return the size of the blocks that this cipher uses.
     *
     * @return the block size in bytes.
     */
    int getBlockSize();

    /**
     * process one block of input from the array in and write it to
     * the out array.
     *
     * @param in     the array containing the input data.
     * @param inOff  offset into the in array the data starts at.
     * @param out    the array the output data will be copied into.
     * @param outOff the offset into the out array the output will start at.
     * @return the number of bytes produced.
     */
    int processBlock(byte[] in, int inOff, byte[] out, int outOff)
            throws CipherStateException, IllegalStateException;
}
