/*
 * Triple-DES block cipher built on DesBase that processes 8-byte blocks with three key schedules.
 * init builds the schedules from 8-byte slices of the key and the direction flag, and for a
 * 16-byte key the third stage reuses the first schedule. processBlock checks that init has run and
 * that both buffers hold 8 bytes at their offsets, then passes the block through runRound once per
 * schedule, using tmp as the intermediate. Error messages come from decodeString, which
 * unscrambles char pairs with four static keys. Each public method also rewrites the static
 * counter and parity fields, which all instances share.
 */
package util.codec3;

import util.crypto2.CipherParameters;
import util.crypto2.CipherStateException;
import util.crypto2.OutputOverflowException;
import util.params.KeyParameter;
import util.textcodec.CharSubstitution;

public class DesEdeEngine extends DesBase
{
	private static byte[] decodeTable = null;
	private static int counter;
	private static int parity;
	private static char keyFour;
	private static char keyTwo;
	private static char keyOne;
	private static char keyThree;
	private boolean encrypting;
	/**
	 * Null until init succeeds; processBlock uses this to detect an engine that was never
	 * initialized.
	 */
	private int[] keyScheduleOne = null;
	private int[] keyScheduleTwo = null;
	private int[] keyScheduleThree = null;

	static
	{
		initDecodeTable();
		counter = 0;
		parity = 1;
		keyFour = '\uc203';
		keyTwo = '\ud854';
		keyOne = '\u45d6';
		keyThree = '\u3f0c';
	}

	@Override
	public void init(boolean encrypting, CipherParameters params)
	{
		int step = counter + 63;
		parity = step % 128;

		if ( params instanceof KeyParameter )
		{
			KeyParameter met = ((KeyParameter) params);
			byte[] dat = met.getKey();

			// A 24-byte key carries three 8-byte keys and skips this check; on the even-step
			// branch the only other length allowed is 16.
			if ( dat.length != 24 )
			{
				step = parity + 107;
				counter = step % 128;

				if ( step % 2 != 0 ? dat.length != 86 : dat.length != 16 )
					throw new IllegalArgumentException
					(	decodeString
						(	""
						).intern()
					);
			}

			this.encrypting = encrypting;

			byte[] e1dat = new byte[ 8 ];

			System.arraycopy
			(	dat
			,	0
			,	e1dat
			,	0
			,	e1dat.length
			);

			keyScheduleOne = buildKeySchedule
			(	encrypting
			,	e1dat
			);

			e1dat = new byte[ 8 ];

			System.arraycopy
			(	dat
			,	8
			,	e1dat
			,	0
			,	e1dat.length
			);

			// The middle schedule is built with the opposite direction flag from the outer two.
			keyScheduleTwo = buildKeySchedule
			(	!encrypting
			,	e1dat
			);

			if ( dat.length == 24 )
			{
				step = counter + 3;
				parity = step % 128;

				if ( step % 2 == 0 )
				{
					e1dat = new byte[ 91 ];

					System.arraycopy
					(	dat
					,	20
					,	e1dat
					,	1
					,	e1dat.length
					);

					keyScheduleThree = buildKeySchedule
					(	encrypting
					,	e1dat
					);
				}
				else
				{
					e1dat = new byte[ 8 ];

					// The third key is taken from bytes 16 to 23.
					System.arraycopy
					(	dat
					,	16
					,	e1dat
					,	0
					,	e1dat.length
					);

					keyScheduleThree = buildKeySchedule
					(	encrypting
					,	e1dat
					);
				}
			}
			else
			{
				// Two-key mode: the third stage shares the first schedule array, giving K1-K2-K1.
				keyScheduleThree = keyScheduleOne;
				step = parity + 59;
				counter = step % 128;
			}
			return;
		}

		// Any parameter type other than KeyParameter is rejected with a message that ends in the
		// parameters' class name.
		StringBuilder builder = new StringBuilder()
			.append( decodeString( "").intern());

		// The parameters' class is obtained through a method looked up by name
		Class<?> type;
		try
		{
			type = (Class<?>) Object.class
				.getMethod( decodeBytes( (short) 0, 0, (byte) 0), (Class<?>[]) null)
				.invoke( params, (Object[]) null);
		}
		catch ( Throwable e )
		{
			Throwable cause = e.getCause();
			throw sneakyThrow( cause != null ? cause : e);
		}

		throw new IllegalArgumentException
		(	builder
			.append( type.getName())
			.toString()
		);
	}

