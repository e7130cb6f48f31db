/*
 * Models an ASN.1 structure made of an algorithm identifier, a digest pair and an optional
 * octet-string extras field, converting it to and from a sequence. getInstance hands back an
 * existing instance unchanged, or passes any other non-null object through
 * Asn1Sequence.getInstance to the private constructor, which reads the elements in the order
 * toAsn1Value writes them. The static counters seqIndex and seqBase are shared by all instances
 * and rewritten by many methods, so concurrent calls race on them. The other static members build
 * strings from charTable and keyBytes at run time.
 */
package util.envelope;

import java.lang.reflect.Method;

import util.asn1.Asn1Object;
import util.asn1.Asn1InputSource;
import util.asn1.Asn1Sequence;
import util.asn1.Asn1TaggedObject;
import util.asn1.Asn1Value;
import util.asn1.CipherValue;
import util.asn1.ObjectId;
import util.asn1.OctetString;
import util.legacy.OptionalPair;

public class EnvelopeInfo extends Asn1Object {
    private static byte[] keyBytes = null;
    /**
     * seqIndex and seqBase start at 0 and 1; each update adds a constant to one of them and stores
     * the sum modulo 128 in the other, so after any update both stay in 0..127.
     */
    private static int seqIndex = 0;
    private static int seqBase = 1;
    private static long xorKey = 0;
    private static char[] charTable = null;
    private ObjectId algorithm = null;
    private OptionalPair digest = null;
    /**
     * A null extras means the element is absent; toAsn1Value then writes a two-element sequence.
     */
    private OctetString extras = null;

    static {
        // keyBytes is filled first, so decodeBytes never sees the null initial value when called
        // after class setup.
        initKeyBytes();
        seqIndex = 0;
        seqBase = 1;
        xorKey = -5204813036569972537L;
        charTable = new char[24];
        charTable[0] = 'T';
        charTable[1] = '\ub0b5';
        charTable[2] = '\u61fb';
        charTable[3] = '\u123b';
        charTable[4] = '\uc37f';
        charTable[5] = '\u7382';
        charTable[6] = '\u24de';
        charTable[7] = '\ud514';
        charTable[8] = '\u865c';
        charTable[9] = '\u36df';
        charTable[10] = '\ue795';
        charTable[11] = '\u98e8';
        charTable[12] = '\u4925';
        charTable[13] = '\ufa6e';
        charTable[14] = '\uaa87';
        charTable[15] = '\u5bc7';
        charTable[16] = '\u0c13';
        charTable[17] = '\ubd52';
        charTable[18] = '\u6dde';
        charTable[19] = '\u1e83';
        charTable[20] = '\ucfe3';
        charTable[21] = '\u8026';
        charTable[22] = '\u3174';
        charTable[23] = '\ue185';
    }

    public EnvelopeInfo(ObjectId algorithmid, OptionalPair optionalpair,
            OctetString taggedextras) {
        this.algorithm = algorithmid;
        this.digest = optionalpair;
        this.extras = taggedextras;
    }

