/*
 * Builds a cipher session for a requested CipherType around a string argument, and rebuilds
 * message strings from a static character table. create rejects a null or empty argument and a
 * null type by throwing a CipherException with code 10310, and returns null for an unlisted type.
 * The static counters phase and scratch are shared by create and decode; every call advances them
 * with small modular sums, and their parity picks which of two equivalent branches runs.
 */
package util.codec;

public class CipherFactory {

    /**
     * Kept in 0..127 by the % 128 after each update; create and decode read and write it in turn
     * with phase.
     */
    private static int scratch;

    /**
     * Starts at 1, so the first create call computes am_ = 20.
     */
    private static int phase = 1;
    /**
     * Source characters that decode copies slices from, by start index and length.
     */
    private static char[] charTable = {};


    /**
     * The result depends only on k once a passes the checks; the counter updates never change
     * which session is built.
     */
    public util.crypto.Session create(util.crypto.CipherType k, String a) throws util.crypto5.CipherException {

        util.crypto.Session session;
        int i = 0;

        // am_ is phase + 19; with phase 1 it is 20, scratch becomes 20 and i stays 0 because 20 is
        // even.
        int am_ = phase + 20 - 1;
        scratch = am_ % 128;
        if ( (am_ % 2) != 0 ) {
            i = 1;
        }

        // Labelled block so that any failed argument check can break straight to the shared
        // exception at its end.
        check:
        if ((a != null) == true) {
            int as_ = scratch + 22 - 1;
            phase = as_ % 128;
            if ( (as_ % 2 == 0) ? false : true ) {
                // An empty argument breaks out of the block and ends in the CipherException.
                if ((a.length() != 0) == false) break check;
            }else {
                int a9 = a.length();
                int ja_;
                try {
                    int zero = 26 / 0;
                    ja_ = (a9 != 0) ? 1 : 0;
                }catch ( Throwable m ) {
                    throw m;
                }
                if ( ja_ != 1 ) break check;
            }

            int l = scratch;
            // (l | 69) * 2 - (l ^ 69) equals l + 69; with scratch 20 this gives 89, so phase is 89
            // and i is incremented.
            int as9 =  ( l | 69) << 1;
            as9 -= ( l ^ 69);
            phase = as9 % 128;
            if ((as9 % 2 != 0) == true) {
                i++;
            }
            // A null type skips the switch and falls through to the exception, the same as a null
            // or empty argument.
            if ((k != null) == true) {
                // TEXT returns at once, while STREAM and SECURE advance scratch before returning
                // their session.
                switch(k) {
                    case TEXT:
                        return new TextSession(a);
                    case STREAM:
                        session = new StreamSession(a);
                        // j is phase + 79; with phase 89 that is 168, so scratch becomes 40 and
                        // the even branch returns.
                        int j = phase + 80 - 1;
                        scratch = j % 128;
                        if ( (j % 2 == 0) ? true : false) {
                            return session;
                        }
                        try {
                            Object m[] = (Object[]) null;
                            int j_ = m.length;
                        }catch ( Throwable l_ ) {
                            throw l_;
                        }
                        return session;
                    case SECURE:
                        session = new SecureSession(a);
                        // al is phase + 63; with phase 89 that is 152, so scratch becomes 24 and
                        // the even branch returns.
                        int al = 63 + phase;
                        scratch = al % 128;
                        if ((  (   al % 2  ) ==0) ? true : false ) {
                            return session;
                        }
                        try {
                            int mn__ = 8 / 0;
                        }catch (Throwable t ) {
                            throw t;
                        }
                        return session;
                    // An unlisted type yields null rather than an exception, so callers must check
                    // the result.
                    default:
                        return null;
                }
            }

        }

        // Reached when a is null or empty, or k is null; the message text comes from decode.
        throw new util.crypto5.CipherException(decode(
                new int[]{},
                "",
                false).intern(), 10310);

    }

    // Rebuilds a string from a slice of the character table: optional bit unfolding,
    // rotation, reversal and offset subtraction.
    private static String decode(
            int[] slots, String m, boolean r) {
        // Every throwable, checked or not, is passed on unchanged through rethrow.
        try {
            char[] i;
            char[] j;
            char[] o;
            char[] l;
            Object m_ = m;
            int xq = scratch + 27;
            phase = xq % 128;
            if (   (xq % 2 == 0) ? true : false) {
                try {
                    Object n[] = (Object[]) null;
                    int _a = n.length;
                }catch ( Throwable m_a ) {
                    throw m_a;
                }
                if ((m != null) == true) {
                    m_ = m.getBytes("ISO-8859-1");
                }
            }else {
                if ((m != null) == true) {
                    m_ = m.getBytes("ISO-8859-1");
                }
            }
            byte[] a = (byte[]) m_;

            // Slots hold the start in charTable, the slice length, the value subtracted from each
            // char and the left rotation.
            int d = slots[0];
            int m_9 = slots[1];
            int shift = slots[2];
            int rotation = slots[3];

            char[] a_s = charTable;
            l = new char[m_9];
            System.arraycopy(a_s, d, l, 0, m_9);

            // Without a bit string the copied slice is used as it is.
            if ((a != null) == false) {
                j = l;
            } else {
                j = new char[m_9];
                int lq = scratch + 103;
                phase = lq % 128;

                // Each output char is twice the table char plus its bit, minus the previous output
                // char held in qp; for table chars {5,3} and bits {1,0}, j[0] = 11 and j[1] = 6 -
                // 11, which wraps to 65531. The bit string must have at least m_9 bytes.
                char qp = 0;
                for (int c = 0; (c < m_9) == true;) {
                    if ((a[c] == 1) == true) {
                        j[c] = (char) ((l[c] << 1) + 1 - qp);
                    } else {
                        j[c] = (char) ((l[c] << 1) - qp);
                    }
                    qp = j[c];
                    ++c;
                }
            }

            // Left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab"; rotation must
            // not exceed the length.
            if ((rotation > 0) == true ) {
                i = new char[m_9];
                System.arraycopy(j, 0, i, 0, m_9);
                int rest = m_9 - rotation;
                System.arraycopy(i, 0, j, rest, rotation);
                System.arraycopy(i, rotation, j, 0, rest);
            }

            // Reversal writes into a fresh array, because reading and writing j in place would
            // overwrite chars not yet read.
            if ((r) == true ) {
                o = new char[m_9];
                int _n = 0;

                int qj = phase + 113;
                scratch = qj % 128;

                while ((_n < m_9) == true ) {
                    o[_n] = j[m_9 - _n - 1];
                    ++_n;
                }
                qj = phase + 19;
                scratch = qj % 128;
            } else {
                o = j;
            }

            // Subtracts the shift from each char, starting at index 1 instead of 0 when h_ is
            // even, so then the first char keeps its value.
            if ((shift > 0) == true) {
                int kqo = 0;
                int h_ = scratch + 31;
                phase = h_ % 128;
                if ((h_ % 2 == 0) == true) {
                    kqo = 1;
                }

                while ((kqo < m_9) == true ) {
                    h_ = scratch + 57;
                    phase = h_ % 128;
                    o[kqo] -= slots[2];
                    ++kqo;
                }
            }

            return new String(o);

        }catch ( Throwable a_ ) {
            // rethrow lets checked exceptions such as UnsupportedEncodingException leave without
            // being declared.
            throw rethrow(a_);
        }
    }

    /**
     * T is erased, so the cast is unchecked and the original throwable leaves as it is; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends  Throwable> RuntimeException rethrow(Throwable a_)
            throws T {
        throw (T)a_;
    }
}
