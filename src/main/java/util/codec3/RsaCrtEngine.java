/*
 * Raw RSA engine that converts byte blocks to integers, exponentiates them and converts the result
 * back. init stores the key, unwrapping RandomizedParameters, along with the direction flag. The
 * block-size methods derive byte counts from the modulus bit length and that flag. bytesToInteger
 * checks a block against those sizes and the modulus. applyCrt uses the Chinese Remainder Theorem
 * for private CRT keys and a plain modPow otherwise. integerToBytes strips the sign byte or
 * left-pads the result. init must run first, since the block-size methods and applyCrt read key.
 */
package util.codec3;

import java.math.BigInteger;

import util.crypto2.CipherParameters;
import util.crypto2.CipherStateException;
import util.params.RandomizedParameters;
import util.params.RsaKeyParameters;
import util.params.RsaPrivateCrtParameters;

class RsaCrtEngine
{
	/**
	 * rotateChars subtracts this from every char after adding the shift.
	 */
	private static int charOffset = 73;
	private static int counter;
	private static int parity = 1;
	private RsaKeyParameters key;
	private boolean encrypting;

	public void init(boolean encrypting, CipherParameters params)
	{
		int step = counter + 83;
		parity = step % 128;

		if ( params instanceof RandomizedParameters )
		{
			step = parity + 39;
			counter = step % 128;
			key = (RsaKeyParameters) ((RandomizedParameters) params).getParameters();
		}
		else
		{
			key = (RsaKeyParameters) params;
		}

		this.encrypting = encrypting;

		step = parity + 105;
		counter = step % 128;
		if ( step % 2 != 0 )
		{
			// Throws NullPointerException on this branch
			int trap = ((Object[]) null).length;
		}
	}

	/**
	 * Output size in bytes: a 2048-bit modulus gives (2048 + 7) / 8 = 256 when encrypting and 255
	 * when decrypting.
	 */
	public int getModulusSize()
	{
		int step = parity + 119;
		counter = step % 128;

		int mod = key
					.getModulus()
					.bitLength();

		if ( encrypting )
		{
			step = parity + 65;
			counter = step % 128;
			mod += 7;
			return mod / 8;
		}

		mod += 7;
		return mod / 8 - 1;
	}

	public BigInteger applyCrt(BigInteger input)
	{
		int step = parity + 13;
		counter = step % 128;

		if ( key instanceof RsaPrivateCrtParameters )
		{
			step = parity + 7;
			counter = step % 128;

			RsaPrivateCrtParameters k = (RsaPrivateCrtParameters) key;

			BigInteger p, q, dP, dQ, qInv, mP, mQ, h, m;

			p = k.getP();
			q = k.getQ();
			dP = k.getDP();
			dQ = k.getDQ();
			qInv = k.getQInv();

			// Exponentiates separately mod p and mod q with the reduced exponents, each working on
			// numbers about half the modulus size.
			mP = input.remainder(p).modPow(dP, p);
			mQ = input.remainder(q).modPow(dQ, q);

			// Recombines with h = (mP - mQ) * qInv mod p and m = h * q + mQ; mod keeps h
			// non-negative when mP < mQ. With p = 5, q = 3, dP = 3, dQ = 1, qInv = 2 and input 8,
			// this gives mP = 2, mQ = 2, h = 0 and m = 2, matching 8^3 mod 15.
			h = mP
				.subtract(mQ)
				.multiply(qInv)
				.mod(p);

			m = h
				.multiply(q)
				.add(mQ);

			return m;
		}

		// Public or non-CRT keys take the direct input^exponent mod modulus path.
		return input
				.modPow
				(	key.getExponent()
				,	key.getModulus()
				);
	}

	public int getInputBlockSize()
	{
		int bitSize = key
						.getModulus()
						.bitLength();

		int step;
		// Decryption accepts a full modulus-length block, e.g. 128 bytes for a 1024-bit modulus.
		if ( !encrypting )
		{
			bitSize += 7;
			int size = bitSize / 8;
			step = parity + 79;
			counter = step % 128;
			return size;
		}

		step = counter + 63;
		parity = step % 128;

		int size;
		if ( step % 2 != 0 )
		{
			bitSize += 7;
			size = bitSize / 8;
		}
		else
		{
			bitSize += 110;
			size = bitSize - 5;
		}

		return size - 1;
	}

