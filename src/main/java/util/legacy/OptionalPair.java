/*
 * Models an ASN.1 sequence made of an object identifier, optionally followed by one more value,
 * and converts it both ways. getInstance parses a sequence through the private constructor, and
 * toAsn1Value rebuilds one with the tag first. The private decodeString helper builds the error
 * text used when a sequence has the wrong length.
 */
package util.legacy;

import java.nio.charset.StandardCharsets;

import util.asn1.Asn1InputSource;
import util.asn1.Asn1Object;
import util.asn1.Asn1Sequence;
import util.asn1.Asn1Value;
import util.asn1.Asn1Writable;
import util.asn1.ObjectId;

public class OptionalPair extends Asn1Object {
    private static char[] data = {};
    private ObjectId tag;
    private Asn1Writable value;

    public OptionalPair(ObjectId tag) {
        this.tag = tag;
    }

    /**
     * An existing OptionalPair comes back unchanged and null gives null; anything else goes to
     * Asn1Sequence.getInstance and is then parsed.
     */
    public static OptionalPair getInstance(Object obj) {
        return (obj instanceof OptionalPair) ? (OptionalPair) obj : (obj != null)
                ? new OptionalPair(Asn1Sequence.getInstance(obj)) : null;
    }

    @Override
    public Asn1Value toAsn1Value() {
        Asn1InputSource vector = new Asn1InputSource();

        vector.add(this.tag);

        // Leaving out an absent value gives a one-element sequence, which the parsing constructor
        // accepts just as it accepts two elements.
        if(value!=null) {
            vector.add(this.value);
        }

        return new Asn1Sequence(vector);
    }

    private OptionalPair(Asn1Sequence sequence) {
        if(sequence.size() < 1 || sequence.size() > 2) {
            throw new IllegalArgumentException(decodeString(true,
                    "", new int[]{}).intern() + sequence.size());
        }

        this.tag = ObjectId.getInstance(sequence.getObjectAt(0));

        // A second element becomes the value; a one-element sequence leaves the value null, so
        // toAsn1Value omits it.
        if(sequence.size()==2) {
            this.value = sequence.getObjectAt(1);
        } else {
            this.value = null;
        }
    }

    // Decodes a string from the character table: bit-unpacks, rotates, optionally reverses and shifts.
    private static String decodeString(boolean w, String variable,
                                       int[] values) {
        byte[] arr = variable != null ? variable
                .getBytes(StandardCharsets.ISO_8859_1) : null;


        // The four entries of values are the start index into data, the character count, an amount
        // subtracted from every character, and a rotation distance.
        int begin = values[0];
        int end = values[1];
        int balance = values[2];
        int shift = values[3];

        int count = end;
        char[] C = new char[count];
        char[] D;
        char[] output;
        System.arraycopy(data, begin, C, 0, count);
        if(arr != null) {
            D = new char[count];
            char prev = 0;
            for(int i = 0; (i<count); i++) {
                // Each character is twice the table character, plus one when the matching input
                // byte equals 1, minus the previous result.
                D[i] =
                        arr[i] == 1 ? (char)((C[i]<<1) + 1 - prev) :
                                (char)((C[i] << 1) - prev);
                prev = D[i];
            }
        } else D = C;

        if(shift>0) {
            char[] out = new char[count];
            System.arraycopy(D, 0, out, 0, count);
            // Rotates left by shift: with count 5 and shift 2, [a,b,c,d,e] becomes [c,d,e,a,b].
            System.arraycopy(out, 0,D, (count - shift)
                    , shift);
            System.arraycopy(out, shift, D, 0
                    , count - shift);
        }


        if(w) {
            output = new char[count];
            for(int inner_decoderTempVar = 0; inner_decoderTempVar < count; inner_decoderTempVar++) {
                output[inner_decoderTempVar] = D[count - inner_decoderTempVar - 1];
            }
        } else {
            output = D;
        }

        if(balance > 0) {
            for(int j = 0; (j<count); j++) {
                output[j] -= values[2];
            }

        }


        return new String(output);
    }
}
