/*
 * Chains blocks of a wrapped block cipher in cipher-block-chaining fashion: each plaintext block
 * is XORed with the previous ciphertext block (the IV at first) before encryption, and each
 * decrypted block is XORed with the ciphertext that came before it. init copies the IV into
 * register and calls reset2, which loads register into previous; processBlock then sends each
 * block to encryptBlock or decryptBlock by the direction set in init. The static phase and counter
 * fields are shared by every instance and rewritten on most calls, and several branches depend on
 * their parity.
 */
package util.cipher;

import util.arrays.Bits;
import util.crypto2.CipherEngine;
import util.crypto2.CipherParameters;
import util.crypto2.CipherStateException;
import util.params.KeyParameter2;
import util.text.CharCipher;

public class FeedbackMode implements CipherEngine {

	private static int phase, counter=1;
	private static char[] alphabet = {};
	private static char pivot = (char) 6;

	/**
	 * IV kept from init so that reset2 can restore the chaining state from it.
	 */
	private byte[] register;
	/**
	 * Chaining value: the last ciphertext block, or the IV right after reset2.
	 */
	private byte[] previous;
	/**
	 * Scratch buffer in decryptBlock that saves the incoming ciphertext, then trades places with
	 * previous.
	 */
	private byte[] current;
	private int blockSize;
	private boolean encrypting;
	private CipherEngine cipher = null;

	/**
	 * All three buffers take the wrapped cipher's block size, so init rejects an IV of any other
	 * length.
	 */
	public FeedbackMode(CipherEngine cipher) {

		this.cipher = cipher;
		this.blockSize = cipher.getBlockSize();

		this.register = new byte[blockSize];
		this.previous = new byte[blockSize];
		this.current = new byte[blockSize];
	}

	private int decryptBlock(byte[] in, int inOff, byte[] out, int outOff)

			throws CipherStateException, IllegalStateException

	{
		int step = counter + 99;
		phase = step % 128;
		if (step % 2 == 0 ? blockSize + inOff > in.length : blockSize

				* inOff > in.length) {

			throw new CipherStateException(

					(decodeString((byte) 20, 22, "").intern()));

		}

		// The ciphertext is saved first because out may be the same array as in, and decrypting in
		// place would otherwise lose the block needed as the next chaining value.
		System.arraycopy(in, inOff, current, 0, blockSize);
		int rv = cipher.processBlock(in, inOff, out, outOff);
		// XOR the output with the IV (previous)

		for (int i = 0; i < blockSize; i++) {

			// With a 16-byte block, byte i of the raw decryption is XORed with byte i of the
			// previous ciphertext (or the IV for the first block) to give plaintext byte i.
			out[outOff + i] ^= previous[i];

		}

		// swap the bytes of the IV and the input

		byte[] tmp = previous;
		// Swapping rather than copying leaves this block's ciphertext in previous for the next
		// call, and the old chaining array becomes the next scratch buffer.
		previous = current;
		current = tmp;
		step = counter + 75;
		phase = step % 128;
		if (step % 2 != 0) {

			// always throws NullPointerException
			((FeedbackMode) null).superHashCode();

		}
		return rv;
	}

	@Override
	public void init(boolean encrypting, CipherParameters params)

			throws IllegalArgumentException {
		// The old direction is kept so that a call without new key material may reuse the cipher's
		// key only if the direction has not changed; otherwise an IllegalArgumentException
		// follows.
		boolean oldEncrypting = this.encrypting;
		this.encrypting = encrypting;
		if (params instanceof KeyParameter2) {
			int step = phase + 75;
			counter = step % 128;
			KeyParameter2 p = (KeyParameter2) params;
			byte[] iv = p.getIv();
			if (step % 2 == 0) {

				int length = iv.length;
				int size = blockSize;
				// always throws NullPointerException
				int unused = ((Object[]) null).length;

			}
			if (iv.length != blockSize) {

				throw new IllegalArgumentException(

						(decodeString((byte) 13, 59, "").intern())

				);

			}

			System.arraycopy(iv, 0, register, 0, iv.length);
			reset2();

			// With nested parameters the wrapped cipher is re-keyed; without them only the IV
			// changes.
			if (p.getParameters() != null) {

				cipher.init(encrypting, p.getParameters());

			} else if (oldEncrypting != encrypting) {

				throw new IllegalArgumentException(

						(decodeString((byte) 111, 53, "").intern())

				);

			}

		} else {

			// Parameters other than KeyParameter2 go whole to the wrapped cipher, and chaining
			// restarts from the IV already in register.
			reset2();
			if (params != null

			) {

				int step = phase + 13;
				counter = step % 128;
				cipher.init(encrypting, params);

			} else if (oldEncrypting != encrypting) {

				throw new IllegalArgumentException(

						(decodeString((byte) 111, 53, "").intern())

				);

			}

		}
	}

	@Override
	public void reset2() {

		int step = phase + 73;
		counter = step % 128;
		if (step % 2 != 0) {

			byte[] rest = register;

			// previous is reset to the stored IV and current is zeroed, so chaining restarts as if
			// no block had been processed.
			System.arraycopy(rest, 0, previous, 0, rest.length);
			Bits.fill(current, (byte) 0);

		} else {

			byte[] rest = register;

			System.arraycopy(rest, 1, previous, 0, rest.length);
			Bits.fill(current, (byte) 1);
		}
		// The wrapped cipher is reset too, so both layers start over together.
		cipher.reset2();

		step = phase + 53;
		counter = step % 128;
	}

	@Override
	public String getAlgorithmName() {

		// The name is the wrapped cipher's name with a decoded suffix appended.
		String name = cipher.getAlgorithmName() + (decodeString((byte) 28, 4, "").intern());
		int step = counter + 9;
		phase = step % 128;
		return name;
	}

