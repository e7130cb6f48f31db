/*
 * A growable list of objects backed by an array whose capacity grows in steps of ten, with
 * synchronized size, get, add and clear. add calls ensureCapacity, which sizes the new array with
 * computeCapacity and moves the contents with resize. get bounds-checks through checkIndex before
 * casting through elementAt. copy builds a read-only snapshot through the private constructor.
 * Static helpers, prepared in the static initializer, build the exception messages by passing
 * decodeString results into decodeText.
 */
package util.errors;

import util.text.CharShuffler;

public class ObjectList<E> {
private static char[] decodeTable;
   private static int decodeKey;
   private static boolean decodeFlag;
   private static boolean decodeReverse;
   private static char textMask;
   private static int textMaskInt;
   private static long textMaskLong;
   static {
   // The table and key must be set before any decodeString call, so this runs first in the
   // initializer.
   initDecodeTables();
   textMask = '\ud4a0';
   textMaskInt = 0;
   textMaskLong = 0L;
   }
   static void initDecodeTables() {
   decodeKey = 147;
   decodeTable = new char[] {  };
   decodeFlag = true;
   decodeReverse = true;
   }
   /**
    * The unchecked generic cast lets any Throwable, checked ones included, leave without being
    * declared. The declared return type lets callers write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
   throw (T) t;
   }
   // Decodes data by XOR with a key that is reshuffled for every character.
   private static String decodeText(String keyText, String seedText, char keyMask, String data, int seedOffset) {
   char[] dataChars = data != null ? data.toCharArray() : null;
   char[] seedChars = seedText != null ? seedText.toCharArray() : null;
   char[] keyChars = keyText != null ? keyText.toCharArray() : null;
   // CharShuffler.shuffle changes key in place for each character, so the work is done on copies.
   char[] key = keyChars.clone();
   char[] seed = seedChars.clone();
   key[0] = (char) (keyMask ^ key[0]);
   seed[2] = (char) (seed[2] + (char) seedOffset);
   int len = dataChars.length;
   char[] res = new char[len];
   for (int i = 0; i < len; i++) {
   CharShuffler.shuffle(key, seed, i);
   // Output character i is XORed with key slot (i + 3) % 4, so the key needs at least four
   // characters. For example, i = 0 uses key[3] and i = 1 uses key[0].
   res[i] = (char) (dataChars[i] ^ key[(i + 3) % 4] ^ textMaskLong ^ textMaskInt ^ textMask);
   }
   return new String(res);
   }
/**
 * Only the private constructor sets this, and copy() is its only caller. add and clear then throw
 * UnsupportedOperationException.
 */
private boolean readOnly = false;
   private Object[] elements;
   /**
    * Slots from size up to elements.length hold null, because add fills them in order and clear
    * nulls them.
    */
   private int size;

   public ObjectList() {
      this(10);
   }

   public ObjectList(int capacity) {
      // Capacity is rounded up, so 25 gives 30 and 0 gives 10. A negative value throws
      // IllegalArgumentException.
      elements = new Object[computeCapacity(capacity)];
   }

   // read only
   private ObjectList(boolean readonly, Object[] elements) {
      if (elements == null) {
         throw new IllegalArgumentException();
      }
      this.readOnly = readonly;
      this.size = elements.length;
      // The array passed in is copied, and the capacity equals its length, leaving no spare room.
      this.elements = new Object[this.size];
      copyElements(elements, 0, this.elements, 0, this.elements.length);
      
   }

   private String indexMessage(int index) {
      return (decodeText(decodeString(null, null, "", 127).intern(), decodeString(null, null, "", 127).intern(), '\0', decodeString(null, null, "", 127).intern(), 1089220147).intern()+index+decodeText(decodeString(null, null, "", 127).intern(), decodeString(null, null, "", 127).intern(), '\0', decodeString(null, null, "", 127).intern(), 0).intern()+size);
   }

   private void checkIndex(int index) {
      if (index >= size) {
         throw new IndexOutOfBoundsException(indexMessage(index));
      }
   }