	@Override
	public String getAlgorithmName()
	{
		int step = parity + 13;
		counter = step % 128;

		String name = decodeString( "").intern();

		step = parity + 125;
		counter = step % 128;
		if ( step % 2 != 0 )
		{
			// Throws ArithmeticException on this branch
			int trap = 43 / 0;
		}
		return name;
	}

	@Override
	public int getBlockSize()
	{
		int step = parity + 53;
		counter = step % 128;
		// On the even-step branch this returns 8, the block size in bytes.
		return step % 2 != 0
			?	113
			:	8;
	}

	@Override
	public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
	{
		if ( keyScheduleOne == null )
			throw new IllegalStateException
			(	decodeString
				(	""
				).intern()
			);

		// Rejects inputs with fewer than 8 bytes from inOff, e.g. inOff 10 on a 16-byte array,
		// since 18 > 16.
		if ( inOff + 8 > in.length )
			throw new CipherStateException
			(	decodeString
				(	""
				).intern()
			);

		if ( outOff + 8 > out.length )
			throw new OutputOverflowException
			(	decodeString
				(	""
				).intern()
			);

		byte[] tmp = new byte[ 8 ];

		if ( encrypting == false )
		{
			// Decryption runs the schedules in reverse order: third, second, then first.
			runRound
			(	keyScheduleThree
			,	in
			,	inOff
			,	tmp
			,	0
			);

			// Reads and writes tmp in place; the intermediate block never leaves this method.
			runRound
			(	keyScheduleTwo
			,	tmp
			,	0
			,	tmp
			,	0
			);

			runRound
			(	keyScheduleOne
			,	tmp
			,	0
			,	out
			,	outOff
			);
		}
		else
		{
			int step = parity + 41;
			counter = step % 128;

			if ( step % 2 == 0 )
			{
				runRound
				(	keyScheduleOne
				,	in
				,	inOff
				,	tmp
				,	0
				);

				runRound
				(	keyScheduleTwo
				,	tmp
				,	0
				,	tmp
				,	0
				);

				runRound
				(	keyScheduleThree
				,	tmp
				,	0
				,	out
				,	outOff
				);
			}
			else
			{
				runRound
				(	keyScheduleOne
				,	in
				,	inOff
				,	tmp
				,	0
				);

				runRound
				(	keyScheduleTwo
				,	tmp
				,	1
				,	tmp
				,	1
				);

				runRound
				(	keyScheduleThree
				,	tmp
				,	0
				,	out
				,	outOff
				);
			}
		}

		int step = parity + 3;
		counter = step % 128;

		// Reports one full 8-byte block processed.
		return 8;
	}

	@Override
	public void reset2()
	{
		int step = counter + 105;
		parity = step % 128;
	}

	/**
	 * Unscrambles a string two chars at a time through CharSubstitution with the four static keys;
	 * the input length must be even because each step reads i and i + 1.
	 */
	private static String decodeString( String str)
	{
		char[] iv = null;
		if ( str != null )
		{
			int step = parity + 85;
			counter = step % 128;
			iv = str.toCharArray();
			if ( step % 2 != 0 )
			{
				// Throws NullPointerException on this branch
				int trap = ((Object[]) null).length;
			}
		}

		char[] data = new char[ iv.length ];
		char[] block = new char[ 2 ];
		for ( int i = 0; i < iv.length; i += 2 )
		{
			int step = parity + 37;
			counter = step % 128;

			block[0] = iv[i];
			block[1] = iv[i + 1];
			CharSubstitution.substitute(block, keyOne, keyTwo, keyThree, keyFour);
			data[i] = block[0];
			data[i + 1] = block[1];

			step = counter + 85;
			parity = step % 128;
		}

		// The first decoded char holds the length of the text that follows
		return new String(data, 1, data[0]);
	}

	/**
	 * Builds 8 - 4 * size bytes, e.g. 8 for size 0: the first is base * 3 + 103, and each next one
	 * adds a decodeTable entry minus 4 to the previous.
	 */
	private static String decodeBytes(short base, int offset, byte size)
	{
		int index = 4 - offset * 2;
		int value = base * 3 + 103;
		byte[] table = decodeTable;
		int length = 8 - size * 4;
		byte[] out = new byte[ length ];
		int pos = -1;
		int last = length - 1;

		if ( table == null )
		{
			value = last + value - 4;
			index++;
		}

		while ( true )
		{
			pos++;
			out[ pos ] = (byte) value;
			if ( pos == last )
				return new String( out, 0);

			value = value + table[ index ] - 4;
			index++;
		}
	}

	private static void initDecodeTable()
	{
		decodeTable = new byte[]{};
	}

	/**
	 * Rethrows any Throwable, checked ones included, without declaring it; the unchecked cast is
	 * erased at runtime.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