	private int encryptBlock(byte[] in, int inOff, byte[] out, int outOff)

			throws CipherStateException, IllegalStateException {
		int step = counter + 113;
		phase = step % 128;

		// A block needs blockSize bytes from inOff; with blockSize 16, inOff 8 and an array of
		// length 20, 24 > 20 and the call fails before any state changes.
		if (blockSize + inOff > in.length) {

			throw new CipherStateException(

					(decodeString((byte) 20, 22, "").intern())

			);

		}

		step = counter + 11;
		phase = step % 128;

		// XOR the previous with the input

		for (int i = 0; i < blockSize; i++) {

			// The XOR goes into previous itself, so previous now holds this block's cipher input.
			this.previous[i] ^= in[inOff + i];

		}

		int rv = cipher.processBlock(this.previous, 0, out, outOff);
		// transfer the output to the IV

		System.arraycopy(out, outOff, this.previous, 0,
				this.previous.length);
		return rv;
	}

	@Override
	public int getBlockSize() {
		int step = phase + 55;
		counter = step % 128;
		int size = cipher.getBlockSize();
		step = phase + 87;
		counter = step % 128;
		return size;
	}

	@Override
	public int processBlock(byte[] in, int inOff, byte[] out, int outOff)

			throws CipherStateException, IllegalStateException
	{
		int q1;

		// Direction comes from the most recent init.
		if (encrypting) {

			int step = counter + 29;
			phase = step % 128;
			boolean odd = step % 2 != 0;
			q1 = encryptBlock(in, inOff, out, outOff);
			if (odd) {

				// always throws NullPointerException
				((FeedbackMode) null).superHashCode();

			}
			step = counter + 37;
			phase = step % 128;

		} else {

			q1 = decryptBlock(in, inOff, out, outOff);
			int step = phase + 59;
			counter = step % 128;

		}
		int step = counter + 89;
		phase = step % 128;
		return q1;
	}

	/**
	 * Builds a string of keyOffset characters from subject two at a time, using key, the pivot and
	 * CharCipher's row, column, shift and indexOf lookups into alphabet.
	 */
	private static String decodeString(byte key, int keyOffset, String subject) {

		int step = phase + 49;
		counter = step % 128;

		char[] subjectChars = null;
		if (subject != null) {

			step = phase + 61;
			counter = step % 128;
			subjectChars = subject.toCharArray();

		}

		char[] usefulAlphabet = alphabet;
		char decodeKey = pivot;
		char[] resultChars = new char[keyOffset];

		// With an odd length the last character is decoded alone by subtracting key, leaving an
		// even count for the pair loop; length 5 decodes index 4 first, then pairs 0-1 and 2-3.
		if (keyOffset % 2 != 0) {

			keyOffset--;
			resultChars[keyOffset] = (char) (subjectChars[keyOffset] - key);

		}

		if (keyOffset > 1) {

			for (int i = 0; i < keyOffset; i += 2) {
				step = counter + 93;
				phase = step % 128;
				int decodingMode;
				char leftChar = subjectChars[i];
				char rightChar = subjectChars[i + 1];

				// Equal pairs skip the table lookups and are decoded like the lone odd character.
				if (leftChar == rightChar) {

					resultChars[i] = (char) (leftChar - key);
					resultChars[i + 1] = (char) (rightChar - key);
					continue;
				}

				int primalityLeft = CharCipher.row(leftChar, decodeKey);
				int coefficientLeft = CharCipher.column(leftChar, decodeKey);

				int primalityRight = CharCipher.row(rightChar, decodeKey);
				int coefficientRight = CharCipher.column(rightChar, decodeKey);

				// Pairs sharing a column take the shifted-row case; every other pair goes to case
				// 3.
				decodingMode = (coefficientLeft == coefficientRight) ? 58 : 3;

				switch (decodingMode) {

				case 58:
					step = phase + 11;
					counter = step % 128;

					primalityLeft = CharCipher

							.shift(primalityLeft, decodeKey);

					primalityRight = CharCipher

							.shift(primalityRight, decodeKey);

					primalityLeft = CharCipher.indexOf(
							primalityLeft, coefficientLeft, decodeKey);

					primalityRight = CharCipher.indexOf(

					primalityRight, coefficientRight, decodeKey);

					resultChars[i] = usefulAlphabet[primalityLeft];
					resultChars[i + 1] = usefulAlphabet[primalityRight];
					break;
				case 3:
					// Same row: each column is shifted and looked up in its own row.
					if (primalityLeft == primalityRight) {

						step = counter + 75;
						phase = step % 128;

						coefficientLeft = CharCipher.shift(

						coefficientLeft, decodeKey);

						coefficientRight = CharCipher

								.shift(coefficientRight, decodeKey);

						primalityLeft = CharCipher.indexOf(
								primalityLeft,

								coefficientLeft, decodeKey);

						primalityRight = CharCipher.indexOf(

						primalityRight, coefficientRight, decodeKey);

						resultChars[i] = usefulAlphabet[primalityLeft];
						resultChars[i + 1] = usefulAlphabet[primalityRight];
					} else {

						// Different row and column: each character keeps its row and takes the
						// other character's column.
						int swappedLeft = CharCipher.indexOf(

						primalityLeft, coefficientRight, decodeKey);
						int swappedRight = CharCipher.indexOf(

						primalityRight, coefficientLeft, decodeKey);

						resultChars[i] = usefulAlphabet[swappedLeft];
						resultChars[i + 1] = usefulAlphabet[swappedRight];
					}
					break;
				}

			}
		}

		return new String(resultChars);
	}

	/**
	 * Returns Object's hash code, bypassing any hashCode override.
	 */
	private int superHashCode() {
		return super.hashCode();
	}
}
