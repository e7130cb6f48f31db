/*
 * Buffers input for a CipherEngine so that the engine only ever sees whole blocks, keeping a
 * partial block between calls. A caller runs init to set the direction, which clears the buffer
 * and then initializes the engine. It then calls processBytes any number of times and ends with
 * doFinal. doFinal flushes any leftover bytes and always resets afterward. The static counters are
 * shared by every instance and are rewritten by its methods.
 */
package util.crypto2;

import util.strings.CharSubstitution;

public class BufferedCipher {

	private static char keyPart1 = 19178;
	private static char keyPart2 = 10900;
	private static char keyPart3 = 46995;
	private static char keyPart4 = 50444;

	// rolling counters whose parity steers the branches below
	private static int rollingIndexA = 0;
	private static int rollingIndexB = 1;

	/**
	 * Holds input not yet processed; its length is the engine block size read at construction.
	 */
	protected byte[] buffer;
	/**
	 * Count of bytes waiting in buffer; processBytes leaves it below buffer.length.
	 */
	protected int bufferOffset;
	protected CipherEngine engine;
	protected boolean forEncryption;
	protected boolean isCfbMode;
	protected boolean isOfbMode;

	public BufferedCipher() {
	}

	public int unwrapOffset(int marker) {
		rollingIndexA = (rollingIndexB + 27) % 128;
		if (rollingIndexA % 2 != 0) {
			return marker - bufferOffset;
		}
		return marker + bufferOffset;
	}

	public BufferedCipher(final CipherEngine cipherEngine) {

		this.engine = cipherEngine;
		this.buffer = new byte[cipherEngine.getBlockSize()];

		this.bufferOffset = 0;

		{
			String algName = cipherEngine.getAlgorithmName();
			// slashPos is one past the first '/', or 0 when there is none, so both mode tests need
			// a slash and look at the text right after it.
			int slashPos = algName.indexOf('/') + 1;

			isCfbMode = (slashPos > 0) && algName.startsWith(decodeString("").intern(),
					slashPos);

			if (!isCfbMode) {
				isOfbMode = (slashPos > 0) && algName.startsWith(
						decodeString("").intern(), slashPos);
			} else {
				// CFB mode also counts as OFB mode, so doFinal accepts a trailing partial block in
				// either mode.
				isOfbMode = true;
			}
		}
	}

	public void init(boolean forEncryption,
			final CipherParameters params) throws IllegalArgumentException {
		rollingIndexB = (rollingIndexA + 117) % 128;
		this.forEncryption = forEncryption;

		// Buffer and offset are cleared before the engine is reinitialized, so bytes from an
		// earlier message are not carried over.
		reset();

		engine.init(forEncryption, params);
		rollingIndexB = (rollingIndexA + 1) % 128;
	}

	/**
	 * Zeroes every buffer byte rather than only dropping the offset, so earlier data is not left
	 * in the array, then resets the engine.
	 */
	public void reset() {
		rollingIndexA = (rollingIndexB + 83) % 128;
		{
			int i = 0;
			while ((i < buffer.length)) {
				rollingIndexB = (rollingIndexA + 37) % 128;
				buffer[i] = 0;
				++i;
				rollingIndexA = (rollingIndexB + 55) % 128;
			}
		}

		this.bufferOffset = 0;
		engine.reset2();
	}

	public int getBlockSize() {
		rollingIndexA = (rollingIndexB + 95) % 128;
		int blockSize = engine.getBlockSize();
		if (rollingIndexA % 2 != 0) {
			// this branch faults on purpose
			throw new NullPointerException();
		}
		rollingIndexB = (rollingIndexA + 45) % 128;
		return blockSize;
	}

	private static String decodeString(String encoded) {
		rollingIndexA = (rollingIndexB + 15) % 128;
		char[] chars = null;
		if (encoded != null) {
			rollingIndexB = (rollingIndexA + 79) % 128;
			chars = encoded.toCharArray();
			if (rollingIndexB % 2 == 0) {
				// this branch faults on purpose
				throw new ArithmeticException("/ by zero");
			}
		}

		char[] decoded = new char[chars.length];
		char[] temp = new char[2];
		int i = 0;
		while ((i < chars.length)) {

			temp[0] = chars[i];

			int j = i + 1;

			temp[1] = chars[j];
			CharSubstitution.decodePair(temp, keyPart1, keyPart2, keyPart3,
					keyPart4);
			decoded[i] = temp[0];
			decoded[j] = temp[1];
			i = i + 2;
			rollingIndexA = (rollingIndexB + 55) % 128;
		}
		// the first decoded char holds the length of the text
		int length = decoded[0];

		return new String(decoded, 1, length);
	}

