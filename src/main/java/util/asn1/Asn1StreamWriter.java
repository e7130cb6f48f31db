/*
 * Writes ASN.1 values to an OutputStream in DER form. encodeObject takes a writable, converts it
 * to its ASN.1 value and then to the DER form, and lets that value encode itself into this writer,
 * so nested values reach the same stream. A null argument yields an IOException whose message
 * decryptString produces at run time by decoding characters in pairs with four char keys.
 */
package util.asn1;

import java.io.IOException;
import java.io.OutputStream;
import util.cipher.CharSubstitution;

public class Asn1StreamWriter extends Asn1OutputBase {

    public Asn1StreamWriter(OutputStream out) {
        super(out);
    }

    @Override
    public void encodeObject(Asn1Writable obj) throws IOException {
        int counter = stateA + 85;
        stateB = counter % 128;
        check: {
            if (counter % 2 == 0) {
                int missing;
                int length = ((Object[]) null).length;
                missing = obj != null ? 0 : 1;
                if (missing == 1) {
                    break check;
                }
            } else if (obj == null) {
                break check;
            }
            // The DER value writes itself through this writer's own methods.
            obj.toAsn1Value().toDerValue().encode(this);
            int nextCounter = stateB + 13;
            stateA = nextCounter % 128;
            return;
        }
        // Reached only when obj is null.
        throw new IOException(decryptString("").intern());
    }

    /**
     * The four keys are passed to CharSubstitution.transform for every character pair.
     */
    private static char keyA = '\uf3a0';
    private static char keyB = '\uff42';
    private static char keyC = '\u7ba5';
    private static char keyD = '\uf613';
    private static int stateA = 0;
    private static int stateB = 1;

    /**
     * Decodes two characters per pass, so the input needs an even length; out[0] then gives the
     * length of the returned text.
     */
    private static String decryptString(String s) {
        Object source = s;
        int counter = stateB + 27;
        stateA = counter % 128;
        convert: {
            if (counter % 2 != 0) {
                int missing;
                int length = ((Object[]) null).length;
                missing = s != null ? 0 : 1;
                if (missing == 1) {
                    break convert;
                }
            } else if (s == null) {
                break convert;
            }
            int convertCounter = stateB + 37;
            stateA = convertCounter % 128;
            source = s.toCharArray();
            int doneCounter = stateA + 41;
            stateB = doneCounter % 128;
        }
        char[] chars = (char[]) source;
        char[] out = new char[chars.length];
        char[] cv = new char[2];
        int i = 0;
        while (i < chars.length) {
            cv[0] = chars[i];
            int next = i + 1;
            cv[1] = chars[next];
            CharSubstitution.transform(cv, keyA, keyB, keyC, keyD);
            out[i] = cv[0];
            out[next] = cv[1];
            i += 2;
            int loopCounter = stateB + 109;
            stateA = loopCounter % 128;
        }
        // the first decoded character holds the length
        char length = out[0];
        // The text starts at index 1, so the decoded length must not exceed chars.length - 1; six
        // input characters allow up to five.
        String ret = new String(out, 1, length);
        int endCounter = stateB + 7;
        stateA = endCounter % 128;
        if (endCounter % 2 != 0) {
            int unused = ((Object[]) null).length;
            return ret;
        }
        return ret;
    }
}
