/*
 * Encrypts and decrypts byte arrays with a DesEdeEngine wrapped in a BufferedCipher, keyed from a
 * CipherContext and an optional IV. encrypt and decrypt run the same steps: check the arguments,
 * compare the context's algorithm to a decoded constant, init, size the output with unwrapOffset,
 * then processBytes and doFinal. The static sequence and counter fields are shared by all
 * instances, and every method, decode included, rewrites them. So the branch a call takes depends
 * on all earlier calls. encrypt and getBlockSize rethrow any Throwable unchecked through
 * sneakyThrow.
 */
package util.cipher2;

import util.crypto2.BufferedCipher;
import util.codec3.DesEdeEngine;
import util.env.CipherException;
import util.crypto3.CipherMode;
import util.context.CipherContext;
import util.params.KeyParameter;
import util.params.KeyParameter2;
import util.cipher3.ByteCipher;
import util.t5.CharArrayMixer;

public class SymmetricCipher
  extends CipherMode
{
  /**
   * Set to an empty array by initTrapBytes during class initialisation; buildName reads its
   * entries.
   */
  private static byte[] trapBytes = null;
  // Counters that steer the branches below and the string decoding.
  private static int sequence;
  /**
   * Starts at 1; with this start getBlockSize computes 8 and then 116, both even.
   */
  private static int counter;
  /**
   * The three salts are fixed at class load and folded into every character decode produces.
   */
  private static char charSalt;
  private static long longSalt;
  private static int intSalt;
  /**
   * Stays 0 until the constructor sets it to 8.
   */
  private int blockSize = 0;

  static {
    // Runs first in the static block, so trapBytes is assigned before any method can read it.
    initTrapBytes();
    sequence = 0;
    counter = 1;
    charSalt = '\0';
    longSalt = 0L;
    intSalt = 883732785;
  }

  public SymmetricCipher(int blockSize)
  {
    // Only 4 is accepted, and it maps to a stored block size of 8; any other argument throws
    // CipherException.
    if (blockSize == 4) {
      this.blockSize = 8;
    } else {
      throw new CipherException(decode(1154245035, "", '\0', "", "").intern());
    }
  }

  @Override
  public int getBlockSize() {
    try {
      // Equals counter + 7, because (a ^ 7) + 2(a & 7) is a + 7; with counter 1 this gives 8,
      // which is even, so the else branch is taken.
      int next = (counter & ~7 | ~counter & 7) + ((counter & 7) << 1);
      // Keeps sequence in 0..127 while next is non-negative.
      sequence = next % 128;
      int size;
      if (next % 2 != 0) {
        size = this.blockSize;
        try {
          byte first = (byte) (trapBytes[0] - 1);
          byte second = trapBytes[0];
          ((Integer) Object.class.getMethod(buildName(first, second, second), (Class<?>[]) null)
              .invoke(null, (Object[]) null)).intValue();
        } catch (Throwable t) {
          // Reflective invoke wraps the target's exception in InvocationTargetException, so the
          // cause is rethrown to surface the original.
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          }
          throw t;
        }
      } else {
        size = this.blockSize;
      }
      // Equals counter + 115, since (a & b) + (a | b) = a + b.
      next = (counter & 0x73) + (counter | 0x73);
      sequence = next % 128;
      if (next % 2 == 0) {
        return size;
      }
      int trap = ((Object[]) null).length;
      return size;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public byte[] encrypt(CipherContext context, byte[] data, byte[] iv)
  {
    try {
      // counter + 11.
      int next = counter + 12 - 1;
      sequence = next % 128;
      if (context != null) {
        // Equals counter + 103, since -~x is x + 1.
        next = (counter & 0x67) - ~(counter | 0x67) - 1;
        sequence = next % 128;
        if (next % 2 != 0) {
          int trap = ((Object[]) null).length;
        }
        if (data != null) {
          if (context.isValid()) {
            int common = sequence & 0x27;
            int mixed = sequence ^ 0x27 | common;
            // common + mixed reduces to sequence + 39.
            next = (common ^ mixed) + ((mixed & common) << 1);
            counter = next % 128;
            // A wrong algorithm, like an invalid context, falls through to the exception at the
            // end of this block.
            if (context.getAlgorithm().equals(decode(0, "", '\u9143', "", "").intern())) {
              BufferedCipher cipher = new BufferedCipher(new DesEdeEngine());
              if (iv != null) {
                // With an IV the key is wrapped together with it; without one, the key alone
                // initialises the cipher.
                cipher.init(true, new KeyParameter2(new KeyParameter(context.getKey()), iv));
                next = (sequence ^ 0x2a) + ((sequence & 0x2a) << 1);
                // Adding next | 0xffffffff adds -1, so the total is sequence + 41.
                next = (next & ~0) + (next | 0xffffffff);
                counter = next % 128;
              } else {
                cipher.init(true, new KeyParameter(context.getKey()));
                // 2(a|b) - (a^b) = a + b, so this is counter + 87.
                next = ((counter | 0x57) << 1) - (counter ^ 0x57);
                sequence = next % 128;
              }
              // processBytes fills output from offset 0 and returns how many bytes it wrote, and
              // doFinal continues writing at that offset.
              byte[] output = new byte[cipher.unwrapOffset(data.length)];
              int length = cipher.processBytes(data, 0, data.length, output, 0);
              try {
                cipher.doFinal(output, length);
              } catch (Exception e) {
                // The buffer is zeroed before the exception so no partial result stays in it.
                ByteCipher.zeroFill(output);
                throw new CipherException(decode(0, "", '\u1cbd', "", "").intern(), e);
              }
              next = counter + 91;
              sequence = next % 128;
              if (next % 2 == 0) {
                return output;
              }
              try {
                byte first = (byte) (trapBytes[0] - 1);
                byte second = trapBytes[0];
                ((Integer) Object.class.getMethod(buildName(first, second, second), (Class<?>[]) null)
                    .invoke(null, (Object[]) null)).intValue();
                return output;
              } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                  throw cause;
                }
                throw t;
              }
            }
          }
          // Reached for an invalid context or a non-matching algorithm; a null context or null
          // data reaches the throw below instead.
          throw new IllegalArgumentException(decode(2125725343, "", '\0', "", "").intern());
        }
      }
      throw new IllegalArgumentException(decode(0, "", '\0', "", "").intern());
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Decodes an encoded string constant.
  private static String decode(int shift, String seed, char mask, String data, String key) {
    // Decoding also rewrites both shared counters, so each call shifts the branches of its caller.
    int next = sequence + 103;
    counter = next % 128;
    char[] keyChars = (char[]) (key != null ? key.toCharArray() : key);
    char[] dataChars = (char[]) (data != null ? data.toCharArray() : data);
    int index = 0;
    // The seed and key are cloned before being changed; mask alters the first seed char, and shift
    // is added to the third key char.
    char[] seedChars = ((char[]) (seed != null ? seed.toCharArray() : seed)).clone();
    char[] keyCopy = keyChars.clone();
    seedChars[0] = (char) (mask ^ seedChars[0]);
    keyCopy[2] += (char) shift;
    int length = dataChars.length;
    char[] out = new char[length];
    while (index < length) {
      next = counter + 23;
      sequence = next % 128;
      // The parity of counter + 23 picks the branch: the odd branch moves 14 positions, the even
      // branch moves one. In both, CharArrayMixer first updates the seed and key copies for this
      // index.
      if (next % 2 != 0) {
        CharArrayMixer.mix(seedChars, keyCopy, index);
        out[index] = (char) (int) ((dataChars[index] & seedChars[(index >>> 2) - 5] ^ longSalt) + intSalt - charSalt);
        index += 14;
        continue;
      }
      CharArrayMixer.mix(seedChars, keyCopy, index);
      out[index] = (char) (int) (dataChars[index] ^ seedChars[(index + 3) % 4] ^ longSalt ^ intSalt ^ charSalt);
      index++;
    }
    String result = new String(out);
    next = counter + 53;
    sequence = next % 128;
    if (next % 2 != 0) {
      int trap = ((Object[]) null).length;
      return result;
    }
    return result;
  }

  @Override
  public byte[] decrypt(CipherContext context, byte[] data, byte[] iv) {
    int current = sequence;
    // flipped + carry is (c ^ 0x55) + 2(c & 0x55), which is sequence + 85.
    int flipped = current & ~0x55 | ~current & 0x55;
    int carry = -(-((current & 0x55) << 1));
    int next = (flipped ^ carry) + ((carry & flipped) << 1);
    counter = next % 128;
    if (next % 2 == 0) {
      int trap = ((Object[]) null).length;
    }
    if (context != null) {
      // counter + 53.
      next = counter + 55 - 1 - 0 - 1;
      sequence = next % 128;
      if (data != null) {
        if (context.isValid()) {
          current = sequence;
          // Reduces to sequence + 45.
          next = (current ^ 0x2d) - ~-(-((current & 0x2d) << 1)) - 1;
          counter = next % 128;
          if (context.getAlgorithm().equals(decode(0, "", '\u9143', "", "").intern())) {
            BufferedCipher cipher = new BufferedCipher(new DesEdeEngine());
            if (iv != null) {
              // Same setup as encrypt, but false selects decryption.
              cipher.init(false, new KeyParameter2(new KeyParameter(context.getKey()), iv));
              current = counter;
              int combined = current | 0x3d;
              // 2(a|b) - (a^b) gives counter + 61.
              next = (combined << 1) - (~(current & 0x3d) & combined);
              sequence = next % 128;
            } else {
              cipher.init(false, new KeyParameter(context.getKey()));
              current = sequence;
              int common = current & 0x7b;
              int doubled = (current ^ 0x7b | common) << 1;
              int negated = -((current | 0x7b) & ~common);
              // doubled is 2(c | 0x7b) and negated is -(c ^ 0x7b), so the sum is sequence + 123.
              next = (doubled ^ negated) + ((negated & doubled) << 1);
              counter = next % 128;
            }
            byte[] output = new byte[cipher.unwrapOffset(data.length)];
            int length = cipher.processBytes(data, 0, data.length, output, 0);
            try {
              cipher.doFinal(output, length);
            } catch (Exception e) {
              ByteCipher.zeroFill(output);
              throw new CipherException(decode(0, "", '\u1cbd', "", "").intern(), e);
            }
            next = sequence + 61 - 1;
            // ~x + 2x is x - 1, so counter becomes (sequence + 59) % 128.
            next = ~next + ((next & ~0) << 1);
            counter = next % 128;
            return output;
          }
        }
        throw new IllegalArgumentException(decode(2125725343, "", '\0', "", "").intern());
      }
    }
    throw new IllegalArgumentException(decode(0, "", '\0', "", "").intern());
  }

  // Builds a method name from the trap byte table.
  @SuppressWarnings("deprecation")
  private static String buildName(byte offset, short start, int count) {
    // Reading starts at offset + 4, and count 0 yields an 8-byte name; each next byte is the
    // previous value plus table[position] + 3.
    int position = offset + 4;
    int size = count * 2 + 8;
    byte[] table = trapBytes;
    int value = 104 - start * 3;
    byte[] bytes = new byte[size];
    int index = 0;
    if (table == null) {
      value = value + size + 3;
    }
    while (true) {
      bytes[index] = (byte) value;
      position++;
      if (++index == size) {
        // The deprecated hibyte constructor with 0 maps each byte to a char whose high byte is
        // zero.
        return new String(bytes, 0);
      }
      value = value + table[position] + 3;
    }
  }

  private static void initTrapBytes() {
    trapBytes = new byte[]{};
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so any Throwable is rethrown as is, checked or not; the
    // RuntimeException return type lets callers write throw sneakyThrow(t).
    throw (T) thrown;
  }

}
