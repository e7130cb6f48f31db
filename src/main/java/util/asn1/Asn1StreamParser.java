/*
 * Reads one ASN.1 object from an Asn1Source by wrapping the next vector it reads in an
 * Asn1Sequence, and serves it through both the parser and the writable interface. readObject turns
 * an IllegalArgumentException from building the sequence into an Asn1ParseException whose message
 * it fetches from the caught exception by reflection. toAsn1Value calls readObject and wraps
 * IOException or IllegalArgumentException in DecodingException. Message text and method names are
 * built at run time by the two private decoders from the static table and keys that the static
 * initializer sets.
 */
package util.asn1;

import java.io.IOException;
import util.t5.CharArrayMixer;

public class Asn1StreamParser implements Asn1ParserSource, Asn1Writable {

    /**
     * Filled by initLookupBytes in the static initializer; decodeLiteral reads from it, so it must
     * be set before any decode runs.
     */
    private static byte[] lookupBytes = null;
    private static int stateA;
    private static int stateB;
    private static char keyChar;
    /**
     * keyChar, keyLong and keyInt are XORed into every output character in decryptString.
     */
    private static long keyLong;
    private static int keyInt;

    static {
        initLookupBytes();
        stateA = 0;
        stateB = 1;
        keyChar = '\0';
        keyLong = 7594961597089523709L;
        keyInt = 0;
    }

    public Asn1StreamParser(Asn1Source src) {
        this.source = src;
    }

    /**
     * Set once by the constructor; each readObject call consumes the next vector from it.
     */
    private Asn1Source source;

    @Override
    public Asn1Value readObject() throws IOException {
        try {
            Asn1Sequence stream;
            try {
                // An IllegalArgumentException from reading the vector or from building the
                // sequence is turned into a parse exception below.
                stream = new Asn1Sequence(source.readVector());
            } catch (IllegalArgumentException e) {
                String message;
                try {
                    Class<?> type = IllegalArgumentException.class;
                    byte nameKey = (byte) 0;
                    byte nameLength = nameKey;
                    // With nameKey 0, decodeLiteral builds 10 bytes (10 - 0 * 2), starting from
                    // value 103 and offset -1; the named no-argument method is invoked on e to get
                    // the message text.
                    message = (String) type.getMethod(decodeLiteral(nameKey, nameLength, (byte) (nameLength - 1)), (Class<?>[]) null)
                            .invoke(e, (Object[]) null);
                } catch (Throwable t) {
                    // unwrap the exception raised by the reflective call
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // The original exception is kept as the cause.
                throw new Asn1ParseException(message, e);
            }
            int counter = stateA + 1;
            stateB = counter % 128;
            return stream;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Asn1Value toAsn1Value() {
        int counter = stateB + 67;
        stateA = counter % 128;
        Asn1Value value;
        try {
            value = readObject();
        } catch (IOException e) {
            // Both failure kinds get the same decoded message; the cause is kept, so
            // DecodingException.getCause returns the original.
            throw new DecodingException(decryptString(0, "", '\0', "", "").intern(), e);
        } catch (IllegalArgumentException ae) {
            throw new DecodingException(decryptString(0, "", '\0', "", "").intern(), ae);
        }
        int nextCounter = stateB + 67;
        stateA = nextCounter % 128;
        return value;
    }

    /**
     * Output length equals the alphabet length; for each index i, CharArrayMixer.mix first updates
     * temp and abc, then alpha[i] is XORed with temp[(i + 3) % 4] and the three static keys. head
     * needs at least 4 characters and orig at least 3, because temp[3] and abc[2] are used.
     */
    private static String decryptString(int seed, String head, char corruptChar, String alphabet, String orig) {
        Object origSource = orig;
        Object alphabetSource = alphabet;
        Object headSource = head;
        if (orig != null) {
            int counter = stateB + 53;
            stateA = counter % 128;
            origSource = orig.toCharArray();
        }
        char[] chars = (char[]) origSource;
        int i = 0;
        if (alphabet != null) {
            int counter = stateA + 21;
            stateB = counter % 128;
            if (counter % 2 != 0) {
                alphabetSource = alphabet.toCharArray();
            } else {
                alphabetSource = alphabet.toCharArray();
                int length = ((Object[]) null).length;
            }
        }
        char[] alpha = (char[]) alphabetSource;
        if (head != null) {
            int counter = stateA + 45;
            stateB = counter % 128;
            headSource = head.toCharArray();
        }
        char[] temp = ((char[]) headSource).clone();
        char[] abc = chars.clone();
        // corruptChar changes the first head character and seed changes the third orig character
        // before mixing starts.
        temp[0] ^= corruptChar;
        abc[2] += (char) seed;
        int length = alpha.length;
        char[] out = new char[length];
        for (; i < length; i++) {
            CharArrayMixer.mix(temp, abc, i);
            out[i] = (char) (int) (alpha[i] ^ temp[(i + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(out);
    }

    /**
     * Builds size = 10 - 2 * corruptChar bytes; the first byte is 103 - 4 * digit, and each later
     * byte is the previous one minus fore[p] minus 7, where p starts at offset + 5.
     */
    private static String decodeLiteral(int corruptChar, byte digit, short offset) {
        byte[] fore = lookupBytes;
        int value = 103 - digit * 4;
        int p = offset + 4;
        int size = 10 - corruptChar * 2;
        byte[] bytes = new byte[size];
        int i;
        if (fore == null) {
            // Without a table the starting value becomes size - value - 7.
            value = size + -value - 7;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            int next = i + 1;
            bytes[i] = (byte) value;
            p++;
            if (next == size) {
                // The single-byte String constructor sets each char's high byte to zero.
                return new String(bytes, 0);
            }
            value = value + -fore[p] - 7;
            i = next;
        }
    }

    private static void initLookupBytes() {
        lookupBytes = new byte[]{};
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