    /**
     * A null argument returns null. Any non-null object that is not already an EnvelopeInfo must
     * convert to a sequence, or Asn1Sequence.getInstance decides the failure.
     */
    public static EnvelopeInfo getInstance(Object obj) {
        if (obj instanceof EnvelopeInfo) {
            EnvelopeInfo info = (EnvelopeInfo) obj;
            // With seqBase at its initial 1, i is 42 and seqIndex becomes 42.
            int i = seqBase + 41;
            seqIndex = i % 128;
            if (i % 2 != 0) {
                int unused = 1 / 0;
            }
            return info;
        }
        else if (obj != null) return new EnvelopeInfo(Asn1Sequence.getInstance(obj));
        int i = seqBase + 121;
        seqIndex = i % 128;
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    @Override
    public Asn1Value toAsn1Value() {
        Asn1InputSource asn1encodablevector = new Asn1InputSource();
        asn1encodablevector.add(algorithm);
        asn1encodablevector.add(digest);
        if (extras != null) {
            // Extras are written tagged with number 0 as the third element, which is where the
            // private constructor looks for them.
            asn1encodablevector.add(new Asn1TaggedObject(false, 0, extras));
            int i = seqIndex + 75;
            seqBase = i % 128;
            int parity = i % 2;
        }
        return new Asn1Sequence(asn1encodablevector);
    }

    public OptionalPair getDigest() {
        int i = seqBase + 109;
        seqIndex = i % 128;
        int parity = i % 2;
        // The field is returned as is, not copied, so callers share the same OptionalPair.
        OptionalPair temp = digest;
        i = seqIndex + 51;
        seqBase = i % 128;
        parity = i % 2;
        return temp;
    }

    public ObjectId getAlgorithm() {
        int i = seqIndex + 119;
        seqBase = i % 128;
        int parity = i % 2;
        ObjectId temp = algorithm;
        i = seqBase + 61;
        seqIndex = i % 128;
        if ((i % 2) != 0 ? false : true) return temp;
        else {
            int length = ((Object[]) null).length;
            return temp;
        }
    }

    /**
     * Returns null when the parsed sequence had only two elements.
     */
    public OctetString getExtras() {
        int i = seqBase + 69;
        seqIndex = i % 128;
        if (i % 2 != 0) {
            OctetString temp = extras;
            try {
                byte par1 = (byte) 0;
                byte parc1 = par1;
                byte parc2 = parc1;
                Object obj = null;
                Object[] parobj = null;
                Class plclass = Object.class;
                String parc3 = decodeBytes(par1, parc1, parc2);
                Method method = plclass.getMethod(parc3, (Class<?>[]) null);
                Object res = method.invoke(obj, parobj);
                ((Integer) res).intValue();
            } catch (Throwable expcep) {
                // Method.invoke wraps an exception from the called method in
                // InvocationTargetException, so the cause is rethrown when there is one, surfacing
                // the underlying error.
                Throwable temp2 = expcep.getCause();
                if (temp2 != null) throw sneakyThrow(temp2);
                else throw sneakyThrow(expcep);
            }
            return temp;
        } else {
            OctetString temp = extras;
            return temp;
        }
    }

    private EnvelopeInfo(Asn1Sequence v) {
        // 3 << 3 is 24, the whole length of charTable, so the message is built from every table
        // entry, read from offset 0 with key 0.
        if (v.size() < 2) throw new IllegalArgumentException(decryptString((3 << 3), (char) 0, 0).intern());
        // The element order here (0 algorithm, 1 digest, optional 2 extras) must match the order
        // toAsn1Value writes. A non-ObjectId first element fails with ClassCastException.
        algorithm = (ObjectId) v.getObjectAt(0);
        // Parsing of the digest element is left to OptionalPair.getInstance, which decides what
        // inputs it rejects.
        digest = OptionalPair.getInstance(v.getObjectAt(1));
        // Only index 2 is read, so any elements beyond the third are ignored; a third element that
        // is not a CipherValue fails the cast.
        if (v.size() > 2)
            extras = OctetString.getInstance((CipherValue)v.getObjectAt(2), false);
    }

    // Decodes a string stored in charTable starting at offset
    private static String decryptString(int length, char key, int offset) {
        // Each output char is charTable[offset + i] XOR i * xorKey XOR key, computed as a long and
        // cut to 16 bits by the char cast. At i 0 the product is zero, so the first char is the
        // table entry XOR key alone. offset + length must stay within 24 or indexing throws.
        int state = seqIndex + 67;
        seqBase = state % 128;
        int parity = state % 2;
        char[] strBuf = new char[length];
        for (int i = 0 / 2; (i < length) == true; i++)
            strBuf[i] = (char)(charTable[offset + i] ^ i * xorKey ^ key);

        String lastObject = new String(strBuf);
        state = seqIndex + 3;
        seqBase = state % 128;
        if (state % 2 == 0) {
            try {
                byte par1 = (byte)0;
                byte parc1 = par1;
                byte parc2 = parc1;
                Object obj = null;
                Object[] parobj = null;
                Class plclass = Object.class;
                String parc3 = decodeBytes(par1, parc1, parc2);
                Method method = plclass.getMethod(parc3, (Class<?>[]) null);
                Object res = method.invoke(obj, parobj);
                ((Integer) res).intValue();
            } catch (Throwable expcep) {
                Throwable temp = expcep.getCause();
                if (temp != null) throw sneakyThrow(temp);
                else throw sneakyThrow(expcep);
            }
        }
        return lastObject;
    }

    // Builds a string by stepping through keyBytes
    private static String decodeBytes(byte offset, int state, short sizeFactor) {
        // Output is 8 - 4 * sizeFactor bytes long. With the zeros used in this class that is 8,
        // and k starts at 3 and is raised before each read, so the loop reads keyBytes 4 through
        // 10, the last seven of the eleven entries.
        int k = 3 - offset * 2;
        byte[] lastKeyBytes = keyBytes;
        int decodeLength = 8 - sizeFactor * 4;
        int c = state * 3 + 104;
        byte[] decodedBytes = new byte[decodeLength];
        int i = 0;
        if (lastKeyBytes == null)
            c = (k + (-decodeLength)) + 0x3;

        do {
            int next = i + 1;
            decodedBytes[i] = (byte)c;
            // The return comes before k advances, so the final byte never reads past the table.
            // The String constructor with a high byte of 0 maps each byte to a char from 0 to 255.
            if (next == decodeLength) return new String(decodedBytes, 0);

            ++k;
            c = (c + (-lastKeyBytes[k])) + 3;
            i = next;
        } while (true);
    }

    private static void initKeyBytes() {
        // Casts of values above 127 wrap to negative bytes, and decodeBytes subtracts these signed
        // values.
        keyBytes = new byte[11];
        keyBytes[0] = (byte)124;
        keyBytes[1] = (byte)21;
        keyBytes[2] = (byte)86;
        keyBytes[3] = (byte)210;
        keyBytes[4] = (byte)10;
        keyBytes[5] = (byte)241;
        keyBytes[6] = (byte)14;
        keyBytes[7] = (byte)(16 * 2 + 8);
        keyBytes[8] = (byte)215;
        keyBytes[9] = (byte)14;
        keyBytes[10] = (byte)(1 << 1);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged even when checked. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
        // treats the branch as ending.
        throw (T) thrown;
    }
}
