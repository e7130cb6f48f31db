/*
 * Runs a native transform over an input buffer and returns the bytes it reports as output. decrypt
 * hands the accessor handle, the handle's pointer, the context's state pointer, two int options
 * and the input to NativeCipher, which fills a fixed 18-byte buffer and writes the produced length
 * into a one-element array. The result code goes to ErrorMessages.throwForCode, and a
 * CodedException is rethrown as IllegalStateException carrying its message. The buffer is then
 * copied into a result array of that length and passed to ByteCipher.decryptBytes in a finally
 * block.
 */
package util.codec2;

import util.base.NativeAccessor;
import util.base.NativeHandle;
import util.cache.NativeCipher;
import util.cipher3.ByteCipher;
import util.cipher3.ErrorMessages;
import util.context.Context2;
import util.errors.Failure;
import util.support.CodedException;

public final class CipherHelper
{
	private static byte[] decodeTable = null;
	private static int counter;
	private static int parity;

	static
	{
		initDecodeTable();
		counter = 0;
		parity = 1;
	}

	public static byte[] decrypt(NativeAccessor nacc, NativeHandle hn, Context2 c, int vv, int ab, byte[] bb)
	throws Failure, CodedException
	{
		// Equals counter + 45, since (a | b) * 2 - (a ^ b) is a + b.
		int step = ((counter | 0x2d) << 1) - (counter ^ 0x2d);
		parity = step % 128;

		byte[] b2r = new byte[ 18 ];
		try {
			byte[] dat;
			try
			{
				// Out parameter: the native call stores the output length in slot 0, which must
				// not exceed 18 or the copy loop reads past b2r.
				int outLen[] = new int[ 1 ];

				int oc2r = NativeCipher.instance.transform
				(	nacc.getHandle()
				,	hn.getPointer()
				,	c.getStatePointer()
				,	vv
				,	ab
				,	bb
				,	bb.length
				,	b2r
				,	outLen
				);

				ErrorMessages.throwForCode( oc2r);

				dat = new byte[ outLen[0] ];
			}
			catch ( CodedException failure )
			{
				// The exception's message is read through a method looked up by name
				String message;
				try
				{
					message = (String) CodedException.class
						.getMethod( decodeString( -1, 0, (short) 0), (Class<?>[]) null)
						.invoke( failure, (Object[]) null);
				}
				catch ( Throwable e )
				{
					// Unwraps the reflective wrapper so the exception thrown by the invoked method
					// propagates as itself.
					Throwable cause = e.getCause();
					throw sneakyThrow( cause != null ? cause : e);
				}
				throw new IllegalStateException( message);
			}

			int low = counter & 0x17;
			step = low + (counter ^ 0x17 | low);
			parity = step % 128;

			for ( int i = 0
				; i < dat.length
				; )
			{
				step = (parity & 1) + (parity | 1);
				counter = step % 128;

				if ( step % 2 == 0 )
				{
					dat[ i ] = b2r[ i ];
					// Advances by exactly one: for i = 2 this gives 0 + 3 = 3, for i = 3 it gives
					// 1 + 3 = 4.
					i = (i & 1) + (i | 1);
				}
				else
				{
					dat[ i ] = b2r[ i ];
					i += 125;
				}

				int common = parity & 0x1d;
				int rest = (parity | 0x1d) & ~common;
				int shifted = common << 1;
				step = ((rest | shifted) << 1) - (rest ^ shifted);
				counter = step % 128;
			}

			int mixed = parity ^ 0x67;
			step = ((parity & 0x67 | mixed) << 1) - mixed;
			counter = step % 128;
			if ( step % 2 != 0 )
				((CipherHelper) null).superHashCode();

			return dat;
		}
		finally
		{
			// Runs on success and failure alike; the result was already copied into dat, so this
			// does not alter the returned array.
			ByteCipher.decryptBytes( b2r);
		}
	}

	private static String decodeString(int offset, int size, short base)
	{
		byte[] table = decodeTable;
		int index = offset + 4;
		int length = 10 - size * 4;
		int value = 103 - base * 3;
		byte[] out = new byte[ length ];
		int last = length - 1;
		int pos = 0;

		if ( table == null )
			value = last + value - 7;

		while ( true )
		{
			index++;
			out[ pos ] = (byte) value;
			if ( pos == last )
				return new String( out, 0);

			value = value + table[ index ] - 7;
			pos++;
		}
	}

	private static void initDecodeTable()
	{
		decodeTable = new byte[]{};
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	private int superHashCode()
	{
		return super.hashCode();
	}
}
