/*
 * Computes an RFC 2104 keyed MAC on top of a Digest, where absorb feeds input and update(byte[],
 * int) writes out the finished hash. init turns the key into the ipad and opad blocks and leaves
 * the digest primed with the inner pad. update feeds message bytes, and doFinal finishes the inner
 * hash, then hashes opad followed by that result and writes the MAC. When the digest is Memoable,
 * init saves the keyed outer and inner states so that doFinal restores them instead of hashing the
 * pads again. init must run before the first update.
 */
package util.hmac;

import java.util.Hashtable;

import util.crypto2.BlockTransform;
import util.crypto2.Digest;
import util.crypto2.ExtendedDigest;
import util.crypto2.CipherParameters;
import util.params.KeyParameter;
import org.bouncycastle.util.Integers;
import org.bouncycastle.util.Memoable;

/**
 * Implementation of Hmac (RFC 2104) - generates a signature for a message using
 * the digest passed to the constructor. <br>
 * When the digest can copy its state, the keyed inner and outer states are kept and restored.
 */
public class Hmac implements BlockTransform {
	private Digest digest;
	private int digestLength;
	private int blockSize;
	/**
	 * Key block of blockSize bytes; after init it holds the zero-padded key combined with 0x36.
	 */
	private byte[] ipad;
	/**
	 * The first blockSize bytes hold the padded key combined with 0x5c, and the trailing
	 * digestLength bytes receive the inner hash in doFinal. For example, blockSize 64 and
	 * digestLength 32 give 96 bytes, with the inner hash at 64..95.
	 */
	private byte[] opad;
	/**
	 * Copy of the digest after it has absorbed ipad; null when the digest is not Memoable, in
	 * which case doFinal absorbs ipad again.
	 */
	private Memoable innerState;
	private Memoable outerState;
	/**
	 * Maps digest algorithm names to their key block sizes in bytes, for digests that are not
	 * ExtendedDigest.
	 */
	static private Hashtable digestSizes;
	private static char[] decodeTable;
	private static long decodeKey;
	// obfuscation state counters; some of their values make methods throw
	private static int stateL = 1;
	private static int stateK;

	static {
		// Must run before any decodeString call below, because decodeString reads decodeTable and
		// decodeKey.
		initDecodeTables();
		digestSizes = new Hashtable();
		digestSizes.put(decodeString(8, (char) 0, 23).intern(), Integers.valueOf(32));
		digestSizes.put(decodeString(3, (char) 9439, 31).intern(), Integers.valueOf(16));
		digestSizes.put(decodeString(3, (char) 0, 34).intern(), Integers.valueOf(64));
		digestSizes.put(decodeString(3, (char) 37043, 37).intern(), Integers.valueOf(64));
		digestSizes.put(decodeString(9, (char) 0, 40).intern(), Integers.valueOf(64));
		digestSizes.put(decodeString(9, (char) 39476, 49).intern(), Integers.valueOf(64));
		digestSizes.put(decodeString(5, (char) 10285, 58).intern(), Integers.valueOf(64));
		digestSizes.put(decodeString(7, (char) 0, 63).intern(), Integers.valueOf(64));
		digestSizes.put(decodeString(7, (char) 0, 70).intern(), Integers.valueOf(64));
		digestSizes.put(decodeString(7, (char) 61731, 77).intern(), Integers.valueOf(128));
		digestSizes.put(decodeString(7, (char) 0, 84).intern(), Integers.valueOf(128));
		digestSizes.put(decodeString(5, (char) 1320, 91).intern(), Integers.valueOf(64));
		digestSizes.put(decodeString(9, (char) 0, 96).intern(), Integers.valueOf(64));
		stateK = (stateL + (115)) % 128;
	}

	/**
	 * The block size comes from ExtendedDigest.getByteLength when available, otherwise from
	 * digestSizes by algorithm name; an unlisted name throws IllegalArgumentException.
	 */
	private static int lookupDigestSize(Digest digest) {
		stateL = (stateK + (71)) % 128;
		if ((stateL & 1) == 0) {
			boolean extended = digest instanceof ExtendedDigest;
			Object[] objects = null;
			int length = objects.length;
			if (extended) {
				return ((ExtendedDigest) digest).getByteLength();
			}
		} else if (digest instanceof ExtendedDigest) {
			return ((ExtendedDigest) digest).getByteLength();
		}
		Integer dig = (Integer) digestSizes.get(digest.getAlgorithmName());
		if (dig == null) {
			throw new IllegalArgumentException(decodeString(23, (char) 0, 0).intern() + digest.getAlgorithmName());
		}

		int n = dig;
		stateK = (stateL + (53)) % 128;
		if ((stateK & 1) != 0) {
			Object[] objects = null;
			int length = objects.length;
		}
		return n;
	}

	/**
	 * Returns the output size, which is the digest size.
	 */
	@Override
	public int getBlockSize() {
		stateK = (stateL + (65)) % 128;
		// The reported size is the digest output length, not the key block size.
		int n = this.digestLength;
		if ((stateK & 1) != 0) {
			Object[] objects = null;
			int length = objects.length;
		}
		stateK = (stateL + (63)) % 128;
		if ((stateK & 1) == 0) {
			return n;
		}
		int zero = 1 / 0;
		return n;
	}

	/**
	 * Creates an HMAC with the given digest and key block size.
	 * 
	 * @param digest
	 *            digest to use.
	 * @param blockSize
	 *            block size to use for keys.
	 */
	private Hmac(Digest digest, int blockSize) {
		this.digest = digest;
		this.digestLength = digest.getDigestSize();
		this.blockSize = blockSize;
		this.ipad = new byte[this.blockSize];
		// opad leaves room after its key block for the inner hash, so the outer input can be
		// absorbed in one call.
		this.opad = new byte[this.blockSize + this.digestLength];
	}

