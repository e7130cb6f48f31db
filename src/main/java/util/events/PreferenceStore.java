/*
 * Persists string and boolean values per id in SharedPreferences, obtained by reflection on a
 * context from NativeLoader, and keeps an index of known ids as one joined string in its own
 * entry. storeValue and storeFlag add a new id to a cached key set, rewrite the joined index, then
 * write the id's entries in one editor commit. The readers look entries up by id plus a decoded
 * suffix. getKeys and loadKeys each build their own cached set from the stored index on first use.
 * Static counters sequence and sequenceNext are updated throughout and their parity picks between
 * branches.
 */
package util.events;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import util.support.NativeLoader;

public class PreferenceStore {
    /**
     * Static counter shared by every instance and reassigned with values reduced modulo 128; its
     * parity, like that of sequenceNext, selects which branch a method takes.
     */
    private static int        sequence;
    private static int        sequenceNext;
    /**
     * Subtracted from each looked-up table char in decodeText.
     */
    private static int        cipherSeed;
    /**
     * Lookup table that decodeText indexes with input codes shifted by the caller's offset.
     */
    private static char[]     cipherChars;
    /**
     * Read by decodeBytes as running deltas; index 30 also supplies the seeds passed to
     * decodeBytes in getPreferences.
     */
    private static byte[]     cipherBytes;
    /**
     * Only ever assigned true, so decodeText takes its byte-array path and the reverseMode and
     * codes paths are not reached.
     */
    private static boolean    forwardMode;
    private static boolean    reverseMode;

    static {
        // Runs first so cipherBytes is filled before any static decode call can read it.
        initTables();
        sequence     = 0;
        sequenceNext = 1;
        cipherSeed   = 243;
        cipherChars  = new char[] { };
        forwardMode  = true;
        reverseMode  = true;
    }

    /**
     * Cache used by loadKeys and storeFlag; it is a separate set from keys, each built
     * independently from the same stored index.
     */
    private Set<String> loadedKeys = null;
    private Set<String> keys = null;

    /**
     * Looks up a class and a (String, int) method on it by decoded names, then invokes that method
     * on the NativeLoader context with a decoded name and mode 0. Both branches do the same work
     * and differ only in the offset given to decodeText.
     */
    private SharedPreferences getPreferences() {
        try {
            Context context;
            SharedPreferences preferences;

            // The bit steps add 61: (a ^ b) + ((a & b) << 1) equals a + b. For example, current 1
            // gives step 62, sequence 62, and the even branch.
            int current = sequenceNext;
            int mixed = current ^ 61;
            int carry = -(-((current & 61) << 1));
            int step = (mixed & carry) + (carry | mixed);
            sequence = step % 128;

            if (step % 2 != 0) {
                context = NativeLoader.getContext();
                String str = decodeText(null, null, "", 64).intern();
                try {
                    byte classSeed = cipherBytes[30];
                    // the context class is resolved by its decoded name
                    Class<?> contextClass = Class.forName(
                            decodeBytes(classSeed, (byte) (classSeed - 1), cipherBytes[30]));
                    byte methodSeed = (byte) (cipherBytes[30] - 1);
                    byte methodStart = cipherBytes[30];
                    preferences = (SharedPreferences) contextClass.getMethod(
                            decodeBytes(methodSeed, methodStart, (byte) (methodStart - 1)),
                            String.class,
                            Integer.TYPE).
                        invoke(context, new Object[]{
                            str,
                            Integer.valueOf(0),
                        });
                } catch (Throwable throwable) {
                    // Method.invoke wraps a failure of the invoked method, so the cause is
                    // unwrapped to surface the original exception.
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }
            } else {
                context = NativeLoader.getContext();
                String str1 = decodeText(null, null, "", 127).intern();
                try {
                    byte classSeed = cipherBytes[30];
                    Class<?> contextClass = Class.forName(
                            decodeBytes(classSeed, (byte) (classSeed - 1), cipherBytes[30]));
                    byte methodSeed = (byte) (cipherBytes[30] - 1);
                    byte methodStart = cipherBytes[30];
                    preferences = (SharedPreferences) contextClass.getMethod(
                            decodeBytes(methodSeed, methodStart, (byte) (methodStart - 1)),
                            String.class,
                            Integer.TYPE).
                        invoke(context, new Object[]{
                            str1,
                            Integer.valueOf(0),
                        });
                } catch (Throwable throwable1) {
                    Throwable cause = throwable1.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable1;
                }
            }

            int next = sequence + 41;
            sequenceNext = next % 128;
            return preferences;
        } catch (Throwable throwable) {
            // Lets checked exceptions from reflection leave without a throws clause.
            throw rethrow(throwable);
        }
    }