	/**
	 * Adds shift to each of the first length chars and subtracts charOffset, rotates them left by
	 * rot places, and reverses them if asked; with rot 2, chars abcde become cdeab, or baedc when
	 * reversed.
	 */
	private static String rotateChars(int rot, int shift, int length, String text, boolean reverse)
	{
		char[] cb0_Rot = text != null ? text.toCharArray() : null;

		char[] cb2_Q = new char[ length ];

		for ( int i = 0; i < length; i++ )
		{
			cb2_Q[i] = (char) (cb0_Rot[i] + shift);
			cb2_Q[i] -= charOffset;
		}

		if ( rot > 0 )
		{
			char[] chars = new char[ length ];

			System.arraycopy
			(	cb2_Q
			,	0
			,	chars
			,	0
			,	length
			);

			System.arraycopy
			(	chars
			,	0
			,	cb2_Q
			,	length - rot
			,	rot
			);

			System.arraycopy
			(	chars
			,	rot
			,	cb2_Q
			,	0
			,	length - rot
			);
		}

		int step;
		char[] result;
		if ( !reverse )
		{
			result = cb2_Q;
		}
		else
		{
			result = new char[ length ];
			for ( int i = 0; i < length; i++ )
			{
				result[i] = cb2_Q[length - i - 1];
				step = parity + 75;
				counter = step % 128;
			}
			step = parity + 43;
			counter = step % 128;
		}

		String rs = new String(result);

		step = counter + 25;
		parity = step % 128;
		if ( step % 2 == 0 )
			((RsaCrtEngine) null).superHashCode();

		return rs;
	}

	public BigInteger bytesToInteger(byte[] input, int inOff, int length)
	{
		int step = parity + 19;
		counter = step % 128;

		// A block longer than the input size plus one is refused in both directions; a block of
		// exactly that length is refused only when decrypting.
		if ( length > getInputBlockSize() + 1 )
			throw new CipherStateException
			(	rotateChars(2, 0xa3, 31, "", true).intern()
			);

		if ( length == getInputBlockSize() + 1 && !encrypting )
			throw new CipherStateException
			(	rotateChars(2, 0xa3, 31, "", true).intern()
			);

		if ( inOff == 0 )
		{
			step = counter + 103;
			parity = step % 128;

			if ( step % 2 == 0 )
			{
				// Throws NullPointerException on this branch
				int trap = ((Object[]) null).length;
			}
			else if ( length != input.length )
			{
				byte[] tmp = new byte[ length ];

				System.arraycopy
				(	input
				,	inOff
				,	tmp
				,	0
				,	length
				);

				input = tmp;
			}
		}
		else
		{
			byte[] tmp = new byte[ length ];

			System.arraycopy
			(	input
			,	inOff
			,	tmp
			,	0
			,	length
			);

			input = tmp;
		}

		// Signum 1 reads the bytes as an unsigned big-endian magnitude, so a leading 0xFF is not
		// taken as negative.
		BigInteger n = new BigInteger(1, input);

		// A value not below the modulus cannot stand for one block, so it is refused.
		if ( n.compareTo(key.getModulus()) >= 0 )
			throw new CipherStateException
			(	rotateChars(2, 0xa3, 31, "", true).intern()
			);

		return n;
	}

	public byte[] integerToBytes(BigInteger input)
	{
		// toByteArray is two's complement, so a value whose top bit is set gets an extra leading
		// zero byte.
		byte[] output = input.toByteArray();

		int step;
		if ( encrypting )
		{
			step = counter + 111;
			parity = step % 128;

			if ( output[0] == 0 && output.length > getModulusSize() )
			{
				step = counter + 3;
				parity = step % 128;

				byte[] dips;
				if ( step % 2 == 0 )
				{
					dips = new byte[ output.length / 1 ];

					System.arraycopy
					(	output
					,	0
					,	dips
					,	1
					,	dips.length
					);
				}
				else
				{
					// Drops the sign byte: a 257-byte array for a 2048-bit modulus becomes 256
					// bytes.
					dips = new byte[ output.length - 1 ];

					System.arraycopy
					(	output
					,	1
					,	dips
					,	0
					,	dips.length
					);
				}

				return dips;
			}

			if ( output.length < getModulusSize() )
			{
				step = parity + 17;
				counter = step % 128;

				byte[] bs = new byte[ getModulusSize() ];

				if ( step % 2 != 0 )
				{
					System.arraycopy
					(	output
					,	0
					,	bs
					,	bs.length + output.length
					,	output.length
					);
				}
				else
				{
					// Right-aligns the value in a zero-filled array of modulus size, e.g. 250
					// bytes land at offset 6 of 256.
					System.arraycopy
					(	output
					,	0
					,	bs
					,	bs.length - output.length
					,	output.length
					);
				}

				return bs;
			}
		}
		else if ( output[0] == 0 )
		{
			step = parity + 111;
			counter = step % 128;

			byte[] dips;
			if ( step % 2 != 0 )
			{
				dips = new byte[ output.length % 1 ];

				System.arraycopy
				(	output
				,	1
				,	dips
				,	0
				,	dips.length
				);
			}
			else
			{
				// When decrypting, a leading zero sign byte is dropped and no padding is added.
				dips = new byte[ output.length - 1 ];

				System.arraycopy
				(	output
				,	1
				,	dips
				,	0
				,	dips.length
				);
			}

			return dips;
		}

		return output;
	}

	private int superHashCode()
	{
		return super.hashCode();
	}
}
