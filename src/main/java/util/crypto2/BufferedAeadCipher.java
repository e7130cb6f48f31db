package util.crypto2;

import org.bouncycastle.crypto.InvalidCipherTextException;

import util.cipher.AeadMode;

/** Runs an AEAD mode over whole messages: the tag is appended on encryption and checked on decryption. */
public class BufferedAeadCipher {

	private final AeadMode mode;

	public BufferedAeadCipher(AeadMode mode) {
		this.mode = mode;
	}

	public void init(boolean forEncryption, CipherParameters params) {
		mode.init(forEncryption, params);
	}

	public int getOutputSize(int length) {
		return mode.getOutputSize(length);
	}

	public int processBytes(byte[] in, int inOff, int length, byte[] out, int outOff) {
		return mode.processBytes(in, inOff, length, out, outOff);
	}

	public int doFinal(byte[] out, int outOff) throws InvalidCipherTextException {
		return mode.doFinal(out, outOff);
	}
}
