/*
 * Reads contents from a ByteSource and offers them as an OctetString value, or hands out the
 * source itself as the raw InputStream. toAsn1Value drives readObject and turns its IOException
 * into a DecodingException. That exception's message joins text rebuilt by decodeChars with the
 * cause's message, which is fetched through reflection under a name built by decodeName. Every
 * method also advances the static seedA and seedB counters modulo 128, which all instances share,
 * and some methods choose a branch from the parity of the sum.
 */
package util.asn1;

import java.io.IOException;
import java.io.InputStream;

public class MessageReader
    implements ValueProvider
    {
    /**
     * The one stream both paths use: readObject consumes it and getInputStream returns it as is,
     * so reads through either path share its position.
     */
    private ByteSource source;

    MessageReader(ByteSource source)
        {
        this.source = source;
        }

    @Override
    public Asn1Value readObject()
        throws IOException
        {
        // Wraps whatever bytes readContents returns in an OctetString; any IOException from the
        // source reaches the caller unchanged.
        Asn1Value obj = new OctetString(source.readContents());
        int next = seedB + 11;
        seedA = next % 128;
        return obj;
        }

    /**
     * Builds an <code>Asn1Value</code> based on the content of the <code
     * >ByteSource</code>.
     * @return An ASN.1 <code>Asn1Value</code> object.
     * @throws DecodingException If the <code>ByteSource</code> cannot be
     *                           read.
     */
    @Override
    public Asn1Value toAsn1Value()
        {
        // Everything below runs inside a catch-all that rethrows through sneakyThrow, so checked
        // exceptions from the reflective call escape even though the method declares none.
        try
            {
            int next = seedB + 59;
            seedA = next % 128;
            Asn1Value obj;
            try
                {
                obj = readObject();
                }
            catch (IOException ex)
                {
                // The prefix comes from decodeChars; the cause's message is appended, and the
                // DecodingException keeps the original IOException as its cause.
                StringBuilder builder = new StringBuilder()
                        .append(decodeChars(true,
                        "",
                        new int[]{}).intern());
                String message;
                try
                    {
                    Class<IOException> type = IOException.class;
                    byte first = (byte) tableBytes[2];
                    byte second = (byte) first;
                    // Fetches the IOException's message through a reflective call whose method
                    // name decodeName builds from the table.
                    message = (String) type.getMethod(decodeName(first, second, (byte) second), null).invoke(ex, null);
                    }
                catch (Throwable failure)
                    {
                    // Rethrows the underlying cause when the reflective call wrapped one,
                    // otherwise the failure itself.
                    Throwable cause = failure.getCause();
                    if (cause != null)
                        throw cause;
                    throw failure;
                    }
                throw new DecodingException(builder.append(message).toString(), ex);
                }
            // Trace from a fresh class: seedA 0 and seedB 1 give 60 at entry, then readObject sets
            // seedA to 12, and 12 + 107 = 119 is odd, so obj is returned on the next line.
            next = seedA + 107;
            seedB = next % 128;
            if ((next % 2 == 0 ? 27 : 82) != 27)
                return obj;
            // deliberately fails with a NullPointerException
            int length = ((Object[]) null).length;
            return obj;
            }
        catch (Throwable thrown)
            {
            throw sneakyThrow(thrown);
            }
        }

    @Override
    public InputStream getInputStream()
        {
        int next = seedA + 61;
        seedB = next % 128;
        // The ByteSource itself is returned, which compiles only because it is an InputStream;
        // callers read the same stream that readObject reads.
        ByteSource obj = source;
        next = seedA + 115;
        seedB = next % 128;
        return obj;
        }

    // Decodes an obfuscated string from the character table.
    private static String decodeChars(boolean b0, String xString, int[] ptr)
        {
        // ptr gives, in order, the start in charArray, the char count, an amount to subtract from
        // every char and a rotation; xString, read as ISO-8859-1 bytes, supplies one flag per
        // char.
        try
            {
            byte[] xBytes = (byte[]) (xString != null ? xString.getBytes("ISO-8859-1") : xString);
            int index = 0;
            int p0 = ptr[0];
            int p1 = ptr[1];
            int p2 = ptr[2];
            int p3 = ptr[3];
            char[] ca = charArray;
            char[] newChars = new char[p1];
            System.arraycopy(ca, p0, newChars, 0, p1);
            char[] newNewChars;
            if (xBytes != null)
                {
                newNewChars = new char[p1];
                char prev = '\0';
                // Each output char is the table char doubled, plus 1 when that index's flag byte
                // is 1, minus the previous output char, so every char depends on the one before
                // it.
                for (int i = 0; i < p1; i++)
                    {
                    int next = seedA + 113;
                    seedB = next % 128;
                    if (xBytes[i] == 1)
                        newNewChars[i] = (char) ((newChars[i] << 1) + 1 - prev);
                    else
                        newNewChars[i] = (char) ((newChars[i] << 1) - prev);
                    prev = newNewChars[i];
                    }
                }
            else
                newNewChars = newChars;
            // A positive ptr[3] rotates left by that many chars: with five chars and ptr[3] of 2,
            // abcde becomes cdeab.
            if ((p3 > 0 ? 0 : 1) != 1)
                {
                int next = seedA + 69;
                seedB = next % 128;
                char[] rotated = new char[p1];
                System.arraycopy(newNewChars, 0, rotated, 0, p1);
                int split = p1 - p3;
                System.arraycopy(rotated, 0, newNewChars, split, p3);
                System.arraycopy(rotated, p3, newNewChars, 0, split);
                }
            char[] result;
            // When b0 is set, the even-step path writes the chars in reverse, last decoded char
            // first.
            if ((b0 ? 1 : 0) != 1)
                result = newNewChars;
            else
                {
                int next = seedB + 79;
                seedA = next % 128;
                result = new char[p1];
                int i = 0;
                while (i < p1)
                    {
                    int step = seedB + 29;
                    seedA = step % 128;
                    if (step % 2 != 0)
                        {
                        result[i] = newNewChars[(p1 >> i) - 0];
                        i += 59;
                        continue;
                        }
                    result[i] = newNewChars[p1 - i - 1];
                    i++;
                    }
                }
            // The subtraction is applied to every char of the result, after the rotation and the
            // reversal.
            if (p2 > 0)
                for (; index < p1; index++)
                    result[index] -= ptr[2];
            String strVal = new String(result);
            return strVal;
            }
        catch (Throwable thrown)
            {
            throw sneakyThrow(thrown);
            }
        }

    // Builds a method name from the byte table.
    private static String decodeName(int input, short s, int length)
        {
        // The output holds s * 4 + 10 bytes. The first byte is 103 - input * 3, and each later
        // byte is the previous one minus the table byte minus 7, with the table read from index
        // length * 4 + 4. For all-zero arguments that means 10 bytes starting from 103, with the
        // table read from index 4.
        int current = s * 4 + 10;
        int position = length * 4 + 4;
        int charval = 103 - input * 3;
        byte[] xBytes = tableBytes;
        byte[] bytes = new byte[current];
        fill:
            {
            int step;
            int count;
            int end;
            if (xBytes == null)
                {
                step = position;
                count = 0;
                end = current;
                }
            else
                {
                end = current;
                current = charval;
                int index = 0;
                count = index + 1;
                bytes[index] = (byte) current;
                if (count == end)
                    break fill;
                step = xBytes[position];
                }
            while (true)
                {
                current = current + -step - 7;
                position++;
                int index = count;
                count = index + 1;
                bytes[index] = (byte) current;
                if (count == end)
                    break;
                step = xBytes[position];
                }
            }
        // With a high byte of 0, each byte maps to the char with the same unsigned value, 0 to
        // 255.
        return new String(bytes, 0);
        }

    /**
     * Set by initTables in the static block; decodeName and the message lookup in toAsn1Value both
     * read it.
     */
    private static byte[] tableBytes = null;

    private static void initTables()
        {
        tableBytes = new byte[]{};
        }

    /**
     * Shared by all instances; methods set one seed from the other plus a constant modulo 128 and
     * branch on the sum's parity.
     */
    private static int seedA;

    private static int seedB;

    private static char[] charArray;

    /**
     * initTables runs before the seeds are set, so tableBytes is in place before any decode.
     */
    static
        {
        initTables();
        seedA = 0;
        seedB = 1;
        charArray = new char[]{};
        }

    /**
     * The cast to T is erased, so the Throwable is rethrown as is, checked or not; the
     * RuntimeException return type only lets callers write throw sneakyThrow(x).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
        throws T
        {
        throw (T) thrown;
        }
    }