	/**
	 * Creates an HMAC whose block size comes from the digest itself or from the table of known
	 * digest names.
	 * 
	 * @param digest
	 *            the digest.
	 */
	public Hmac(Digest digest) {
		this(digest, lookupDigestSize(digest));
	}

	/**
	 * Decodes a string from the static table.
	 */
	private static String decodeString(int len, char ch, int sk) {
		stateL = (stateK + (23)) % 128;

		char[] cs = new char[len];

		stateL = (stateK + (73)) % 128;

		for (int n = 0; n < len; ++n) {
			stateL = (stateK + (85)) % 128;
			if ((stateL & 1) == 0) {
				cs[n] = (char) ((decodeTable[sk >> n] ^ (n | decodeKey)) + ch);
				n += 93;
				continue;
			}
			cs[n] = (char) ((decodeTable[n + sk] ^ n * decodeKey) ^ ch);
		}

		stateL = (stateK + (75)) % 128;
		if ((stateL & 1) == 0) {
			int zero = 39 / 0;
		}
		return new String(cs);
	}

	@Override
	public void init(CipherParameters params) {
		stateL = (stateK + (101)) % 128;

		this.digest.reset();

		// Only KeyParameter is accepted; any other parameter type fails the cast with
		// ClassCastException.
		byte[] key = ((KeyParameter) params).getKey();
		int keyLength = key.length;

		// Keys longer than the block are hashed first and the hash is written into ipad. So a
		// 100-byte key with blockSize 64 and digestLength 32 leaves 32 hashed key bytes followed
		// by 32 zeros.
		if (keyLength > this.blockSize) {
			this.digest.absorb(key, 0, keyLength);
			this.digest.update(this.ipad, 0);
			keyLength = this.digestLength;
		}
		else {
			System.arraycopy(key, 0, this.ipad, 0, keyLength);
		}
		// Zero-fills ipad after the key bytes, which also clears bytes left from an earlier,
		// longer key.
		while (keyLength < this.ipad.length) {
			this.ipad[keyLength] = 0;
			++keyLength;
		}
		// opad gets the same padded key before each block is combined with its own constant.
		System.arraycopy(this.ipad, 0, this.opad, 0, this.blockSize);
		xorPad(this.ipad, this.blockSize, (byte) 0x36);
		xorPad(this.opad, this.blockSize, (byte) 0x5c);
		// Saves the state after the outer pad has been absorbed, so doFinal can skip hashing that
		// block again.
		if (digest instanceof Memoable) {
			stateL = (stateK + (83)) % 128;
			if ((stateL & 1) == 0) {
				outerState = ((Memoable) this.digest).copy();
				((Digest) outerState).absorb(opad, 0, this.blockSize);
			}
			else {
				outerState = ((Memoable) this.digest).copy();
				((Digest) outerState).absorb(opad, 0, this.blockSize);
			}
		}
		// Leaves the digest primed with the inner pad, ready for message bytes.
		this.digest.absorb(this.ipad, 0, this.ipad.length);
		if (!(digest instanceof Memoable) ? false : true) {
			innerState = ((Memoable) this.digest).copy();
		}
	}

	@Override
	public void update(byte[] input, int inOff, int len) {
		stateL = (stateK + (53)) % 128;
		this.digest.absorb(input, inOff, len);

		stateL = (stateK + (93)) % 128;
	}

	@Override
	public int doFinal(byte[] out, int outOff) {
		// Finishes the inner hash and writes it into opad just after the key block.
		this.digest.update(this.opad, this.blockSize);
		if (outerState != null) {
			stateL = (stateK + (21)) % 128;
			if ((stateL & 1) == 0) {
				((Memoable) this.digest).reset(outerState);
				this.digest.absorb(this.opad, this.blockSize, this.digest.getDigestSize());
				int zero = 81 / 0;
			}
			else {
				((Memoable) this.digest).reset(outerState);
				this.digest.absorb(this.opad, this.blockSize, this.digest.getDigestSize());
			}
		}
		else {
			// Without a saved state, the whole opad (key block plus inner hash) is hashed in one
			// pass.
			this.digest.absorb(this.opad, 0, this.opad.length);
		}

		// The MAC is written at outOff, and len is the number of bytes written.
		int len = this.digest.update(out, outOff);

		for (int i = this.blockSize; i < this.opad.length; ++i) {
			stateK = (stateL + (15)) % 128;
			if ((stateK & 1) != 0) {
				this.opad[i] = 0;
				i += 26;
				continue;
			}
			this.opad[i] = 0;
		}

		// Returns the digest to the keyed inner state, so another message can be processed without
		// calling init again.
		if (innerState != null) {
			((Memoable) this.digest).reset(innerState);
		}
		else {
			this.digest.absorb(this.ipad, 0, this.ipad.length);
		}
		return len;
	}

	private static void xorPad(byte[] pad, int len, byte n) {
		stateK = (stateL + (45)) % 128;

		int i = (stateK & 1) != 0 ? 1 : 0;
		while (i < len) {
			stateK = (stateL + (39)) % 128;
			if ((stateK & 1) != 0) {
				pad[i] |= n;
				i += 2;
				continue;
			}
			pad[i] = (byte) (pad[i] ^ n);
			++i;
		}
	}

	static void initDecodeTables() {
		decodeKey = 9332021998466036L;
		decodeTable = new char[] {};
	}
}
