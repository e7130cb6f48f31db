/*
 * Models an ASN.1 sequence of exactly two elements, an OptionalPair followed by an octet string.
 * The constructor parses it, and toAsn1Value rebuilds it in the same order; getSecond exposes the
 * octet string.
 */
package util.legacy;

import java.util.Enumeration;

import util.asn1.Asn1InputSource;
import util.asn1.Asn1Object;
import util.asn1.Asn1OctetString;
import util.asn1.Asn1Sequence;
import util.asn1.Asn1Value;

public class Pair extends Asn1Object {
    private static long xorKey = -221434997187237757L;
    private static char[] data = new char[]{};
    private OptionalPair optionalPair;
    private Asn1OctetString octetString;

    // Decodes a string from the character table.
    private static String decode(int obj, char mask, int offset) {
        final char[] s = new char[obj];
        int i = 0;
        for (; i < obj; i++) {
            // Each character XORs the table entry at i + offset with xorKey times i and with mask.
            // The cast keeps the low 16 bits, and at i = 0 only mask applies.
            s[i] = (char) (data[i + offset] ^ xorKey*i ^ mask);
        }

        return new String(s);
    }

    public Pair(Asn1Sequence sequence) {
        if(sequence.size() != 2) {
            throw new IllegalArgumentException(decode(19, (char) 3647, 0).intern()
                    + sequence.size());
        }
        Enumeration enumeration = sequence.getObjects();
        optionalPair = OptionalPair.getInstance(enumeration.nextElement());
        octetString = Asn1OctetString.getInstance(enumeration.nextElement());
    }

    @Override
    public Asn1Value toAsn1Value() {
        Asn1InputSource seq = new Asn1InputSource();

        seq.add(this.optionalPair);
        seq.add(this.octetString);

        return new Asn1Sequence(seq);
    }

    public Asn1OctetString getSecond() {
        return this.octetString;
    }

}
