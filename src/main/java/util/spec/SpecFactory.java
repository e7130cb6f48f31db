/*
 * Builds NativeSession objects from a text key. Each key character is replaced by its position in
 * a character set produced by decodeText. That set, widened to shorts, is passed with the
 * positions to the NativeSession constructor, and every literal string comes from decodeText
 * reading byteTable or shortTable.
 */
package util.spec;

import util.nativectx.NativeSession;

final public class SpecFactory {
    private static byte[] byteTable = {};
    private static short[] shortTable;
    // obfuscation state counters; some of their values make methods throw
    private static int stateF;
    private static int stateG = 1;
    private static int byteOffset = 68;
    private static int charOffset = 1939323812;
    private static int indexBase = -31427400;

    /**
     * Widens each char to a short one for one; chars above 0x7FFF come out negative.
     */
    private short[] toShortArray(char[] p) {
        stateG = (stateF + (35)) % 128;

        short[] d = new short[p.length];
        stateF = (stateG + (97)) % 128;

        for (int n = 0; p.length > n; n = 1 + n) {
            d[n] = (short) p[n];
            stateF = (stateG + (41)) % 128;

            stateG = (stateF + (55)) % 128;
        }

        stateG = (stateF + (59)) % 128;

        return d;
    }

    public NativeSession getSpec(String key) {
        stateF = (stateG + (65)) % 128;
        // The key flows to buildSpec, which turns it into positions within the character set.
        NativeSession spec = buildSpec(key, SpecFactory.decodeText((byte) (-45), -69, (short) 22, 31427462, -1939323727).intern());

        stateG = (stateF + (77)) % 128;
        if ((stateG & 1) == 0) {
            int zero = 68 / 0;
        }
        return spec;
    }

    public NativeSession buildSpec(String s, String d) {

        // The first argument is the key as set positions; the second is the character set itself
        // as shorts.
        NativeSession spec = new NativeSession(toByteArray(s.toCharArray()), toShortArray(SpecFactory.decodeText((byte) 95, -69, (short) (-80), 31427400, -1939323715).intern().toCharArray()));
        stateF = (stateG + (37)) % 128;

        return spec;
    }

    /**
     * Maps each character to its position in a decoded character set.
     */
    private byte[] toByteArray(char[] p) {
        stateG = (stateF + (7)) % 128;
        byte[] d;
        int n;
        if ((stateG & 1) == 0) {
            d = new byte[p.length];
            n = 1;
        }
        else {
            d = new byte[p.length];
            n = 0;
        }
        stateG = (stateF + (17)) % 128;

        // Each key character gets a linear search through the set, and the first match wins, so a
        // set with repeated characters maps to the earliest one.
        while (p.length > n) {
            stateF = (stateG + (99)) % 128;

            stateF = (stateG + (43)) % 128;
            boolean f = false;
            
            for (int i = 0; decodeText((byte) 95, -69, (short) (-80), 31427400, -1939323715).intern().length() > i; i = 1 + i) {
                 stateG = (stateF + (97)) % 128;
                
            	if (p[n] == decodeText((byte) 95, -69, (short) (-80), 31427400, -1939323715).intern().charAt(i)) {
                    f = true;
                    stateF = (stateG + (123)) % 128;
                    
                    // For example, a key character equal to the set's third character stores 2.
                    d[n] = (byte) i;
                    stateG = (stateF + (59)) % 128;
                    
                    break;
                }
                stateG = (stateF + (43)) % 128;
            }
            
            // A single key character absent from the set rejects the whole key.
            if (!f) {
                throw new IllegalArgumentException(decodeText((byte) 66, -69, (short) 28, 31427467, -1939323728).intern());
            }
            
            stateG = (stateF + (121)) % 128;
            
            n = 1 + n;
        }
        stateF = (stateG + (97)) % 128;
        if ((stateF & 1) != 0) {
            int zero = 94 / 0;
        }
        return d;

    }

    /**
     * Decodes a string from the static tables.
     */
    private static String decodeText(byte b, int length, short index, int fIndex, int s) {

        StringBuilder sb = new StringBuilder();
        // byteOffset shifts the requested length; a result of -1 means the length is read from the
        // table at fIndex instead.
        int len = length + byteOffset;

        boolean b1 = len == -1;

        if (b1) {
            stateF = (stateG + (63)) % 128;

            if (byteTable != null) {
                stateG = (stateF + (11)) % 128;
                len = (byte) (byteTable[fIndex + indexBase] + byteOffset);
            }
            else {
                len = (short) (shortTable[fIndex + indexBase] + byteOffset);
            }
        }

        // A length of zero or less yields an empty string.
        if (len > 0) {
            fIndex = fIndex + len - 2 + indexBase;

            if (b1) {
                stateG = (stateF + (97)) % 128;
                fIndex += 1;
            }
            // The first character comes straight from s, and each later one is built from the one
            // before it.
            char n = (char) (s + charOffset);

            sb.append(n);

            for (int i = 1; i < len; ++i) {
                byte[] data = byteTable;
                short step;
                if (data != null) {
                    // The table is read backwards from fIndex, using byteTable when present and
                    // shortTable otherwise.
                    step = (byte) (data[fIndex--] + index);
                }
                else {
                    step = (short) (shortTable[fIndex--] + index);
                }
                // Each character is the previous one plus the table step XORed with b, so a change
                // in one entry shifts every following character.
                n += step ^ b;
                sb.append(n);
            }
        }

        return sb.toString();
    }

}
