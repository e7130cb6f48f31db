/*
 * Keeps a growable, synchronized list backed by an Object array whose capacity grows in steps of
 * 10. add, size, clear and toArray lock on the instance, while the private helpers rely on being
 * called from within those locked methods.
 */
package util.reflect;

import util.t5.CharArrayMixer;

public class ObjectList<E> {
    private int size;
    private Object[] elements;

    public ObjectList() {
        // Default capacity is 10.
        this(10);
    }

    public ObjectList(int initialCapacity) {
        // A requested capacity of 0 still allocates 10 slots, and 25 allocates 30.
        elements = new Object[calculateCapacity(initialCapacity)];
    }

    public synchronized boolean add(E e) {
        boolean ret;
        // Grows the array before writing, so the slot at size always exists.
        ensureCapacity(size + 1);
        elements[size++] = e;
        ret = true;
        return ret;
    }

    public synchronized int size() {
        return size;
    }

    public synchronized void clear() {
        // Nulls the used slots so that removed elements are no longer referenced by the array.
        for (int i = 0; i < size; i++)
            elements[i] = null;
        size = 0;
    }

    /**
     * Fills the caller's array in place, and its length must equal size exactly or
     * IllegalArgumentException is thrown. A null argument returns null.
     */
    public synchronized E[] toArray(E[] a) {
        if (a != null) {
            if (a.length != size)
                throw new IllegalArgumentException();
            copyElements(elements, 0, a, 0, a.length);
        } else {
            return null;
        }
        return a;
    }

    /**
     * Copies one element at a time, and both ranges must be in bounds.
     */
    private void copyElements(Object src, int srcPos, Object dest, int destPos, int length) {
        Object[] _src = (Object[])src;
        Object[] _dest = (Object[])dest;
        for (int i = 0; i < length; i++)
            _dest[destPos+i] = _src[srcPos+i];
    }

    // Rounds the requested capacity up to a multiple of 10
    private int calculateCapacity(int minimum) {
        // Negative requests throw, with the decoded message prefix followed by the value.
        if (minimum < 0)
            throw new IllegalArgumentException(decodeString(0, "", '\u4ae3', "", "").intern() + minimum);

        int capacity = 10;
        // Example: a minimum of 11 passes 10, stops at 20 and returns 20.
        while (capacity < minimum)
            capacity += 10;
        return capacity;
    }

    private void ensureCapacity(int minimum) {
        // Resizes only when the minimum exceeds the current length.
        if (minimum - elements.length > 0)
            resize(calculateCapacity(minimum), elements.length);
    }

    /**
     * The second parameter is the count of elements to copy, and ensureCapacity passes the old
     * array length.
     */
    private void resize(int length, int size) {
        Object[] elementsNew = new Object[length];
        copyElements(elements, 0, elementsNew, 0, size);
        elements = elementsNew;
    }



    /**
     * These static values are mixed into every character that decodeString produces.
     */
    private static int xorSeed = -1810909073;
    private static long xorKey;
    private static char xorChar;

    /**
     * Requires key to have at least one char and data2 at least three. Each output char XORs a
     * data char with a key0 entry remixed by CharArrayMixer for that index and with the static xor
     * fields.
     */
    private static String decodeString(int idx, String key, char key2, String _data, String data2) {
        char[] data = _data != null ? _data.toCharArray() : null;
        char[] key0 = key != null ? key.toCharArray() : null;
        char[] key3 = (char[])(data2 != null ? data2.toCharArray() : null).clone();
        key0 = (char[])key0.clone();
        key0[0] = (char)(key0[0] ^ key2);
        key3[2] = (char)(key3[2] + idx);
        char[] decrypted = new char[data.length];
        for (int i = 0; i < decrypted.length; i++) {
            CharArrayMixer.mix(key0, key3, i);
            decrypted[i] = (char)(data[i] ^ key0[(i + 0x3) % 4] ^ xorKey ^ xorSeed ^ xorChar);
        }
        return new String(decrypted);
    }
}
