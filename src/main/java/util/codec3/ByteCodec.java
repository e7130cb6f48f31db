/*
 * Adapts a lazily created RsaCrtEngine to CipherService. init builds the engine once and passes it
 * the direction and parameters, the size getters read it, and process turns a byte range into a
 * number, runs applyCrt on it and turns the result back into bytes. init must come first, because
 * the engine exists only after it.
 */
package util.codec3;

import util.crypto2.CipherParameters;
import util.crypto2.CipherService;
import util.cipher.CharSubstitution;

public class ByteCodec implements CipherService {
    /**
     * Four static chars that decode passes as keys to CharSubstitution.transform for every pair it
     * handles.
     */
    private static char keyOne = 7259;
    private static char keyTwo = 31241;
    private static char keyThree = 37596;
    private static char keyFour = 45077;
    private RsaCrtEngine engine;

    public ByteCodec() {
    }


    @Override
    public void init(boolean forEncryption, CipherParameters parameters) {
        // Created only on the first init, so later calls re-initialise the same engine.
        if (this.engine == null) {
            this.engine = new RsaCrtEngine();
        }

        this.engine.init(forEncryption, parameters);

    }

    @Override
    public int getInputSize() {
        return this.engine.getModulusSize();

    }

    @Override
    public int getOutputSize() {
        return this.engine.getInputBlockSize();

    }

    @Override
    public byte[] process(byte[] input, int offset, int length) {
        if (this.engine != null) {
            return this.engine.integerToBytes(this.engine.applyCrt(this.engine.bytesToInteger(input, offset, length)));
        } else {
            // Reached when process runs before any init.
            throw new IllegalStateException(
                    decode("").intern());
        }
    }

    // Decodes an obfuscated string two characters at a time; the first decoded char holds the length.
    private static String decode(String encoded) {
        char[] chars = null != encoded ? encoded.toCharArray() : null;
        char[] decoded = new char[chars.length];
        char[] pair = new char[2];

        // Steps by two and reads index + 1, so the input needs an even number of chars.
        for(int index = 0; index < chars.length; index += 2) {
            pair[0] = chars[index];
            pair[1] = chars[index + 1];
            CharSubstitution.transform(pair, keyOne, keyTwo, keyThree, keyFour);
            decoded[index] = pair[0];
            decoded[index + 1] = pair[1];
        }

        // The first decoded char gives how many of the chars after it form the result.
        int length = decoded[0];
        return new String(decoded, 1, length);
    }
}
