/*
 * Exposes one credential-store entry point under several interfaces: verify asks the shared Store
 * whether a key exists, and login or deleteEntry remove that key's entry from it. Before deleting,
 * deleteEntry passes the entry's DATA bytes as a String to a service object obtained by
 * reflection. Once the store has no aliases left, it calls a further method on such a service. In
 * verify, login and deleteEntry, failures are rewrapped as ConfigException, with a cause and a
 * message fetched through method names that decodeName builds from keyBytes, and every throwable
 * leaves through sneakyThrow. Two static counters, shared by every call and instance, advance as
 * methods run, and their parity decides whether a method returns normally or drops into a throwing
 * branch.
 */
package util.vault;

import java.util.Map;

import util.cipher3.ByteCipher;
import util.config.ConfigException;
import util.credential.CredentialAccess;
import util.internal.runtime.loader.ClassResolver;
import util.keystore.KeyAccess;
import util.keystore.KeyAccessException;
import util.provider.Openable;
import util.provider.ProviderEntry;
import util.exception.ClientException;
import util.support.CodedException;

/**
 * API class for Vault
 */
public class Vault implements KeyAccess, CredentialAccess, ProviderEntry, Openable {
    /**
     * Key material indexed by decodeName; assigned by initKeyBytes from the static initializer, so
     * it is set before any method can build a name.
     */
    private static byte[] keyBytes = null;
    // Rolling counters; their parity picks between the normal and the failing paths
    private static int primaryCounter;
    private static int secondaryCounter;
    /**
     * Subtracted from every char in decodeString after the caller's offset is added, so each
     * output char is input + offset - 147.
     */
    private static int charShift;

    static {
        // initKeyBytes runs first so keyBytes is assigned before the counters; primaryCounter 0
        // and secondaryCounter 1 are the values every parity trace below starts from.
        initKeyBytes();
        primaryCounter = 0;
        secondaryCounter = 1;
        charShift = 147;
    }

