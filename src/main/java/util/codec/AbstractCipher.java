package util.codec;

import util.arrays.ByteArrays;
import util.crypto.Session;
import util.crypto5.CipherException;
import util.storage.StorageSession;

/** Package-private base for ciphers backed by a storage session; access is serialized on a shared lock. */
abstract class AbstractCipher implements Session {

        protected static final Object lock = new Object();

        protected final StorageSession session;

        private final String algorithmName;

        protected boolean ready;

        AbstractCipher(String algorithmName) {
                this.algorithmName = algorithmName;
                this.session = new StorageSession(getAlgorithm(), algorithmName);
        }

        @Override
        public final boolean isReady() { return ready; }

        protected abstract String getAlgorithm();

        protected abstract byte[] encrypt(byte[] data) throws CipherException;

        protected abstract byte[] decrypt(byte[] data) throws CipherException;

        protected abstract int getMaxLength();

        protected abstract void initialize(String name) throws CipherException;

        protected abstract void release2();

        protected abstract byte[] postProcess(byte[] data) throws CipherException;

        @Override
        public final void release() throws CipherException {
                synchronized (lock) {
                        initialize(composeName());
                        session.beginWrite(); try { session.clear(); } finally { session.end(); }
                        init();
                }
        }

        protected final String composeName() {
                return algorithmName + decodeString('\0', 1, 0).intern() + getAlgorithm();
        }

        @Override
        public final void init() { synchronized (lock) { ready = false; release2(); } }

        @Override
        public final void setKey(byte[] key) throws CipherException {
                if (!isReady()) throw new CipherException(decodeString('\u7f83', 54, 1).intern());
                if (ByteArrays.isNullOrEmpty(key)) throw new CipherException(decodeString('\0', 46, 55).intern(), 10307);
                checkSize(key);
                final byte[] k = encrypt(key);
                synchronized (lock) { session.beginWrite(); try { session.store(k); } finally { session.end(); } }
        }

        @Override
        public final byte[] process(byte[] data) throws CipherException {
                if (!isReady()) throw new CipherException(decodeString('\u7f83', 54, 1).intern());
                if (ByteArrays.isNullOrEmpty(data)) throw new CipherException(decodeString('\0', 46, 55).intern(), 10307);
                checkSize(data);
                final byte[] e = encrypt(data);
                synchronized (lock) {
                        session.beginRead();
                        try {
                                return postProcess(session.load(e));
                        } finally {
                                session.end();
                        }
                }
        }

        @Override
        public final void update(byte[] data, byte[] iv) throws CipherException {
                if (!isReady()) throw new CipherException(decodeString('\u7f83', 54, 1).intern());
                if (ByteArrays.isNullOrEmpty(data) || ByteArrays.isNullOrEmpty(iv)) throw new CipherException(decodeString('\0', 46, 55).intern(), 10301);
                checkSize(data);
                checkMaxLength(iv);
                final byte[] ct = encrypt(data);
                final byte[] eIv = decrypt(iv);
                synchronized (lock) { session.beginWrite(); try { session.store(ct, eIv); } finally { session.end(); } }
        }

        private void checkSize(byte[] data) throws CipherException { if (data.length > 64) throw new CipherException(decodeString('\0', 50, 135).intern()); }

        private void checkMaxLength(byte[] iv) throws CipherException {
                if (iv.length > getMaxLength()) throw new CipherException(decodeString('\0', 55, 185).intern());
        }

        private static char[] keyChars;

        private static long mask;

        /** Decodes an encoded string from the key table. */
        private static String decodeString(char seed, int len, int off) {
                char[] c = new char[len];
                for (int i = 0; i < len; i++) {
                        c[i] = (char) (keyChars[off + i] ^ i * mask ^ seed);
                }
                return new String(c);
        }

        static void initKeys() {
                keyChars = new char[]{};
                mask = 7005368691232474756L;
        }

        static {
                initKeys();
        }

}
