/*
 * Implements a secure cipher session that hands every cryptographic step to a SecureStorage engine
 * keyed by composeName(). configure must succeed once before verify, since verify rejects an
 * unready session; configure records the mode and the settings under lock and then marks the
 * session ready, and a second call is refused. verify checks that message and tag are non-null and
 * non-empty before asking the engine, and calls init() after a result. Static state (counters, the
 * character and byte tables, decoding flags) is set once in the static initializer; decryptText
 * rebuilds message strings from it and buildName builds method names for reflective calls.
 */
package util.codec;

class SecureSession extends AbstractCipher {


    /**
     * Backing bytes for emptyString, filled in the static initializer.
     */
    private static final byte[] emptyBytes;
    private static final String emptyString;

    /**
     * Deltas that buildName adds cumulatively to produce each byte of a name.
     */
    private static byte[] byteTable = null;
    /**
     * Table that decryptText indexes with each encoded symbol.
     */
    private static char[] charTable;
    private static int offset;
    /**
     * useTable and flag pick decryptText's decoding mode; only initState writes them.
     */
    private static boolean useTable;
    private static boolean flag;
    private static int phase;
    private static int scratch;
    static {
        initLocks();
        phase = 0;
        scratch = 1;
        initState();
        emptyBytes = new byte[]{};
        emptyString = new String(emptyBytes);
        int seed = phase + 28 - 1;
        scratch = seed % 128;
    }



    /**
     * Set by configure, falling back to DEFAULT when the settings give no origin; verify passes it
     * to the engine.
     */
    private util.crypto.Mode mode;
    /**
     * Field initializers run after super(ei) returns, so composeName() is called on an
     * already-constructed superclass.
     */
    private final SecureStorage engine = new SecureStorage(composeName());

    SecureSession(String ei) throws util.crypto5.CipherException{
        super(ei);
    }

    @Override
    public void configure(Settings2 t) throws util.crypto5.CipherException {
        // A configured session cannot be configured again.
        if ( isReady() ) {
            throw new util.crypto5.CipherException(decryptText(127, null, null,
                    "")
                    .intern());
        }


            // For a non-null argument of the declared type this test is always true; a null
            // argument goes to the else branch and error code 10901.
            if ((t instanceof Settings2) == true ) {
                // Holding lock makes mode, stored settings and ready change together; if storeAll
                // throws, ready stays false.
                synchronized (lock) {
                    util.crypto.Mode jc = ((Settings2) t).getOrigin();
                    this.mode = (jc == null) ? util.crypto.Mode.DEFAULT : jc;
                    this.engine.storeAll(this.composeName(), t);
                    this.ready = true;
                }
            }else{
                throw new util.crypto5.CipherException(decryptText(127, null, null,
                        "")
                        .intern(), 10901);
            }
    }


    /**
     * Input passes through engine.wrap; the counter updates after it leave s1 unchanged.
     */
    @Override
    protected final byte[] decrypt(byte[] f) throws util.crypto5.CipherException {
        final int flags = phase + 85;
        scratch = flags % 128;
        byte[] s1;
        s1 = engine.wrap(f);
        int i = scratch;
        // (i & 71) + (i | 71) equals i + 71.
        int ja = (i & 71) + (i | 71);
        phase = ja % 128;
        if ((ja % 2 != 0) ? true : false ) {
            try {
                int mq = 17 / 0;
            }catch ( Throwable mi__ ) {
                throw mi__;
            }
        }
        return s1;
    }




