/*
 * Turns integer status codes into exceptions. throwForCode returns true for 0 and throws for every
 * other code, choosing the exception type by code. Messages come from messageFor, which picks a
 * slice of the static char table and decodes it with decodeString. Each of these methods also
 * moves the shared counters lastState and currentState, and messageFor reads currentState after
 * throwForCode has set it.
 */
package util.cipher3;

import java.nio.ByteBuffer;
import util.env.CodedException2;
import util.exception.ClientException;
import util.provider.ProviderException;
import util.service.UnavailableException;
import util.support.GeneralException;

public class ErrorMessages  {

	
	/**
	 * Multiplied by each char's index inside decodeString; the long product is XORed with a table
	 * char, and the cast back to char keeps only the low 16 bits.
	 */
	private static long KEY_MASK = 7432932231860867440L;
	/**
	 * Each message is a slice of this 1573-char table at an offset the caller gives; the default
	 * message at 1547 takes 26 chars and so ends at index 1572, the last one.
	 */
	private static char[] charTable;
	/**
	 * Every update takes a non-negative sum modulo 128, so both counters stay in 0..127.
	 */
	private static int lastState = 0, currentState = 1;
	static {
		try {
			// ISO-8859-1 gives one byte per char, and asCharBuffer joins each pair of bytes into
			// one char, high byte first, so the table needs 3146 bytes.
			char[] charArray = new char[1573];
			ByteBuffer.wrap(
					"".getBytes("ISO-8859-1")).asCharBuffer().get(charArray, 0, charArray.length);
			charTable = charArray;
		} catch (Throwable t) { throw rethrow(t); }
	}
	/**
	 * Builds length chars from charTable[offset] onward, XORing each with i*KEY_MASK and keyMix;
	 * for i = 0 the product is 0, so only keyMix changes the first char; offset+length past 1573
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static String decodeString(int length, char keyMix, int offset) {
		// Starting from lastState 0, currentState becomes 33 and then lastState becomes 62.
		currentState = (lastState + 33) % 128;
		int r0 = currentState % 2;
		char[] charArray = new char[length];
		lastState = (currentState + 29) % 128;
		int r1 = lastState % 2;
		for (int i = 0 ; i < length ; i++) {
			charArray[i] = (char) (charTable[offset + i] ^ (i*KEY_MASK) ^ keyMix);
		}
		return new String(charArray);
	}

	/**
	 * Takes an error code and either throws an appropriate exception or, for 0, returns true.
	 * @param code the status code
	 * @throws ClientException
	 * @throws ProviderException
	 * @throws GeneralException
	 * @throws CodedException2
	 */
	public static boolean throwForCode(int code) throws ClientException, ProviderException, GeneralException, CodedException2 {
		// (x^3)+((x&3)<<1) equals x+3, so a lastState of 62 gives currentState 65.
		currentState = ((lastState ^ 3) + ((lastState & 3) << 1)) % 128;
		int r3 = currentState % 2;
		switch (code) {
		case -3001:
			// -3001 uses code 3238, while the -3000 and -1xx group below uses 3237.
			throw new CodedException2(3238, messageFor(code));

		case -1300:
			// Thrown without a message, so messageFor is not called for -1300.
			throw new UnavailableException();

		case 0:
			// With currentState 65, r6 is 116 and lastState becomes 116 before true is returned.
			int r6 = currentState + 52 - 1;
			lastState = r6 % 128;
			// an odd counter makes this guard divide by zero
			if (r6 % 2 != 0) {
				int r7 = 63 / 0;
			}
			return true;

		case -900:
		case -301:
		case -300:
			throw new GeneralException(messageFor(code));

		case -605:
			// Decodes its own 27-char slice (1520 to 1546) instead of going through messageFor,
			// and carries 3228 rather than 3223.
			throw new ProviderException(3228, decodeString(27, (char)0x02CB, 1520).intern());
		case -604:
		case -603:
		case -602:
		case -601:
		case -600:
			throw new ProviderException(3223, messageFor(code)); 

		case -133:
		case -122:
			throw new ClientException(messageFor(code));

		case -107:
			// -107 and -101 throw plain JDK exceptions with no message.
			throw new IllegalStateException();
		case -101:
			throw new IllegalArgumentException();

		case -3000:
		case -132:
		case -131:
		case -130:
		case -129:
		case -128:
		case -127:
		case -126:
		case -125:
		case -124:
		case -123:
		case -121:
		case -120:
		case -119:
		case -118:
		case -117:
		case -116:
		case -115:
		case -114:
		case -113:
		case -112:
		case -111:
		case -110:
		case -109:
		case -108:
		case -105:
		case -104:
		case -103:
		case -102:
		case -100:
			// -106 is not listed in any case, so it falls through to the default.
			throw new CodedException2(3237, messageFor(code));
			
		default:
			// Any unlisted code, positive ones included, ends here with the last 26 chars of the
			// table.
			throw new GeneralException(decodeString(26, (char)0x36EE, 1547).intern());
		}
	}
	/**
	 * Sets lastState from the currentState that throwForCode left, then picks a (length, keyMix,
	 * offset) triple by code; some cases move a counter again after decoding, so the counters'
	 * next values depend on which message was fetched.
	 */
	private static String messageFor(int code) {
		int r9 = currentState + 75;
		lastState = r9 % 128;
		// an odd counter makes this guard divide by zero
		if (r9 % 2 != 0) {
			int r10 = 19 / 0;
		}
		String message;
		switch (code) {
		
		case -132:
			// Results are interned, so repeated lookups of one code share a single String
			// instance.
			return decodeString(19, (char)0x0, 1173).intern(); 
		case -131:
			return decodeString(44, (char)0x0, 1358).intern(); 
		case -130:
			return decodeString(10, (char)0x0, 1348).intern(); 
		case -129:
			return decodeString(25, (char)0x0, 1106).intern(); 
		case -128:
			message = decodeString(33, (char)0x8588, 1073).intern();
			currentState = (lastState + 1) % 128;
			return message;
		case -127:
			message = decodeString(42, (char)0x0, 1131).intern();
			currentState = (lastState + 107) % 128;
			return message;
		case -126:
			return decodeString(24, (char)0xDC22, 1049).intern(); 
		case -125:
			message = decodeString(60, (char)0x0, 989).intern();
			currentState = (lastState + 45) % 128;
			return message;
		case -124:
			message = decodeString(31, (char)0x2FB5, 958).intern();
			currentState = (lastState + 67) % 128;
			return message;
		case -123:
			return decodeString(14, (char)0x9680, 837).intern(); 
		case -122:
			return decodeString(38, (char)0x0, 799).intern(); 
		case -121:
			message = decodeString(39, (char)0x49EB, 760).intern();
			lastState = (currentState + 77) % 128;
			return message;
		case -120:
			message = decodeString(47, (char)0x0, 713).intern();
			currentState = (lastState + 9) % 128;
			return message;
		case -119:
			return decodeString(47, (char)0x0, 666).intern(); 
		case -118:
			return decodeString(47, (char)0x0, 619).intern(); 
		case -117:
			return decodeString(17, (char)0x01F6, 602).intern(); 
		case -116:
			message = decodeString(26, (char)0x0, 576).intern();
			lastState = (currentState + 89) % 128;
			return message;
		case -115:
			return decodeString(29, (char)0x0, 547).intern(); 
		case -114:
			return decodeString(26, (char)0x0, 521).intern(); 
		case -113:
			message = decodeString(25, (char)0x0, 496).intern();
			lastState = (currentState + 73) % 128;
			return message;
		case -112:
			return decodeString(33, (char)0x63A8, 463).intern(); 
		case -111:
			return decodeString(25, (char)0x0, 438).intern(); 
		case -110:
			return decodeString(34, (char)0x1475, 404).intern(); 
		case -109:
			message = decodeString(23, (char)0x81AC, 381).intern();
			currentState = (lastState + 5) % 128;
			return message;
		case -108:
			message = decodeString(56, (char)0x0, 325).intern();
			lastState = (currentState + 43) % 128;
			return message;
			
		case -107:
			return decodeString(13, (char)0x0, 294).intern(); 
		case -105:
			message = decodeString(63, (char)0x0, 231).intern();
			currentState = (lastState + 91) % 128;
			return message;
		case -104:
			message = decodeString(48, (char)0x0, 183).intern();
			currentState = (lastState + 57) % 128;
			return message;
		case -103:
			message = decodeString(68, (char)0x4650, 115).intern();
			lastState = (currentState + 45) % 128;
			return message;
		case -102:
			message = decodeString(57, (char)0x79B5, 58).intern();
			lastState = (currentState + 43) % 128;
			return message;
		case -101:
			return decodeString(51, (char)0xAA52, 7).intern(); 
		case -100:
			message = decodeString(18, (char)0x0, 307).intern();
			lastState = (currentState + 69) % 128;
			return message;
			
		case -900:
			return decodeString(22, (char)0x0, 1402).intern();
		
		case -604:
			message = decodeString(28, (char)0x0, 1247).intern();
			lastState = (currentState + 17) % 128;
			return message;
		case -603:
			return decodeString(22, (char)0x0, 1326).intern();
		case -602:
			return decodeString(27, (char)0x17D0, 1299).intern();
		case -601:
			return decodeString(24, (char)0x0, 1275).intern();
		case -600:
			return decodeString(31, (char)0xF777, 1216).intern();

		case -301:
			return decodeString(25, (char)0x1CFA, 933).intern();
		case -300:
			message = decodeString(82, (char)0xF770, 851).intern();
			currentState = (lastState + 101) % 128;
			return message;

		case -133:
			return decodeString(24, (char)0x5E29, 1192).intern();

		case -1300:
			return decodeString(29, (char)0x6FF1, 1424).intern(); 
		case -3001:
			message = decodeString(22, (char)0xA486, 1476).intern();
			currentState = (lastState + 65) % 128;
			return message;
		case -3000:
			return decodeString(23, (char)0x0, 1453).intern();

		case 0:
			// A 7-char slice that starts at the very front of the table.
			message = decodeString(7, (char)0x8E42, 0).intern();
			currentState = (lastState + 81) % 128;
			return message;

		default: 
			// 22 chars from 1498 end at 1519, just before the slice that throwForCode uses for
			// -605.
			return decodeString(22, (char)0x0, 1498).intern();
		}

	}

	// rethrows any throwable unchanged, checked or not
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked throwable pass without being wrapped; the
		// RuntimeException return type lets the static initializer write throw rethrow(t) and
		// satisfy the compiler.
		throw (T) thrown;
	}
}