    /**
     * Writes value and extra for id in one commit and registers id in the index when it is new.
     */
    public synchronized void storeValue(String id, String value, String extra) {
        int step = sequenceNext + 39;
        sequence = step % 128;

        SharedPreferences.Editor editor = getPreferences().edit();
        Set<String> keySet = getKeys();
        // Only a new id rewrites the index, so storing the same id again touches just its value
        // entries.
        if (!keySet.contains(id)) {
            int branch = sequenceNext + 47;
            sequence = branch % 128;
            if (branch % 2 != 0) {
                keySet.add(id);
                editor.putString(decodeText(null, null, "", 26).intern(), joinKeys(keySet));
            } else {
                keySet.add(id);
                editor.putString(decodeText(null, null, "", 127).intern(), joinKeys(keySet));
            }
        }

        editor.putString(id + decodeText(null, null, "", 127).intern(), value);
        // A null extra deletes any earlier extra entry for this id instead of leaving a stale one.
        if (extra != null) {
            editor.putString(id + decodeText(null, null, "", 127).intern(), extra);
        } else {
            editor.remove(id + decodeText(null, null, "", 127).intern());
        }

        // commit applies the puts and removes synchronously, in a single write.
        editor.commit();
    }

    /**
     * Returns the cached set after the first call. Otherwise it splits the stored index on a
     * decoded separator, trims each part and skips blanks. For example, parts "a", " " and "b "
     * give {"a", "b"}, and an absent index (default "") gives an empty set.
     */
    public synchronized Set<String> loadKeys() {
        int step = sequenceNext + 81;
        sequence = step % 128;

        if (step % 2 != 0) {
            Set<String> current = loadedKeys;
            ((PreferenceStore) null).superHashCode();
            if (current != null) {
                return loadedKeys;
            }
        } else {
            if (loadedKeys != null)
                return loadedKeys;
        }

        // The field is assigned before parsing, so the returned set is the same one later handed
        // to storeFlag for mutation.
        loadedKeys = new HashSet<String>();
        String[] keysParts = getPreferences().getString(decodeText(null, null, "", 127).
                intern(), "").split(decodeText(null, null, "", 127).intern());

        int i = 0;
        int j = keysParts.length;
        while (i < j) {
            String key = keysParts[i];
            String keyTrim = key.trim();
            if (keyTrim.length() > 0) {
                int added = sequence + 93;
                sequenceNext = added % 128;

                loadedKeys.add(keyTrim);
            }
            i++;

            int next = sequence + 73;
            sequenceNext = next % 128;
        }

        return loadedKeys;
    }

    /**
     * Same lazy parse as loadKeys, but cached in keys. storeValue and removePrefix mutate this set
     * directly and then persist it with joinKeys.
     */
    public synchronized Set<String> getKeys() {
        int step = sequenceNext + 41;
        sequence = step % 128;

        if (step % 2 != 0) {
            Set<String> current = keys;
            int trap = 41 / 0;
            if (current != null) {
                return keys;
            }
        } else {
            if (keys != null)
                return keys;
        }

        keys = new HashSet<String>();
        String[] keysParts = getPreferences().
            getString(decodeText(null, null, "", 127).intern(), "").
                split(decodeText(null, null, "", 127).intern());

        int i = 0;
        int j = keysParts.length;
        while (i < j) {
            String part = keysParts[i];
            String partTrim = part.trim();
            if (partTrim.length() > 0) {
                keys.add(partTrim);

                int next = sequenceNext + 103;
                sequence = next % 128;
            }
            i++;
        }

        return keys;
    }

    /**
     * Returns a fresh random UUID string; the counter updates do not affect the result.
     */
    public String generateId() {
        int current = sequence;
        // Adds 59, because (a & b) + ((a ^ b) | (a & b)) equals (a & b) + (a | b), which is a + b.
        int common = current & 59;
        int step = common + (current ^ 59 | common);
        sequenceNext = step % 128;

        String s = UUID.randomUUID().toString();
        int later = sequence;
        // Adds 19 through the same xor-plus-shifted-and identity.
        int next = (later ^ 19) + ((later & 19) << 1);
        sequenceNext = next % 128;
        return s;
    }

    /**
     * Returns null when no entry exists for id.
     */
    public synchronized String readValue(String id) {
        String value = getPreferences().getString(id + decodeText(null, null, "", 127).intern(), null);
        int step = sequenceNext + 37;
        sequence = step % 128;
        if (step % 2 != 0)
        {
            int trap = ((Object[]) null).length;
        }
        return value;
    }

