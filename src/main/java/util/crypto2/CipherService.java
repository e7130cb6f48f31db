/*
 * Cipher contract: init with a direction and parameters, then process byte ranges into arrays.
 */
package util.crypto2;

public interface CipherService {
	void init(boolean forEncryption, CipherParameters params);

	int getInputSize();

	int getOutputSize();

	byte[] process(byte[] in, int inOff, int len) throws CipherSetupException;

}