   private void ensureCapacity(int minCap) {
      // With length 10 and size 10, add asks for 11. computeCapacity gives 20, and resize copies
      // all ten slots across.
      if (minCap - elements.length > 0) {
         int minCapacity = computeCapacity(minCap);
         resize(minCapacity, elements.length);
      }
   }

   // Rounds up to the next multiple of 10, at least 10.
   private int computeCapacity(int minCap) {
      if (minCap<0) {
         throw new IllegalArgumentException(decodeText(decodeString(null, null, "", 127).intern(), decodeString(null, null, "", 127).intern(), '\u43b6', decodeString(null, null, "", 127).intern(), 0).intern()+minCap);
      }
      // For minCap 25 the loop goes 10, 20, 30 and returns 30.
      int capacity = 10;
      while (capacity < minCap)
            capacity += 10;
      return capacity;
   }

   public synchronized int size() {
      return size;
   }

   public synchronized E get(int index) {
      checkIndex(index);
      final E res = elementAt(index);
      return res;
   }

   public synchronized boolean add(E e) {
      if (readOnly) {
         throw new UnsupportedOperationException();
      }
      ensureCapacity(size + 1);
      // The post-increment stores e at the old size and then counts it.
      elements[size++] = e;
      return true;
   }

   public synchronized void clear() {
      if (readOnly) {
         throw new UnsupportedOperationException();
      }
      // Clearing the slots drops references to the removed objects. The array keeps its current
      // capacity.
      for (int i = 0; !(i >= size); i++) {
         elements[i] = null;
      }

      size = 0;
   }

   @SuppressWarnings("unchecked")
   E elementAt(int index) {
      return (E) elements[index];
   }

   private void copyElements(Object src, int srcPos, Object dest, int destPos, int length) {
      Object[] fromElements = (Object[]) src;
      Object[] toElements = (Object[]) dest;
      for (int i = 0; i < length; ++i) {
         toElements[destPos + i] = fromElements[srcPos + i];
      }
   }

   private void resize(int cap, int len) {
      Object[] newList = new Object[cap];
      // len is the old array length, so every old slot is carried into the larger array.
      copyElements(elements, 0, newList, 0, len);
      elements = newList;
   }

   public ObjectList<E> copy() {
      int count = size;
      Object[] newList = new Object[count];
      copyElements(elements, 0, newList, 0, count);
      // The snapshot gets its own array sized exactly to count, so later adds to this list do not
      // show in it.
      ObjectList<E> subList = new ObjectList<E>(true, newList);
      return subList;
   }

   // Looks every character up in the decode table, reading the input back to front.
   private static String decodeString(String text, int[] codes, String bytesText, int offset) {
      try {
         byte[] t = bytesText != null ? bytesText.getBytes("") : null;
         char[] p = text != null ? text.toCharArray() : null;
         char[] d = decodeTable;
         int j = decodeKey;
         // decodeFlag picks the byte input, decodeReverse picks the char input, and otherwise the
         // int codes are used. Each output character is a table entry minus decodeKey. Output
         // index 0 comes from the last input element.
         if (decodeFlag) {
            int len = t.length;
            char[] res = new char[len];
            for (int i = 0; !(i >= len); i++) {
               res[i] = (char)(d[t[len - 1 - i] + offset] - j);
            }

            return new String(res);
         }
         if (decodeReverse) {
            int len = p.length;
            char[] res = new char[len];
            for (int i = 0; (i < len); i++) {
               res[i] = (char)(d[p[len - 1 - i] - offset] - j);
            }

            return new String(res);
         }
         int len = codes.length;
         char[] res = new char[len];
         for (int i = 0; !(i >= len); i++) {
            res[i] = (char)(d[codes[len - 1 - i] - offset] - j);
         }

         return new String(res);
      } catch (Throwable x) {
         // Any failure, checked or not, is rethrown unchanged.
         throw rethrow(x);
      }
   }

}