    /**
     * Drops prefix from the id index when it is an exact id, then deletes every stored entry whose
     * key starts with prefix. For example, prefix "42" also removes entries of an id such as
     * "421".
     */
    public synchronized void removePrefix(String prefix) {
        SharedPreferences sharedPreferences = getPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Set<String> keys = getKeys();
        if (keys.contains(prefix)) {
            int step = sequence + 85;
            sequenceNext = step % 128;
            if (step % 2 == 0) {
                keys.remove(prefix);
                editor.putString(decodeText(null, null, "", 87).intern(), joinKeys(keys));
            } else {
                keys.remove(prefix);
                editor.putString(decodeText(null, null, "", 127).intern(), joinKeys(keys));
            }
            int next = sequenceNext + 95;
            sequence = next % 128;
        }

        // Iterates a getAll snapshot; the removals sit in the editor until commit, so they do not
        // disturb this iteration.
        Set<String> set = sharedPreferences.getAll().keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            int step = sequenceNext + 5;
            sequence = step % 128;
            String storedKey;
            if (step % 2 == 0) {
                storedKey = iterator.next();
                if (!storedKey.startsWith(prefix))
                    continue;
            } else {
                storedKey = iterator.next();
                boolean matches = storedKey.startsWith(prefix);
                int trap = 75 / 0;
                if (!matches)
                    continue;
            }
            editor.remove(storedKey);
        }