    /**
     * Decode a shifted string.
     *
     * @param rotate  number of leading chars moved to the end.
     * @param offset  value added to each char read.
     * @param encoded string to decode.
     * @param length  number of chars to decode.
     * @param reverse reverse the resulting char array if true
     * @return the decoded string
     */
    private static String decodeString(int rotate, int offset, String encoded, int length, boolean reverse) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char[] result = new char[length];
        // Only the first length chars of encoded are read, so encoded must hold at least length
        // chars; a shorter or null input stops with an exception here.
        for (int i = 0; i < length; i++) {
            result[i] = (char) (chars[i] + offset);
            result[i] -= charShift;
        }
        // Rotation moves the first rotate chars to the end: with length 5 and rotate 2, "abcde"
        // becomes "cdeab", because temp[0..2) lands at result[3..5) and temp[2..5) at
        // result[0..3).
        if (rotate > 0) {
            char[] temp = new char[length];
            System.arraycopy(result, 0, temp, 0, length);
            int adjusted = length - rotate;
            System.arraycopy(temp, 0, result, adjusted, rotate);
            System.arraycopy(temp, rotate, result, 0, adjusted);
        }
        char[] output;
        // When reverse is set, output[i] takes result[length - i - 1]. The start index is 1 when
        // primaryCounter + 35 is even, leaving output[0] as the zero char, and 0 otherwise. The
        // writes inside the loop all assign one value, because primaryCounter does not change
        // there.
        if (reverse) {
            int step = primaryCounter + 35;
            secondaryCounter = step % 128;
            output = new char[length];
            int i = step % 2 == 0 ? 1 : 0;
            while (i < length) {
                output[i] = result[length - i - 1];
                i++;
                int next = primaryCounter + 91;
                secondaryCounter = next % 128;
            }
        } else {
            output = result;
        }
        String decoded = new String(output);
        // The return is decided by the parity of secondaryCounter + 57, which also becomes the new
        // primaryCounter: with secondaryCounter 1, step 58 is even and the decoded string is
        // returned, while an odd step falls into the throwing line below.
        int step = secondaryCounter + 57;
        primaryCounter = step % 128;
        if (step % 2 == 0) {
            return decoded;
        }
        // deliberately throws NullPointerException
        int size = ((Object[]) null).length;
        return decoded;
    }

    /**
     * Checks whether the store holds an entry for the given key.
     *
     * @return true if an entry exists and the counter parity allows it, false otherwise
     */
    @Override
    public boolean verify(String key) throws ConfigException {
        // The outer catch hands every throwable, including the ConfigException built below, to
        // sneakyThrow, so checked and unchecked failures alike leave this method unchanged.
        try {
            int step = secondaryCounter + 59;
            primaryCounter = step % 128;
            Store store = StoreHolder.getInstance();
            ByteCipher.requireAllNonNull(new Object[]{store});
            boolean isValid;
            try {
                isValid = store.contains(key);
            } catch (Exception ex) {
                // A failing contains call becomes a ConfigException with three parts. Its code is
                // the original exception's hashCode. Its cause and message come from two
                // no-argument methods of Exception, looked up by the names decodeName returns. It
                // also carries the original exception.
                int code = ex.hashCode();
                byte base;
                Throwable cause;
                try {
                    Class<Exception> type = Exception.class;
                    base = (byte) 0;
                    byte offset = (byte) (base - 1);
                    cause = (Throwable) type.getMethod(decodeName(base, offset, (byte) (offset + 1)), (Class<?>[]) null)
                            .invoke(ex, (Object[]) null);
                } catch (Throwable thrown) {
                    // Method.invoke wraps whatever the target throws in an
                    // InvocationTargetException; rethrowing its cause, when present, surfaces the
                    // target's own exception, otherwise the reflection failure itself is thrown.
                    Throwable inner = thrown.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw thrown;
                }
                String message;
                try {
                    Class<Exception> type = Exception.class;
                    // The second name uses keyBytes[2] as its key offset and that offset minus 5
                    // as its half length, reusing base 0 from the first lookup.
                    byte offset = keyBytes[2];
                    message = (String) type.getMethod(decodeName(base, offset, (byte) (offset - 5)), (Class<?>[]) null)
                            .invoke(ex, (Object[]) null);
                } catch (Throwable thrown) {
                    Throwable inner = thrown.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw thrown;
                }
                throw new ConfigException(code, cause, message, new Object[]{ex});
            }
            // A present key reports true only when secondaryCounter is odd, as in 1 + 91 = 92,
            // which is even; an even secondaryCounter makes a present key report false.
            if (isValid) {
                int next = secondaryCounter + 91;
                primaryCounter = next % 128;
                return next % 2 == 0;
            }
            // For a missing key, an even secondaryCounter makes next odd and reaches the throwing
            // branch; an odd one, as in 1 + 83 = 84, returns false.
            int next = secondaryCounter + 83;
            primaryCounter = next % 128;
            if (next % 2 != 0) {
                // deliberately throws ArithmeticException
                int fail = 74 / 0;
                return false;
            }
            return false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getCode() {
        // Starting from primaryCounter 0, step 111 becomes secondaryCounter and next is 182, which
        // is even, so 2 is returned and primaryCounter becomes 54. An odd next reaches the
        // throwing branch instead, so the method returns 2 whenever it returns.
        int step = primaryCounter + 111;
        secondaryCounter = step % 128;
        int next = secondaryCounter + 71;
        primaryCounter = next % 128;
        if (next % 2 != 0) {
            // deliberately throws ArithmeticException
            int fail = 58 / 0;
            return 2;
        }
        return 2;
    }

    @Override
    public Openable self() {
        // Only advances the shared counters before returning this instance, so later parity checks
        // elsewhere depend on how often self was called.
        primaryCounter = (secondaryCounter + 85) % 128;
        secondaryCounter = (primaryCounter + 25) % 128;
        return this;
    }

    @Override
    public void login(String key) throws ConfigException {
        try {
            // Delegates removal to deleteEntry; an exception from it is rewrapped the same way
            // verify rewraps a failing contains, with that exception's hashCode as the code.
            primaryCounter = (secondaryCounter + 31) % 128;
            try {
                deleteEntry(key);
            } catch (Exception ex) {
                int code = ex.hashCode();
                byte base;
                Throwable cause;
                try {
                    Class<Exception> type = Exception.class;
                    base = (byte) 0;
                    byte offset = (byte) (base - 1);
                    cause = (Throwable) type.getMethod(decodeName(base, offset, (byte) (offset + 1)), (Class<?>[]) null)
                            .invoke(ex, (Object[]) null);
                } catch (Throwable thrown) {
                    Throwable inner = thrown.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw thrown;
                }
                String message;
                try {
                    Class<Exception> type = Exception.class;
                    byte offset = keyBytes[2];
                    message = (String) type.getMethod(decodeName(base, offset, (byte) (offset - 5)), (Class<?>[]) null)
                            .invoke(ex, (Object[]) null);
                } catch (Throwable thrown) {
                    Throwable inner = thrown.getCause();
                    if (inner != null) {
                        throw inner;
                    }
                    throw thrown;
                }
                throw new ConfigException(code, cause, message, new Object[]{ex});
            }
            // These counter writes only set parity for later calls; the second assignment
            // overwrites the first.
            secondaryCounter = (primaryCounter + 121) % 128;
            secondaryCounter = (primaryCounter + 91) % 128;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Removes the entry stored for the given key.
     */
    public void deleteEntry(String key) throws ConfigException {
        try {
            secondaryCounter = (primaryCounter + 101) % 128;
            // The key is checked before the store is touched; a failure here lies outside the
            // inner blocks and is rethrown as is by the outer catch.
            ByteCipher.requireAllNonNullStrings(new String[]{key});
            // failure collects a ClientException, a CodedException subtype, from any step inside
            // the failed block. Breaking out of failed skips the normal return and reaches the
            // wrapping code below. Breaking out of noData skips only the service hand-off and goes
            // straight to deletion.
            CodedException failure;
            failed: {
                Store store;
                noData: {
                    try {
                        store = StoreHolder.getInstance();
                        ByteCipher.requireAllNonNull(new Object[]{store});
                        // An absent key raises KeyAccessException with codes 4000 and 6214 and a
                        // message from decodeString, before any attribute is read or anything
                        // deleted.
                        if (!store.contains(key)) {
                            String message = decodeString(22, 241,
                                    "",
                                    22, false).intern();
                            throw new KeyAccessException(4000, 6214, message);
                        }
                        Map attributes = store.getAttributes(key);
                        ByteCipher.requireAllNonNull(new Object[]{attributes});
                        // The DATA attribute is read as a byte array; an empty one skips the
                        // service calls, so only the store entry is removed.
                        byte[] bytes = (byte[]) attributes.get(Store.Attribute.DATA.getKey());
                        if (bytes.length <= 0) {
                            break noData;
                        }
                        // new String(bytes) decodes with the platform default charset.
                        String value = new String(bytes);
                        ByteCipher.requireAllNonNullStrings(new String[]{value});
                        Object service;
                        // A class returned by ClassResolver.resolve offers a static no-argument
                        // method whose result is the service. A method of that class taking one
                        // String then receives value. Both calls use the same unwrap-and-rethrow
                        // of the invocation cause.
                        try {
                            service = ((Class) ClassResolver.resolve(12, '\0', 12))
                                    .getMethod("", (Class<?>[]) null).invoke(null, (Object[]) null);
                        } catch (Throwable thrown) {
                            Throwable inner = thrown.getCause();
                            if (inner != null) {
                                throw inner;
                            }
                            throw thrown;
                        }
                        try {
                            Object[] args = {value};
                            ((Class) ClassResolver.resolve(12, '\0', 12))
                                    .getMethod("", String.class).invoke(service, args);
                        } catch (Throwable thrown) {
                            Throwable inner = thrown.getCause();
                            if (inner != null) {
                                throw inner;
                            }
                            throw thrown;
                        }
                    } catch (ClientException ex) {
                        failure = ex;
                        break failed;
                    }
                    // Reached only after the service hand-off succeeds; this counter change does
                    // not affect the deletion that follows.
                    secondaryCounter = (primaryCounter + 101) % 128;
                }
                boolean empty;
                try {
                    // The entry is removed before the alias list is read, so empty is true exactly
                    // when this key was the store's last alias.
                    store.delete(key);
                    empty = store.getAliases().isEmpty();
                } catch (ClientException ex) {
                    failure = ex;
                    break failed;
                }
                // With the store emptied, a service is fetched again through the same static
                // method and a no-argument method is invoked on it. A ClientException from either
                // step reaches the wrapping code, though the delete has already happened.
                if (empty) {
                    primaryCounter = (secondaryCounter + 47) % 128;
                    Object service;
                    try {
                        try {
                            service = ((Class) ClassResolver.resolve(12, '\0', 12))
                                    .getMethod("", (Class<?>[]) null).invoke(null, (Object[]) null);
                        } catch (Throwable thrown) {
                            Throwable inner = thrown.getCause();
                            if (inner != null) {
                                throw inner;
                            }
                            throw thrown;
                        }
                    } catch (ClientException ex) {
                        failure = ex;
                        break failed;
                    }
                    try {
                        try {
                            ((Class) ClassResolver.resolve(12, '\0', 12))
                                    .getMethod("", (Class<?>[]) null).invoke(service, (Object[]) null);
                        } catch (Throwable thrown) {
                            Throwable inner = thrown.getCause();
                            if (inner != null) {
                                throw inner;
                            }
                            throw thrown;
                        }
                    } catch (ClientException ex) {
                        failure = ex;
                        break failed;
                    }
                    primaryCounter = (secondaryCounter + 83) % 128;
                }
                // Both writes derive from the same secondaryCounter, so only the second value
                // remains.
                primaryCounter = (secondaryCounter + 33) % 128;
                primaryCounter = (secondaryCounter + 5) % 128;
                return;
            }
            // The wrapped exception takes the failure's sub code rather than its hashCode. Its
            // cause and message come from the same two reflective lookups as in verify and login,
            // and the original failure is attached.
            int code = failure.getSubCode();
            byte base;
            Throwable cause;
            try {
                Class<ClientException> type = ClientException.class;
                base = (byte) 0;
                byte offset = (byte) (base - 1);
                cause = (Throwable) type.getMethod(decodeName(base, offset, (byte) (offset + 1)), (Class<?>[]) null)
                        .invoke(failure, (Object[]) null);
            } catch (Throwable thrown) {
                Throwable inner = thrown.getCause();
                if (inner != null) {
                    throw inner;
                }
                throw thrown;
            }
            String message;
            try {
                Class<ClientException> type = ClientException.class;
                byte offset = keyBytes[2];
                message = (String) type.getMethod(decodeName(base, offset, (byte) (offset - 5)), (Class<?>[]) null)
                        .invoke(failure, (Object[]) null);
            } catch (Throwable thrown) {
                Throwable inner = thrown.getCause();
                if (inner != null) {
                    throw inner;
                }
                throw thrown;
            }
            throw new ConfigException(code, cause, message, new Object[]{failure});
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decode a name from the key bytes.
     */
    private static String decodeName(byte start, byte keyOffset, byte halfLength) {
        // Builds halfLength * 2 + 8 bytes. The first is start * 3 + 103. The byte at position k +
        // 1 is the previous one minus key[keyOffset + 5 + k] minus 9. The call sites pass start 0,
        // keyOffset -1 and halfLength 0, giving 8 bytes that read key indices 4 through 10.
        int keyIndex = keyOffset + 4;
        byte[] key = keyBytes;
        int dataLen = halfLength * 2 + 8;
        int value = start * 3 + 103;
        byte[] data = new byte[dataLen];
        int counter = dataLen - 1;
        int dataIndex = 0;
        // With a null key array, the start value is replaced by keyIndex - (dataLen - 1) - 9.
        if (key == null) {
            value = keyIndex + -counter - 9;
        }
        while (true) {
            keyIndex++;
            data[dataIndex] = (byte) value;
            if (dataIndex == counter) {
                // new String(data, 0) is the hibyte constructor: each char is its byte read as
                // unsigned 0 to 255 with a zero high byte, so no charset is involved.
                return new String(data, 0);
            }
            dataIndex++;
            value = value + -key[keyIndex] - 9;
        }
    }

    /**
     * Assigns keyBytes once; called only from the static initializer.
     */
    private static void initKeyBytes() {
        keyBytes = new byte[]{};
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves as itself even when
        // checked. The RuntimeException return type only lets callers write throw sneakyThrow(t)
        // to satisfy flow analysis; the method never returns.
        throw (T) thrown;
    }
}
