/*
 * Digest contract: absorb byte ranges, report name and size, and reset.
 */
package util.crypto2;

public abstract interface Digest {
	void absorb(byte[] in, int inOff, int len);

	int update(byte[] data, int outOff);

	String getAlgorithmName();

	int getDigestSize();

	void reset();
}