        editor.commit();
    }

    /**
     * Like readValue, but an absent entry yields "" instead of null.
     */
    public synchronized String readOrEmpty(String id) {
        String value = getPreferences().getString(id + decodeText(null, null, "", 127).intern(), "");
        int step = sequence + 115;
        sequenceNext = step % 128;
        if (step % 2 != 0)
        {
            return value;
        }
        int trap = 29 / 0;
        return value;
    }

    /**
     * Returns null when the entry is absent, the same lookup as readValue.
     */
    public synchronized String readOptional(String id) {
        String value = getPreferences().getString(id + decodeText(null, null, "", 127).intern(), null);
        int step = sequence + 69;
        sequenceNext = step % 128;
        if (step % 2 == 0)
        {
            int trap = ((Object[]) null).length;
        }
        return value;
    }

    public String newUuid() {
        int current = sequenceNext;
        // Works out to current + 47: sum is current + 48, and adding (sum | -1), which is -1,
        // subtracts one. For example, current 1 gives 48.
        int sum = (current & 48) + (current | 48);
        int step = (sum & ~0) + (sum | 0xffffffff);
        sequence = step % 128;
        if (step % 2 == 0)
        {
            String s = UUID.randomUUID().toString();
            return s;
        }

        String s1 = UUID.randomUUID().toString();
        ((PreferenceStore) null).superHashCode();
        return s1;
    }

    /**
     * An absent entry reads as false.
     */
    public synchronized boolean readFlag(String id) {
        boolean flag = getPreferences().getBoolean(id + decodeText(null, null, "", 127).
            intern(), false);
        int step = sequence + 3;
        sequenceNext = step % 128;
        return flag;
    }

    /**
     * Registers id through the loadKeys set rather than the getKeys set. It then writes the string
     * value and the boolean for id in one commit.
     */
    public synchronized void storeFlag(String id, String value, boolean flag) {
        int step = sequenceNext + 105;
        sequence = step % 128;
        SharedPreferences.Editor editor;
        Set<String> keySet;
        boolean known;
        if (step % 2 != 0) {
            editor = getPreferences().edit();
            keySet = loadKeys();
            known = keySet.contains(id);
            int trap = ((Object[]) null).length;
        } else {
            editor = getPreferences().edit();
            keySet = loadKeys();
            known = keySet.contains(id);
        }
        if (!known) {
            keySet.add(id);
            editor.putString(decodeText(null, null, "", 127).
                intern(), joinKeys(keySet));
            int next = sequenceNext + 111;
            sequence = next % 128;
        }

        editor.putString(id + decodeText(null, null, "", 127).intern(), value);
        editor.putBoolean(id + decodeText(null, null, "", 127).intern(), flag);
        editor.commit();
    }

    /**
     * Concatenates the set's elements, placing a decoded separator before every element except the
     * first. The order is whatever the HashSet iterator yields, and an empty set gives "".
     */
    private String joinKeys(Set<String> set) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<String> stringIterator = set.iterator();

        int current = sequenceNext;
        int common = current & 51;
        int step = common + (current ^ 51 | common);
        sequence = step % 128;

        while (stringIterator.hasNext()) {
            int loopStep = sequenceNext + 78 - 0 - 1;
            sequence = loopStep % 128;

            String nextElement = stringIterator.next();

            if (stringBuilder.length() > 0) {
                int before = sequenceNext;
                int shared = before & 79;
                int mixed = ((before ^ 79 | shared) << 1) - ~-((before | 79) & ~shared) - 1;
                sequence = mixed % 128;
                // The parity of mixed picks offset 54 or 127 for decoding the separator.
                stringBuilder.append(decodeText(null, null, "",
                            ((mixed % 2 != 0) ? 54 : 127)).intern());

                int after = sequenceNext + 35 - 1 - 1;
                sequence = after % 128;
            }

            stringBuilder.append(nextElement);

            int last = sequenceNext;
            int sum = (last ^ 102) + ((last & 102) << 1);
            int next = ~sum + ((sum & ~0) << 1);
            sequence = next % 128;
        }

        String s = stringBuilder.toString();

        int end = sequence;
        int combined = ((end | 78) << 1) - (end ^ 78);
        int finish = ((combined | 0xffffffff) << 1) - ~combined;
        sequenceNext = finish % 128;
        if (finish % 2 == 0)
        {
            int trap = 27 / 0;
        }

        return s;
    }

    /**
     * Builds a byte string of length 23 - 3 * lengthFactor. The first byte is 103 - 6 * first, and
     * each later byte adds table[position] - 8 to the previous one, with position starting one
     * past 25 - 22 * start. A length below one cannot produce a result.
     */
    private static String decodeBytes(byte first, int lengthFactor, byte start) {
        int position = 25 - start * 22;
        int value = 103 - first * 6;
        byte[] table = cipherBytes;
        int length = 23 - lengthFactor * 3;
        byte[] result = new byte[length];
        int index = 0;
        if (table == null)
        {
            value = position + length - 8;
        }
        while (true) {
            position++;
            int nextIndex = index + 1;
            result[index] = (byte) value;
            if (nextIndex == length) {
                // The hibyte constructor maps each byte to a char in 0..255 with a zero high byte.
                return new String(result, 0);
            }
            value = value + table[position] - 8;
            index = nextIndex;
        }
    }

    /**
     * Reverses its input while mapping each element through cipherChars: result[k] comes from
     * element length - 1 - k, shifted by offset, looked up in the table and reduced by cipherSeed.
     * The byte path adds offset; the char and int paths subtract it.
     */
    private static String decodeText(String text, int[] codes, String encoded, int offset) {
        try {
            Object bytesSource = encoded;
            Object charsSource = text;
            if (encoded != null)
            {
                int step = sequenceNext + 43;
                sequence = step % 128;
                if (step % 2 != 0)
                {
                    bytesSource = encoded.getBytes("");
                    int trap = ((Object[]) null).length;
                } else
                {
                    bytesSource = encoded.getBytes("");
                }
            }
            byte[] bytes = (byte[]) bytesSource;
            int index = 0;
            if (text != null)
            {
                int step = sequenceNext + 63;
                sequence = step % 128;
                if (step % 2 != 0)
                {
                    charsSource = text.toCharArray();
                    int trap = 85 / 0;
                } else
                {
                    charsSource = text.toCharArray();
                }
            }
            char[] chars = (char[]) charsSource;
            char[] table = cipherChars;
            int seed = cipherSeed;
            if (forwardMode)
            {
                int length = bytes.length;
                char[] result = new char[length];
                int k = 0;
                while (k < length)
                {
                    int step = sequence + 81;
                    sequenceNext = step % 128;
                    if (step % 2 == 0)
                    {
                        result[k] = (char) (table[bytes[(0 + length) / k] * offset] * seed);
                        k += 31;
                        continue;
                    }
                    result[k] = (char) (table[bytes[length - 1 - k] + offset] - seed);
                    k++;
                }
                return new String(result);
            }
            if (reverseMode)
            {
                int step = sequence + 97;
                sequenceNext = step % 128;
                int length;
                char[] result;
                if (step % 2 == 0)
                {
                    length = chars.length;
                    result = new char[length];
                    index = 1;
                } else
                {
                    length = chars.length;
                    result = new char[length];
                }
                for (; index < length; index++)
                {
                    result[index] = (char) (table[chars[length - 1 - index] - offset] - seed);
                }
                return new String(result);
            }
            int length = codes.length;
            char[] result = new char[length];
            for (; index < length; index++)
            {
                int step = sequence + 73;
                sequenceNext = step % 128;
                result[index] = (char) (table[codes[length - 1 - index] - offset] - seed);
            }

            return new String(result);
        } catch (Throwable throwable) {
            // Any failure in the lookup, such as an index outside the table, leaves unchecked
            // through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Assigns the byte table that decodeBytes walks.
     */
    private static void initTables() {
        cipherBytes = (new byte[] {
        });
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so no throws clause is needed. The
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Returns Object's identity-based hash code.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
