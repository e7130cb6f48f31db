package util.crypto2;

public interface BlockTransform {

	/**
	 * Initializes the block transform with the specific parameters.
	 * 
	 * @param params the parameters to initialize the transform with
	 */
	void init(CipherParameters params) throws IllegalArgumentException;

	/**
	 * @return the size in bytes
	 */
	int getBlockSize();

	/**
	 * Updates the block transform with a range of bytes.
	 * 
	 * @param in the input bytes
	 * @param inOff the offset the input starts at
	 * @param len the number of bytes to take
	 */
	void update(byte[] in, int inOff, int len)
			throws CipherStateException, IllegalStateException;

	int doFinal(byte[] output, int outOff)
			throws CipherStateException, IllegalStateException;
}
