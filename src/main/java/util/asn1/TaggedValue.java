/*
 * Holds one tagged ASN.1 value in three final fields, the constructed flag, the tag number and the
 * content bytes, and gives it encoding, equality, hashing and reparsing. encode writes an
 * application-class identifier, with the constructed bit when needed, followed by the contents,
 * and encodedLength sums the sizes of those parts. isEqualTo and hashCode rely on the same three
 * fields. decodeText and decodeKey rebuild text from static tables for error messages and
 * reflective lookups, while seedA and seedB advance modulo 128 and pick branches by parity.
 */
package util.asn1;

import java.io.IOException;

import util.arrays.Bits;

public abstract class TaggedValue extends Asn1Value
    {
    /**
     * encode turns this flag into the 0x20 bit of the identifier, and hashCode turns it into its
     * low bit.
     */
    protected final boolean constructed;
    protected final int tagNumber;
    /**
     * Filled through Bits.copy in the constructor and read back through Bits.copy by getEncoded;
     * encode, encodedLength and isEqualTo use the field directly.
     */
    protected final byte[] contents;

    TaggedValue(boolean constructed, int tagNumber, byte[] contents)
        {
        super();
        this.constructed = constructed;
        this.tagNumber = tagNumber;
        this.contents = Bits.copy(contents);
        }

    /**
     * Returns the header size of an encoding whose first length octet sits at index 1, that is,
     * one with a one-byte tag: 2 for short or indefinite form, or 2 plus the number of long-form
     * length octets.
     */
    protected static int readLength(byte[] encoded)
        {
        int next = seedB + 81;
        seedA = next % 128;
        int flag = 1;
        // Masked to 0 to 255, so a long-form octet such as 0x82 is not read as negative.
        int length = encoded[1] & 0xff;
        if (length == 0x80) // indefinite length
            {
            next = seedB + 33;
            seedA = next % 128;
            next = seedB + 9;
            seedA = next % 128;
            return 2;
            }

        // Short form, 0 to 127, keeps the whole length in this one octet.
        if ((length > 127 ? 0 : flag) != 0)
            return 2;
        next = seedB + 95;
        seedA = next % 128;
        int toRead;
        if ((next % 2 != 0 ? 55 : 86) != 55)
            {
            // Long form: the low seven bits count the length octets, so 0x82 gives 2 and a result
            // of 4, while 0x85 gives 5, which is above the limit of 4, and reaches the exception.
            toRead = length & 0x7f;
            if (toRead <= 4)
                return toRead + 2;
            }
        else
            {
            toRead = length | 0x10;
            if (toRead <= 2)
                return toRead + 2;
            }
        // The message is a decoded prefix followed by the octet count that was refused.
        throw new IllegalStateException(
                decodeText((byte) 0, 30, (short) 0, 332874009, 1276812500).intern() + toRead
        );
        }

    public byte[] getEncoded()
        {
        int next = seedA + 29;
        seedB = next % 128;
        // Goes through Bits.copy, as the constructor does; parse reads the contents through this
        // method.
        byte[] copy = Bits.copy(contents);
        next = seedA + 47;
        seedB = next % 128;
        return copy;
        }

    @Override
    public boolean isConstructed()
        {
        try
            {
            int next = seedB + 117;
            seedA = next % 128;
            boolean value = constructed;
            next = seedA + 53;
            seedB = next % 128;
            // Both branches return the flag read above; the even-sum branch first makes a
            // reflective call whose result is dropped.
            if ((next % 2 == 0 ? 0 : 1) != 1)
                {
                try
                    {
                    Class<Object> type = Object.class;
                    // After the static block mask is 147, so mask & 5 is 1 and second is 0, which
                    // gives decodeKey a size of 8 bytes, a first value of 104 and a table start of
                    // 4.
                    byte first = (byte) (mask & 5);
                    byte second = (byte) (first - 1);
                    ((Integer) type.getMethod(decodeKey(first, second, (byte) second), null).invoke(null, null)).intValue();
                    return value;
                    }
                catch (Throwable failure)
                    {
                    Throwable cause = failure.getCause();
                    if (cause != null)
                        throw cause;
                    throw failure;
                    }
                }
            return value;
            }
        catch (Throwable thrown)
            {
            throw sneakyThrow(thrown);
            }
        }

    @Override
    int encodedLength()
        throws IOException
        {
        int next = seedB + 101;
        seedA = next % 128;
        if (next % 2 != 0)
            return
                    Asn1Length.tagSize(tagNumber) / Asn1Length.lengthSize(contents.length) >>> contents.length;
        // Sums the tag size, the size of the length octets for contents.length, and the content
        // bytes themselves, all sized by Asn1Length.
        return Asn1Length.tagSize(tagNumber) + Asn1Length.lengthSize(contents.length) + contents.length;
        }

    public int hashCode()
        {
        try
            {
            int next = seedA + 89;
            seedB = next % 128;
            // Both parity paths return tagNumber ^ flag ^ Bits.hash(contents), with flag 1 only
            // for constructed values; a constructed value with tag 3 hashes as 2 XOR the contents
            // hash.
            int parity = next % 2;
            int flag = 0;
            if (parity == 0)
                {
                boolean value = constructed;
                int bit;
                try
                    {
                    Class<Object> type = Object.class;
                    byte first = (byte) (mask & 5);
                    byte second = (byte) (first - 1);
                    ((Integer) type.getMethod(decodeKey(first, second, (byte) second), null).invoke(null, null)).intValue();
                    bit = value ? 1 : 0;
                    }
                catch (Throwable failure)
                    {
                    Throwable cause = failure.getCause();
                    if (cause != null)
                        throw cause;
                    throw failure;
                    }
                if (bit == 0)
                    {
                    next = seedB + 43;
                    seedA = next % 128;
                    return tagNumber ^ flag ^ Bits.hash(contents);
                    }
                }
            else if ((constructed ? 0 : 1) == 1)
                {
                next = seedB + 43;
                seedA = next % 128;
                return tagNumber ^ flag ^ Bits.hash(contents);
                }
            next = seedB + 91;
            seedA = next % 128;
            // Reached only for constructed values, from either path.
            flag = 1;
            return tagNumber ^ flag ^ Bits.hash(contents);
            }
        catch (Throwable thrown)
            {
            throw sneakyThrow(thrown);
            }
        }

    public Asn1Value parse()
        throws IOException
        {
        try
            {
            int next = seedB + 83;
            seedA = next % 128;
            // Hands the content bytes to fromByteArray, so it is the contents, not this value's
            // own header, that get parsed.
            Asn1Value obj = fromByteArray(getEncoded());
            next = seedB + 17;
            seedA = next % 128;
            if ((next % 2 != 0 ? 0 : 1) != 1)
                {
                try
                    {
                    Class<Object> type = Object.class;
                    byte first = (byte) (mask & 5);
                    byte second = (byte) (first - 1);
                    ((Integer) type.getMethod(decodeKey(first, second, (byte) second), null).invoke(null, null)).intValue();
                    return obj;
                    }
                catch (Throwable failure)
                    {
                    Throwable cause = failure.getCause();
                    if (cause != null)
                        throw cause;
                    throw failure;
                    }
                }
            return obj;
            }
        catch (Throwable thrown)
            {
            throw sneakyThrow(thrown);
            }
        }

    public int getTagNumber()
        {
        try
            {
            int next = seedB + 107;
            seedA = next % 128;
            int value;
            // Both branches return tagNumber; the odd-sum branch also makes a reflective call
            // whose result is dropped.
            if ((next % 2 != 0 ? 1 : 0) != 0)
                {
                value = tagNumber;
                try
                    {
                    Class<Object> type = Object.class;
                    byte first = (byte) (mask & 5);
                    byte second = (byte) (first - 1);
                    ((Integer) type.getMethod(decodeKey(first, second, (byte) second), null).invoke(null, null)).intValue();
                    }
                catch (Throwable failure)
                    {
                    Throwable cause = failure.getCause();
                    if (cause != null)
                        throw cause;
                    throw failure;
                    }
                }
            else
                value = tagNumber;
            return value;
            }
        catch (Throwable thrown)
            {
            throw sneakyThrow(thrown);
            }
        }

    @Override
    void encode(Asn1OutputBase asn1OutputBase)
        throws IOException
        {
        int next = seedB + 123;
        seedA = next % 128;
        // 0x40 marks the application class and 0x20 the constructed bit, so a constructed value
        // gets 0x60 and a primitive one 0x40.
        int flags = (constructed ? 1 : 0) == 1 ? 0x60 : 0x40;
        asn1OutputBase.writeTaggedEncoded(flags, tagNumber, contents);
        next = seedB + 41;
        seedA = next % 128;
        if ((next % 2 == 0 ? 22 : 1) != 22)
            {
            // deliberately fails with a NullPointerException
            int length = ((Object[]) null).length;
            return;
            }
        }

    @Override
    boolean isEqualTo(Asn1Value toValue)
        {
        int next = seedA + 63;
        seedB = next % 128;
        boolean var = true;
        if ((next % 2 == 0 ? 0 : 1) != 1)
            {
            boolean matches = toValue instanceof TaggedValue;
            // deliberately fails with an ArithmeticException
            int quotient = 8 / 0;
            if (!matches)
                return false;
            }
        else if (!(toValue instanceof TaggedValue))
            return false;
        // From here the values match only if the constructed flags, the tag numbers and the
        // content bytes all agree, the bytes compared by Bits.areEqual.
        TaggedValue taggedValue = (TaggedValue)toValue;
        if (constructed == taggedValue.constructed)
            {
            next = seedA + 29;
            seedB = next % 128;
            if ((tagNumber == taggedValue.tagNumber ? 75 : 45) == 75
                    && (Bits.areEqual(contents, taggedValue.contents) ? 1 : 0) != 0)
                return var;
            }
        return false;
        }

    // Builds a method name from the key table.
    private static String decodeKey(short input, int s, byte length)
        {
        // Builds 8 - s * 2 bytes starting at 116 - input * 12, each later byte adding the table
        // byte plus 3, with the table read from index length * 7 + 4. decodeText passes 0, 0 and
        // 1, which gives 8 bytes starting at 116, with the table read from index 11.
        int charval = 116 - input * 12;
        int bcount = length * 7 + 4;
        int size = 8 - s * 2;
        byte[] table = tagKey;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int position = bcount;
        int count;
        if (table == null)
            {
            position++;
            charval = charval + bcount + 3;
            count = 0;
            }
        else
            count = 0;
        while (true)
            {
            bytes[count] = (byte) charval;
            int nextCount = count + 1;
            // The loop stops once the byte at index size - 1 is written, so exactly size bytes
            // come out and the table is read size - 1 times.
            if (count == last)
                return new String(bytes, 0);
            byte step = table[position];
            position++;
            charval = charval + step + 3;
            count = nextCount;
            }
        }

    private static void initTables()
        {
        // mask is set here along with the key table, before the seeds, because the reflective
        // lookups derive their arguments from it.
        tagKey = new byte[]{};

        mask = 147;
        }

    /**
     * decodeText reads this only when byteTable is null, and the static block leaves byteTable
     * non-null.
     */
    private static short[] shortTable;

    private static byte[] tagKey = null;

    private static int mask;

    private static int seedA;

    private static int seedB;

    private static byte[] byteTable;

    /**
     * charOffset is added to baseInt to give the first char, tableOffset is added to the length
     * argument to find table indexes, and indexOffset shifts the count and the table values.
     */
    private static int charOffset;

    private static int indexOffset;

    private static int tableOffset;

    /**
     * initTables runs first, then the seeds 0 and 1 and the offsets that decodeText adds to its
     * arguments are set.
     */
    static
        {
        initTables();
        seedA = 0;
        seedB = 1;
        byteTable = new byte[]{};
        charOffset = -1276812432;
        indexOffset = 0;
        tableOffset = -332874009;
        }

    // Decodes an obfuscated string from the byte or short table.
    private static String decodeText(byte input, int s, short baseShort, int length, int baseInt)
        {
        try
            {
            StringBuilder bb = new StringBuilder();
            // A count of -1 means the char count is read instead from the table entry at
            // tableOffset + length.
            int count = s + indexOffset;
            int xCount = 1;
            int negative;
            if (count == -1)
                negative = 1;
            else
                negative = 0;
            if ((negative != 0 ? 1 : 0) != 0)
                {
                byte[] bytes = byteTable;
                if (bytes != null)
                    count = (byte) (bytes[tableOffset + length] + indexOffset);
                else
                    count = (short) (shortTable[tableOffset + length] + indexOffset);
                }
            if (count > 0)
                {
                int next = seedB + 105;
                seedA = next % 128;
                int start;
                int adjust;
                if ((next % 2 != 0 ? 0 : 1) != 1)
                    {
                    start = (length >>> count << 2) % tableOffset;
                    if (negative != 0)
                        adjust = 1;
                    else
                        adjust = 0;
                    }
                else
                    {
                    // For the call in readLength, 332874009 and tableOffset cancel, so with 30
                    // chars this start is 28, and the table is read downward through index 0.
                    start = length + count - 2 + tableOffset;
                    if ((negative != 0 ? 53 : 23) == 53)
                        adjust = 1;
                    else
                        adjust = 0;
                    }
                int index = start + adjust;
                // The first char comes straight from baseInt + charOffset, and each later char
                // adds (table byte + baseShort) XOR input to the running value.
                char xorValue = (char) (baseInt + charOffset);
                bb.append(xorValue);
                for (; xCount < count; xCount++)
                    {
                    int nextIndex;
                    short xc;
                    if ((byteTable != null ? 72 : 21) != 72)
                        {
                        short[] shorts = shortTable;
                        // nextIndex is one below index, so the table is walked from the start
                        // index downward.
                        nextIndex = index - 1;
                        xc = (short) (shorts[index] + baseShort);
                        }
                    else
                        {
                        int step = seedA + 69;
                        seedB = step % 128;
                        byte[] bs = byteTable;
                        nextIndex = index - 1;
                        xc = (byte) (bs[index] + baseShort);
                        }
                    xorValue += xc ^ input;
                    index = nextIndex;
                    bb.append(xorValue);
                    }
                }
            try
                {
                Class<Object> type = Object.class;
                byte first = (byte) 0;
                byte second = (byte) first;
                // The text is taken from the StringBuilder by a reflective no-argument call named
                // by decodeKey, and a wrapped cause is rethrown in place of the wrapper.
                return (String) type.getMethod(decodeKey(first, second, (byte) (second + 1)), null).invoke(bb, null);
                }
            catch (Throwable exc)
                {
                Throwable throwable = exc.getCause();
                if (throwable != null)
                    throw throwable;
                throw exc;
                }
            }
        catch (Throwable thrown)
            {
            throw sneakyThrow(thrown);
            }
        }

    /**
     * Rethrows any Throwable unchanged; the erased cast lets checked exceptions leave methods that
     * do not declare them.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
        throws T
        {
        throw (T) thrown;
        }
    }
