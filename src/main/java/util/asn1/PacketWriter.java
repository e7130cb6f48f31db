/*
 * Writes values to an OutputStream by turning each into its DER form and letting that form encode
 * itself through this writer. encodeObject rejects null with an IOException whose message
 * decodeString builds, and wrap and peek both hand back this same writer. Static seedA and seedB
 * counters are updated modulo 128 on each call, and some branches follow their parity.
 */
package util.asn1;

import java.io.IOException;
import java.io.OutputStream;

import util.t5.CharArrayMixer;

public class PacketWriter extends Asn1OutputBase
    {
    public PacketWriter(OutputStream outputStream)
        {
        super(outputStream);
        }

    @Override
    public void encodeObject(Asn1Writable value)
        throws IOException
        {
        try
            {
            // A null value is refused here, before any counter changes or any bytes are written.
            if ((value != null ? 97 : 93) != 97)
                {
                throw new IOException(decodeString(0, "", '\0',
                        "",
                        "").intern());
                }
            int next = seedA + 105;
            seedB = next % 128;
            // The branch is fixed from the parity before encoding: on a fresh class seedA 0 gives
            // 105, which is odd, so 79 is chosen and no reflective call follows.
            int branch = next % 2 == 0 ? 12 : 79;
            // The value is converted, then reduced to its DER form, and that form writes its own
            // bytes into this writer.
            Asn1Value primitive = value.toAsn1Value();
            Asn1Value derValue = primitive.toDerValue();
            derValue.encode(this);
            if (branch == 12)
                {
                // On the even branch a reflective call runs after the bytes are written; its
                // result is discarded, and any wrapped cause is rethrown in place of the wrapper.
                try
                    {
                    Class<Object> type = Object.class;
                    byte first = (byte) (keyBytes[3] + 1);
                    byte second = (byte) first;
                    ((Integer) type.getMethod(decodeName(first, second, (byte) second), null).invoke(null, null)).intValue();
                    }
                catch (Throwable failure)
                    {
                    Throwable cause = failure.getCause();
                    if (cause != null)
                        throw cause;
                    throw failure;
                    }
                }
            next = seedA + 37;
            seedB = next % 128;
            }
        catch (Throwable thrown)
            {
            throw sneakyThrow(thrown);
            }
        }

    @Override
    Asn1OutputBase wrap()
        {
        // Returns this writer unchanged; only the counters move.
        int next = seedA + 85;
        seedB = next % 128;
        next = seedB + 83;
        seedA = next % 128;
        if ((next % 2 != 0 ? 57 : 55) != 55)
            {
            // deliberately fails with a NullPointerException
            int length = ((Object[]) null).length;
            return this;
            }
        return this;
        }

    @Override
    Asn1OutputBase peek()
        {
        int next = seedB + 59;
        seedA = next % 128;
        if ((next % 2 != 0 ? 26 : 83) != 83)
            {
            // deliberately fails with an ArithmeticException
            int quotient = 4 / 0;
            }
        next = seedB + 39;
        seedA = next % 128;
        return this;
        }

/**
 * Set by initKeys in the static block and read by decodeName.
 */
private static byte[] keyBytes = null;
private static int seedA;
private static int seedB;
private static char charMask;
/**
 * longMask, intMask and charMask are XORed into every output char; the cast to char keeps only the
 * low 16 bits of the long.
 */
private static long longMask;
private static int intMask;

// Decodes an obfuscated string from a seed, a data string and a key.
private static String decodeString(int random, String xString, char xChar, String data, String key)
    {
    // The state starts as a clone of xString's chars with xChar XORed into the first. The key is a
    // clone with random added to its third char, so the state needs at least one char and the key
    // at least three.
    Object keySource = key;
    Object dataSource = data;
    Object seedSource = xString;
    int bytePos = 0;
    if ((key != null ? 0 : 1) == 0)
        {
        int next = seedB + 95;
        seedA = next % 128;
        keySource = key.toCharArray();
        }
    char[] keyChars = (char[]) keySource;
    if (data != null)
        {
        int next = seedA + 31;
        seedB = next % 128;
        if ((next % 2 == 0 ? 3 : 98) != 98)
            {
            dataSource = data.toCharArray();
            // deliberately fails with an ArithmeticException
            int quotient = 32 / 0;
            }
        else
            dataSource = data.toCharArray();
        }
    char[] dataChars = (char[]) dataSource;
    char[] cloneString = ((char[]) (xString != null ? xString.toCharArray() : seedSource)).clone();
    char[] cloneKey = keyChars.clone();
    cloneString[0] = (char) (xChar ^ cloneString[0]);
    cloneKey[2] += (char) random;
    int length = dataChars.length;
    char[] out = new char[length];
    // At each position CharArrayMixer.mix first updates the state and key, then the data char is
    // XORed with state[(pos + 3) % 4]; position 0 uses state[3], so the state must hold four
    // chars.
    for (; (bytePos < length ? 51 : 29) == 51; bytePos++)
        {
        CharArrayMixer.mix(cloneString, cloneKey, bytePos);
        out[bytePos] = (char) (int) (dataChars[bytePos] ^ cloneString[(bytePos + 3) % 4] ^ longMask ^ intMask ^ charMask);
        }
    return new String(out);
    }

// Builds a method name from the key table.
private static String decodeName(byte input, short s, short length)
    {
    // The output holds input * 2 + 8 bytes. The first byte is 104 - s * 2, and each later byte is
    // the previous one minus the table byte plus 3, with the table read from index 4 - length * 2.
    int step = 104 - s * 2;
    int value = 4 - length * 2;
    byte[] table = keyBytes;
    int size = input * 2 + 8;
    byte[] bytes = new byte[size];
    int last = size - 1;
    int position = value;
    fill:
        {
        int count;
        if (table == null)
            count = 0;
        else
            {
            value = step;
            int current = 0;
            bytes[current] = (byte) value;
            count = current + 1;
            if (current == last)
                break fill;
            step = table[position];
            }
        while (true)
            {
            value = value + -step + 3;
            position++;
            int current = count;
            bytes[current] = (byte) value;
            count = current + 1;
            if (current == last)
                break;
            step = table[position];
            }
        }
    // A high byte of 0 maps each byte to the char with the same unsigned value.
    return new String(bytes, 0);
    }

static
    {
    // initKeys runs before the seeds and masks are set, so keyBytes is in place first.
    initKeys();
    seedA = 0;
    seedB = 1;
    charMask = '\0';
    longMask = 5386459323014504658L;
    intMask = 0;
    }

    private static void initKeys()
    {
    keyBytes = new byte[]{};
    }

    /**
     * Rethrows any Throwable without wrapping; the erased cast lets checked exceptions pass as
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
        throws T
        {
        throw (T) thrown;
        }
}