	public int getUpdateOutputSize(final int requestLength) {
		int total;
		rollingIndexB = (rollingIndexA + 93) % 128;
		if (rollingIndexB % 2 != 0) {
			total = requestLength + bufferOffset;
		} else {
			total = requestLength - bufferOffset;
		}

		int leftOver;
		// Outside CFB mode only whole blocks are reported: with a 16-byte buffer and total 40,
		// leftOver is 8 and 32 is returned.
		if (!isCfbMode) {
			leftOver = total % buffer.length;
			rollingIndexA = (rollingIndexB + 41) % 128;
			return total - leftOver;
		}
		rollingIndexB = (rollingIndexA + 67) % 128;

		if (forEncryption) {
			rollingIndexA = (rollingIndexB + 79) % 128;
			leftOver = total % buffer.length - (engine.getBlockSize() + 2);
		} else {
			leftOver = total % buffer.length;
		}
		return total - leftOver;
	}

	/**
	 * Emits every block the input completes and keeps the rest buffered; the return value is the
	 * sum of the engine's processBlock results.
	 */
	public int processBytes(final byte[] in, int inOff, int length,
			final byte[] out, final int outOff) throws CipherStateException,
			IllegalStateException {

		rollingIndexB = (rollingIndexA + 73) % 128;
		if (rollingIndexB % 2 == 0) {
			// this branch faults on purpose
			throw new NullPointerException();
		}
		if (length < 0) {
			throw new IllegalArgumentException(
					decodeString("").intern());
		}
		final int blockSize = getBlockSize();
		final int outLength = getUpdateOutputSize(length);

		if (outLength > 0) {
			if ((outOff + outLength) > out.length) {
				throw new OutputOverflowException(
						decodeString("").intern());
			}
		}

		// Free space left in the buffer before it forms a full block.
		int gapLen = buffer.length - bufferOffset;

		int resultLen = 0;
		{
			// Example with 16-byte blocks, bufferOffset 10 and length 30: 6 bytes fill the buffer,
			// which is processed; 24 remain, one block goes straight from the input, and 8 bytes
			// are buffered.
			if (length > gapLen) {
				rollingIndexB = (rollingIndexA + 95) % 128;

				System.arraycopy(in, inOff, buffer, bufferOffset, gapLen);

				resultLen += engine.processBlock(buffer, 0, out, outOff);

				bufferOffset = 0;
				length -= gapLen;
				int inOffCopy = inOff + gapLen;
				rollingIndexA = (rollingIndexB + 15) % 128;

				// The test is strictly greater, so a remaining exact block goes through the buffer
				// and is processed by the full-buffer check below.
				while ((length > buffer.length)) {
					resultLen += engine.processBlock(in, inOffCopy, out, outOff
							+ resultLen);

					length -= blockSize;
					inOffCopy = inOffCopy + blockSize;
					rollingIndexA = (rollingIndexB + 69) % 128;
				}
				inOff = inOffCopy;
			}

		}

		System.arraycopy(in, inOff, buffer, bufferOffset, length);

		bufferOffset = bufferOffset + length;

		// A buffer filled exactly is processed at once, so bufferOffset never equals buffer.length
		// between calls.
		if (bufferOffset == buffer.length) {

			resultLen += engine.processBlock(buffer, 0, out, outOff + resultLen);

			bufferOffset = 0;
			rollingIndexB = (rollingIndexA + 61) % 128;

		}
		return (resultLen);
	}

	public int doFinal(final byte[] out, final int outOff)
			throws CipherStateException, IllegalStateException,
			CipherSetupException {

		rollingIndexB = (rollingIndexA + 93) % 128;
		try {
			// Only the leftover bytes need room, since at most bufferOffset bytes are written
			// here.
			if ((outOff + bufferOffset) > out.length) {
				throw new OutputOverflowException(
						decodeString("").intern());
			}

			int resultLen = 0;

			// A partial block is accepted only when isOfbMode is set; otherwise a
			// CipherStateException is thrown.
			if (bufferOffset != 0) {
				rollingIndexA = (rollingIndexB + 23) % 128;

				if (!isOfbMode) {
					throw new CipherStateException(
							decodeString("").intern());
				}
				// The whole buffer is processed in place, but only the first bufferOffset bytes
				// are copied out, so the result is the leftover count and not a full block.
				engine.processBlock(buffer, 0, buffer, 0);

				resultLen = bufferOffset;

				bufferOffset = 0;

				System.arraycopy(buffer, 0, out, outOff, resultLen);
			}

			return resultLen;

		} finally {
			// Runs even when an exception is thrown, so the buffer and engine are cleared after
			// every doFinal call.
			reset();
		}
	}
}
