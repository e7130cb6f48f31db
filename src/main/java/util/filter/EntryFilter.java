/*
 * Rejects configuration maps whose entries hit blocked tokens. The static block fills two token
 * arrays by XOR-decoding slices of one shared character table, and two getters expose those arrays
 * as list views. removeMatchingEntries checks each entry against both lists and throws on the
 * first hit. initKey has to run before any decode call.
 */
package util.filter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import util.config.ConfigValue;

/**
 * Checks configuration entries against fixed lists of blocked tokens.
 * The token lists are kept as encoded strings and decoded when the class loads.
 */
public final class EntryFilter {
  /**
   * Holds 27 tokens decoded from keyChars[37..288]; getKeyTokens returns this array, so these are
   * matched against whole keys, ignoring case.
   */
  private static final String[] valueTokens;
  private static final String[] keyTokens;

  static {
    initKey();
    valueTokens = new String[]{
        decode(6, (char) 0x4F81, 37).intern(),
        decode(14, (char) 0x0000, 43).intern(),
        decode(15, (char) 0xF344, 57).intern(),
        decode(15, (char) 0x0000, 72).intern(),
        decode(15, (char) 0x0000, 87).intern(),
        decode(13, (char) 0x007B, 102).intern(),
        decode(10, (char) 0x339C, 115).intern(),
        decode(14, (char) 0xD46E, 125).intern(),
        decode(12, (char) 0x5B78, 139).intern(),
        decode(4, (char) 0xB1B3, 151).intern(),
        decode(6, (char) 0x0000, 155).intern(),
        decode(4, (char) 0x0000, 161).intern(),
        decode(4, (char) 0x0000, 165).intern(),
        decode(8, (char) 0x65DF, 169).intern(),
        decode(17, (char) 0xF30B, 177).intern(),
        decode(13, (char) 0xDEBC, 194).intern(),
        decode(8, (char) 0x0A8F, 207).intern(),
        decode(19, (char) 0x0000, 215).intern(),
        decode(12, (char) 0x4C30, 234).intern(),
        decode(6, (char) 0xE85B, 246).intern(),
        decode(6, (char) 0xBE3A, 252).intern(),
        decode(5, (char) 0xD3FC, 258).intern(),
        decode(7, (char) 0x35D5, 263).intern(),
        decode(2, (char) 0x0000, 270).intern(),
        decode(7, (char) 0xDBBA, 272).intern(),
        decode(3, (char) 0x0000, 279).intern(),
        decode(7, (char) 0x0000, 282).intern()
    };

    // Each slice starts where the previous one ended (282 plus 7 is 289), so the table runs to
    // index 291, while indexes 0 to 36 feed the two exception messages.
    keyTokens = new String[]{
        decode(1, (char) 0x0000, 289).intern(),
        decode(1, (char) 0x0000, 290).intern(),
        decode(1, (char) 0x8DBE, 291).intern()
    };
  }

  /**
   * Declared without initializers, so the values initKey writes from the static block above are
   * not reset when these declarations are reached.
   */
  private static long keyMask;
  private static char[] keyChars;

  static void initKey() {
    keyMask = 16737610725051174L;
    keyChars = new char[]{};
  }

  private static String decode(int len, char adj, int off) {
    char[] chars = new char[len];
    for (int i = 0; i < len; i++) {
      // The long product i*keyMask is cut to its low 16 bits by the char cast; at i = 0 it is
      // zero, so the first character is keyChars[off] XOR adj.
      chars[i] = (char) (keyChars[off + i] ^ (i * keyMask) ^ adj);
    }
    return new String(chars);
  }

  public static final List<String> getValueTokens() {
    return Arrays.asList(keyTokens);
  }

  public static final List<String> getKeyTokens() {
    return Arrays.asList(valueTokens);
  }

  /**
   * Throws if any entry's key equals a blocked key token (ignoring case),
   * or if its key or value text contains a blocked value token.
   */
  public static final void removeMatchingEntries(Map<String, ConfigValue> map) {
    Iterator<Map.Entry<String, ConfigValue>> iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, ConfigValue> entry = iterator.next();

      for (String key : getKeyTokens()) {
        if (key.equalsIgnoreCase(entry.getKey())) {
          throw new IllegalArgumentException(decode(24, (char) 0x85E8, 0).intern());
        }
      }

      // Rebuilds the list view of the three one-character tokens on each pass and tests them as
      // substrings of key and value text; a null key or value throws NullPointerException here.
      for (int i = 0; i < getValueTokens().size(); i++) {
        if (entry.getKey().contains(getValueTokens().get(i)) || entry.getValue().toString().contains(getValueTokens().get(i))) {
          throw new IllegalArgumentException(decode(13, (char) 0x0000, 24).intern());
        }
      }
    }
  }
}
