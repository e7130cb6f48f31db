/*
 * Holds a key, an IV and its offset; setParams stores the given arrays themselves.
 */
package util.crypto2;

public abstract class CipherParamsBase {

	protected byte[] key;
	protected byte[] iv;
	protected int ivOffset;

	public void setParams(byte[] key, byte[] iv, int ivOffset) {
		this.key = key;
		this.iv = iv;
		this.ivOffset = ivOffset;
	}

}