    /**
     * Output passes through engine.unwrap in both branches.
     */
    @Override
    protected final byte[] postProcess(byte[] n) throws util.crypto5.CipherException {
        try {
            int ma_ = scratch;
            // (ma_ & 111) + (ma_ | 111) equals ma_ + 111; only its parity decides the branch.
            int flag = (ma_ & 111) + (ma_ | 111);
            phase = flag % 128;
            if ( (flag % 2 != 0) == true ) {
                byte i[] = engine.unwrap(n);
                try {
                    byte j = 0;
                    byte ji = (byte) j;
                    byte ni = (byte) ji;
                    // Looks up a public no-argument method on Object named by buildName and
                    // invokes it with a null receiver; a failure inside the call is unwrapped to
                    // its cause before being thrown.
                    int iii = ((Integer) Object.class.getMethod(buildName(j, ji, (byte) ni), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                }catch ( Throwable mi_ ) {
                    Throwable m_i = mi_.getCause();
                    if ((m_i != null) == true) {
                        throw m_i;
                    }
                    throw mi_;
                }
                return i;
            }
            return engine.unwrap(n);
        }catch ( Throwable t ) {
            throw rethrow(t);
        }

    }

    /**
     * Returns the string built from emptyBytes; the counter updates do not affect it.
     */
    @Override
    protected final String getAlgorithm() {
        int jo = 13 + scratch;
        phase = jo % 128;
        int m = jo % 2;
        String a = emptyString;
        jo = 40 + phase -1;
        scratch = jo % 128;
        jo = jo % 2;
        return a;
    }

    /**
     * Returns the fixed 524288 (2^19) whatever the counters hold.
     */
    @Override
    protected final int getMaxLength() {
        int mio_ = 73 + phase;
        scratch = mio_ % 128;
        int ma = mio_ % 2;
        mio_ = scratch + 48 -1;
        phase = mio_ % 128;
        ma = mio_ % 2;
        return 524288;
    }

    /**
     * Wipes the engine first, so the reflective call below runs only after the stored state is
     * gone.
     */
    @Override
    protected final void release2() {
        try {
            int m = scratch;
            // (m ^ 119) + ((m & 119) << 1) equals m + 119.
            int mn = (m ^ 119) + ((m & 119) << 1);
            phase = mn % 128;
            engine.wipe();
            int i = phase;
            // ((i | 75) << 1) - (i ^ 75) equals i + 75.
            int ja = ((i | 75) << 1) - (i ^ 75);
            scratch = ja % 128;
            if ((ja % 2 == 0) == true)  {
                try {
                    int jo = ((Integer) Object.class.getMethod(buildName((byte) 0, (byte) 0, (byte) 0), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                }catch ( Throwable mi_ ) {
                    Throwable m_i = mi_.getCause();
                    if (m_i != null) {
                        throw m_i;
                    }
                    throw mi_;
                }
            }
        }catch (Throwable a) {
            throw rethrow(a);
        }
    }

    /**
     * Delegates to engine.encrypt; the counter updates do not touch the result.
     */
    @Override
    protected final byte[] encrypt(byte[] o) throws util.crypto5.CipherException {
        final int lk_ = phase + 75;
        scratch = lk_ % 128;
        byte[] k;
        k = engine.encrypt(o);
        int iag = phase + 51;
        scratch = iag % 128;
        iag = iag % 2;
        return k;
    }

    /**
     * Checks run in a fixed order (readiness, message, tag) before the engine is asked, so an
     * unconfigured session fails before its arguments are looked at.
     */
    @Override
    public boolean verify(byte[] m, byte[] t) throws util.crypto5.CipherException {

        try {
            int mz_ = phase;
            // (mz_ & 95) + (mz_ | 95) equals mz_ + 95.
            int lex_ = (mz_ & 95) + (mz_ | 95);
            scratch = lex_ % 128;
            if ((lex_ % 2   == 0) == true ) {
                // Readiness is read before the reflective call, so the later check sees the state
                // from before that call.
                boolean wasReady = isReady();
                try {
                    byte j = 0;
                    byte ji = (byte) j;
                    byte ip = (byte) ji;
                    int iii = ((Integer) Object.class.getMethod(buildName(j, ji, ip), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                } catch (Throwable mi_) {
                    Throwable m_i = mi_.getCause();
                    if ((m_i != null) == true) {
                        throw m_i;
                    }
                    throw mi_;
                }
                if ((wasReady) == false ) {
                    throw new util.crypto5.CipherException(decryptText(127, null, null,
                            "")
                            .intern());
                }
            }else {
                if ((isReady()) == false ) {
                    throw new util.crypto5.CipherException(decryptText(127, null, null,
                            "")
                            .intern());
                }
            }

            if (!(m != null)) {
                throw new util.crypto5.CipherException(decryptText(127, null, null,
                        "")
                        .intern());
            }
            // pos is scratch + 111; both branches reject an empty message.
            int pos = scratch + 112 - 1;
            phase = pos % 128;
            if ((pos % 2 == 0) == true) {
                if (m.length == 0) {
                    throw new util.crypto5.CipherException(decryptText(127, null, null,
                            "")
                            .intern());
                }
            } else {
                int length = m.length;
                try {
                    byte j = 0;
                    byte ji = (byte) j;
                    byte ip = (byte) ji;
                    int iii = ((Integer) Object.class.getMethod(buildName(j, ji, ip), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
                } catch (Throwable mi_) {
                    Throwable m_i = mi_.getCause();
                    if ((m_i != null) == true) {
                        throw m_i;
                    }
                    throw mi_;
                }
                if (length == 0) {
                    throw new util.crypto5.CipherException(decryptText(127, null, null,
                            "")
                            .intern());
                }
            }

            if (!(t != null)) {
                throw new util.crypto5.CipherException(decryptText(127, null, null,
                        "")
                        .intern());
            }
            // Both branches reject an empty tag.
            lex_ = scratch + 7;
            phase = lex_ % 128;
            if ((lex_ % 2 != 0) == true) {
                int length = t.length;
                try {
                    int imn = 88 / 0;
                } catch (Throwable ma_) {
                    throw ma_;
                }
                if (length == 0) {
                    throw new util.crypto5.CipherException(decryptText(127, null, null,
                            "")
                            .intern());
                }
            } else if (t.length == 0) {
                throw new util.crypto5.CipherException(decryptText(127, null, null,
                        "")
                        .intern());
            }

            // init() runs only when verifySignature returns normally, and before the result is
            // returned.
            boolean boo = engine.verifySignature(m, t, mode);
            init();
            int mol = ((phase | 15) << 1) - (phase ^ 15);
            scratch = mol % 128;
            return boo;
        }catch ( Throwable ej_ ) {
            throw rethrow( ej_ );
        }
    }

    /**
     * Both branches clear the stored entry named by composeName().
     */
    @Override
    protected final void initialize(String _i2g) throws util.crypto5.CipherException {

        int j__ = 46 + phase - 1;
        scratch = j__ % 128;
        if (( (j__ % 2 == 0) ? true : false) == true ) {
            engine.clearStored(composeName());
            try {
                int ma_ = 66 / 0;
            }catch (Throwable t ) {
                throw t;
            }
        }else{
            engine.clearStored(composeName());
        }
    }



    // Looks up each encoded symbol, in reverse order, in the character table.
    private static String decryptText(int sz, String _t, int[] j, String z) {
        // In every mode the symbols are read back to front, looked up in charTable and reduced by
        // offset.
        try {
            final int length;
            char[] l;
            int m = 0;
            final byte[] bytes = (byte[]) (z != null ? z.getBytes("") : z);
            final char[] keys = (char[]) (_t != null ? _t.toCharArray() : _t);
            final char[] a = charTable;
            int offset = SecureSession.offset;
            // As initState sets the flags, useTable is true, so this branch runs; with sz 127,
            // offset 20 and bytes {2,5}, it yields charTable[132] - 20 and then charTable[129] -
            // 20.
            if (useTable) {
                int aq_ = 71 + phase;
                scratch = aq_ % 128;
                length = bytes.length;
                l = new char[length];
                for (int i = 0; i < length; ++i) {
                    int iagaq_ = 23 + phase;
                    scratch = iagaq_ % 128;
                    l[i] = (char) (a[bytes[length - i - 1] + sz] - offset);
                }
                return new String(l);
            }
            // The char mode subtracts sz from each symbol instead of adding it.
            if (flag) {
                length = keys.length;
                l = new char[length];
                for (int k = m; k < length; ++k) {
                    l[k] = (char) (a[keys[length - 1 - k] - sz] - offset);
                }
                return new String(l);
            }
            // The int-array mode is reached only when both flags are false, and it requires j to
            // be non-null.
            length = j.length;
            l = new char[length];
            int qya = scratch + 51;
            while (true) {
                phase = qya % 128;
                if (m >= length) {
                    return new String(l);
                }
                l[m] = (char) (a[j[length - 1 - m] - sz] - offset);
                ++m;
                qya = scratch + 111;
            }

        }catch ( Throwable z_ ) {
            throw rethrow( z_ );
        }

    }

    /**
     * Fixes offset at 20 and sets both flags, which pins decryptText to its byte-table mode.
     */
    static void initState() {
        useTable = true;
        offset = 0x0014;
        flag = true;

        charTable = new char[]{};
    }



    /**
     * Sets the table that buildName reads; it runs before initState in the static initializer.
     */
    private static void initLocks() {
        byteTable = new byte[]{};
    }



    // Builds a name as a running sum over the byte table.
    private static String buildName(int z_, int x,  short j) {
        int c = 3 - z_*4;
        int m = j * 2 + 8;
        byte[] l = byteTable;
        x = (x*3) + 104;
        byte[] fx = new byte[m];
        int p;
        if (l == null) {
            x = m + x + 3;
            p = 0;
        }
        else {
            p = 0;
        }
        while (true) {
            int next = p + 1;
            c++;
            fx[p] = (byte) x;
            if (next == m) {
                // The hibyte constructor sets each char's high byte to 0, so each name byte
                // becomes one char.
                return new String(fx,0);
            }
            x = x + l[c] + 3;
            p = next;
        }
    }


    /**
     * Same unchecked sneaky throw as in CipherFactory, private to this class.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable a)
            throws T {
        throw (T) a;
    }

}
