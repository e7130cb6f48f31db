/*
 * Builds an identifying byte string for the current Android device and hands it out through the
 * ByteSupplier interface. readBytes calls collectBytes, which calls readDeviceString and copies
 * the UTF-8 bytes of its result into a fresh array. readDeviceString gets a Context from
 * NativeLoader. On API 23 and newer it runs a reflective check first, and then joins a string read
 * from a context service with a Settings.Secure value. Every class and method name is rebuilt at
 * run time by three decoders from static tables, so the static initializer must fill those tables
 * before any instance method runs.
 */
package util.device;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import util.support.NativeLoader;
import util.serial.ByteSupplier;

public final class DeviceIdProvider implements ByteSupplier {
   private static final byte[] $byteTable;
   private static byte[] $byteTableH = null;
   // Counters only feed the opaque branch conditions below.
   private static int $counterA = 0;
   private static int $counterB = 1;
   /**
    * Character source for decodeChars; segments are read back to back at offsets 0, 35, 99 and
    * 104, so editing one segment shifts the others.
    */
   private static char[] $keyChars;
   /**
    * Per-position multiplier in decodeChars; only the low 16 bits of each product survive the char
    * cast.
    */
   private static long $keySeed;
   private static int $tableKey;
   /**
    * Lazily created singleton, written and read only under getInstance's class lock.
    */
   private static DeviceIdProvider instance = null;

   static {
      // Both tables must exist before any decode call, which is why they are built first in the
      // static block.
      initTableH();
      $counterA = 0;
      $counterB = 1;
      initKeyChars();
      $byteTable = new byte[]{};
      $tableKey = 235;
      int step = $counterA + 47;
      $counterB = step % 128;
      if ((step % 2 != 0 ? 1 : 0) != 1) {
         try {
            ((DeviceIdProvider) null).superHashCode();
         } catch (Throwable error) {
            throw error;
         }
      }
   }

   /**
    * Private so that instances come only from getInstance.
    */
   private DeviceIdProvider() {
   }

   // Decodes a string from $keyChars with the given key.
   private static String decodeChars(char key, int offset, int length) {
      // Each counter update takes the value mod 128, so the counters stay in 0..127.
      int step = $counterB + 11;
      $counterA = step % 128;
      int parity = step % 2;
      char[] chars = new char[length];
      for (int index = 0; (index < length ? 1 : 0) != 0; index++) {
         // The long product index * $keySeed is XORed in and cut to 16 bits; at index 0 the term
         // is zero, so the first char is just $keyChars[offset] ^ key.
         chars[index] = (char) (int) ($keyChars[offset + index] ^ index * $keySeed ^ key);
      }
      String result = new String(chars);
      int step2 = $counterB + 107;
      $counterA = step2 % 128;
      int parity2 = step2 % 2;
      return result;
   }

   private String readDeviceString() {
      try {
         int counter = $counterA;
         // ((c | b) << 1) - (c ^ b) equals c + b, so this is $counterA + 117; with $counterA at 0
         // it gives 234 - 117 = 117.
         int step = ((counter | 0x75) << 1) - (counter ^ 0x75);
         $counterB = step % 128;
         int parity = step % 2;
         Context context = NativeLoader.getContext();
         // The reflective check only runs on API 23 and above; older devices go straight to
         // reading the string.
         if ((Build.VERSION.SDK_INT >= 23 ? 77 : 7) != 7) {
            int step2 = $counterA + 75;
            $counterB = step2 % 128;
            String argument = (step2 % 2 == 0 ? 7 : 91) != 91 ? decodeChars('\u7d6f', 0, 115).intern() : decodeChars('\u7d6f', 0, 35).intern();
            int checkResult;
            try {
               Object[] args = new Object[2];
               args[1] = argument;
               args[0] = context;
               Class<?> targetClass = Class.forName(decodeFromTable((short) (byte) $byteTable[30], (byte) $byteTable[21], (int) (byte) $byteTable[30]));
               String methodName = decodeFromTable((short) (byte) $byteTable[121], (byte) $byteTable[37], (int) (byte) $byteTable[16]);
               Class[] paramTypes = new Class[2];
               byte first = (byte) -$byteTableH[2];
               byte second = (byte) 0;
               paramTypes[0] = Class.forName(decodeFromTableH((short) first, (int) second, (byte) (second + 1)));
               paramTypes[1] = String.class;
               checkResult = (Integer) targetClass.getMethod(methodName, paramTypes).invoke(null, args);
            } catch (Throwable error) {
               // Reflection wraps failures, so a decoded no-arg method is invoked on the throwable
               // and any non-null result is rethrown in place of the wrapper. If that lookup
               // itself fails, the inner failure's cause is thrown instead.
               Throwable cause;
               try {
                  Class<Throwable> throwableClass = Throwable.class;
                  byte index = (byte) $byteTableH[13];
                  cause = (Throwable) throwableClass.getMethod(decodeFromTableH((short) index, (int) (byte) (index | 8), (byte) 0), null)
                        .invoke(error, null);
               } catch (Throwable inner) {
                  Throwable innerCause = inner.getCause();
                  if (innerCause != null) {
                     throw innerCause;
                  }
                  throw inner;
               }
               if (cause != null) {
                  throw cause;
               }
               throw error;
            }
            if (checkResult != 0) {
               throw new SecurityException(decodeChars('\u8764', 35, 64).intern());
            }
         }
         // A decoded 5-char name is passed to a context method found by reflection, and its result
         // becomes the service object.
         String name = decodeChars('\u0de7', 99, 5).intern();
         byte tableIndex;
         byte tableLength;
         Object service;
         try {
            Object[] args = {name};
            byte first = (byte) -$byteTableH[2];
            tableIndex = (byte) 0;
            tableLength = (byte) (tableIndex + 1);
            service = Class.forName(decodeFromTableH((short) first, (int) tableIndex, tableLength))
                  .getMethod(decodeFromTableH((short) (byte) $byteTableH[6], (int) (byte) $byteTableH[13], tableIndex), String.class).invoke(context, args);
         } catch (Throwable error) {
            // The underlying exception is rethrown rather than the reflection wrapper, so callers
            // see the real failure.
            Throwable cause = error.getCause();
            if (cause != null) {
               throw cause;
            }
            throw error;
         }
         // Equivalent to $counterB + 59.
         int step3 = $counterB + 60 - 1;
         $counterA = step3 % 128;
         int parity3 = step3 % 2;
         String prefix;
         int nullFlag;
         try {
            byte first = (byte) $byteTable[58];
            byte base = $byteTable[1];
            // ((base | -1) << 1) - ~base reduces to base - 1; for base 5 that is -2 - (-6) = 4.
            Class<?> serviceClass = Class.forName(decodeFromTable((short) first, (byte) (((base | 0xffffffff) << 1) - ~base), (int) (byte) $byteTable[30]));
            byte seed = $byteTable[85];
            // (seed & 1) + (seed | 1) equals seed + 1; the no-arg method found here is called on
            // the service to get the prefix.
            prefix = (String) serviceClass.getMethod(decodeFromTable((short) (byte) ((seed & 1) + (seed | 1)), (byte) ($tableKey & 0x15c),
                  (int) (byte) $byteTable[58]), null).invoke(service, null);
            // Records whether the prefix came back null; the marker 57 means non-null.
            nullFlag = prefix == null ? 66 : 57;
         } catch (Throwable error) {
            Throwable cause;
            try {
               Class<Throwable> throwableClass = Throwable.class;
               byte index = (byte) $byteTableH[13];
               cause = (Throwable) throwableClass.getMethod(decodeFromTableH((short) index, (int) (byte) (index | 8), tableIndex), null).invoke(error, null);
            } catch (Throwable inner) {
               Throwable innerCause = inner.getCause();
               if (innerCause != null) {
                  throw innerCause;
               }
               throw inner;
            }
            if (cause != null) {
               throw cause;
            }
            throw error;
         }
         if (nullFlag != 57) {
            int step4 = $counterB + 71;
            $counterA = step4 % 128;
            int parity4 = step4 % 2;
            prefix = "";
         }
         ContentResolver resolver;
         try {
            Class<?> contextClass = Class.forName(decodeFromTableH((short) (byte) -$byteTableH[2], (int) tableIndex, tableLength));
            byte offset = (byte) $byteTableH[7];
            resolver = (ContentResolver) contextClass.getMethod(decodeFromTableH((short) tableIndex, (int) offset, (byte) (offset - 5)), null)
                  .invoke(context, null);
         } catch (Throwable error) {
            Throwable cause = error.getCause();
            if (cause != null) {
               throw cause;
            }
            throw error;
         }
         // If Settings.Secure has no value for the decoded key, getString returns null and Java
         // concatenation appends the literal text "null".
         String result = prefix + Settings.Secure.getString(resolver, decodeChars('\0', 104, 10).intern());
         int step5 = $counterB + 86 - 1;
         $counterA = step5 % 128;
         if ((step5 % 2 != 0 ? 53 : 55) != 53) {
            return result;
         }
         try {
            int trap = 16 / 0;
            return result;
         } catch (Throwable error) {
            throw error;
         }
      } catch (Throwable undeclared) {
         // sneakyThrow lets checked exceptions from the reflective calls leave this method without
         // a throws clause.
         throw sneakyThrow(undeclared);
      }
   }

   /**
    * Synchronized so that concurrent first calls create a single instance.
    */
   public static synchronized DeviceIdProvider getInstance() {
      int step = $counterA + 65;
      $counterB = step % 128;
      if ((step % 2 == 0 ? 1 : 0) != 1) {
         if (instance != null) {
            return instance;
         }
      } else {
         DeviceIdProvider current = instance;
         try {
            int length = ((Object[]) null).length;
         } catch (Throwable error) {
            throw error;
         }
         if (current != null) {
            return instance;
         }
      }
      instance = new DeviceIdProvider();
      int step2 = $counterA + 47;
      $counterB = step2 % 128;
      if (step2 % 2 == 0) {}
      return instance;
   }

   /**
    * Each call reads the device string again; nothing is cached between calls.
    */
   private byte[] collectBytes() {
      try {
         int step = $counterB + 72 - 1;
         $counterA = step % 128;
         byte[] copy;
         int length;
         byte[] bytes;
         int targetOffset;
         if ((step % 2 != 0 ? 1 : 84) != 84) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            bytes = readDeviceString().getBytes();
            copy = new byte[bytes.length];
            length = bytes.length;
            targetOffset = 1;
         } else {
            bytes = readDeviceString().getBytes();
            copy = new byte[bytes.length];
            length = bytes.length;
            targetOffset = 0;
         }
         int step2 = $counterA + 13;
         $counterB = step2 % 128;
         if (step2 % 2 == 0) {}
         // Reflective copy of the string bytes into the result array.
         try {
            // Arguments in order: source, source offset 0, destination, destination offset,
            // length. They are passed to a static five-parameter method resolved by decoded class
            // and method names.
            Object[] args = new Object[5];
            args[4] = length;
            args[3] = targetOffset;
            args[2] = copy;
            args[1] = 0;
            args[0] = bytes;
            byte seed = $byteTable[89];
            Class.forName(decodeFromTable((short) (byte) (~seed + ((seed & ~0) << 1)), (byte) $byteTable[30], (int) (byte) $byteTable[18]))
                  .getMethod(decodeFromTable((short) (byte) 31, (byte) 82, (int) (byte) $byteTable[30]), Object.class, int.class,
                  Object.class, int.class, int.class).invoke(null, args);
         } catch (Throwable error) {
            Throwable cause;
            try {
               Class<Throwable> throwableClass = Throwable.class;
               byte index = (byte) $byteTableH[13];
               cause = (Throwable) throwableClass.getMethod(decodeFromTableH((short) index, (int) (byte) (index | 8), (byte) 0), null).invoke(error, null);
            } catch (Throwable inner) {
               Throwable innerCause = inner.getCause();
               if (innerCause != null) {
                  throw innerCause;
               }
               throw inner;
            }
            if (cause != null) {
               throw cause;
            }
            throw error;
         }
         int step3 = $counterB + 48 - 1;
         $counterA = step3 % 128;
         if ((step3 % 2 != 0 ? 9 : 64) != 64) {
            try {
               ((DeviceIdProvider) null).superHashCode();
               return copy;
            } catch (Throwable error) {
               throw error;
            }
         }
         return copy;
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   @Override
   public byte[] readBytes() {
      int step = $counterB + 76 - 1;
      $counterA = step % 128;
      int parity = step % 2;
      byte[] bytes = collectBytes();
      int step2 = $counterA + 19;
      $counterB = step2 % 128;
      if ((step2 % 2 == 0 ? 46 : 10) != 46) {
         return bytes;
      }
      try {
         int trap = 32 / 0;
         return bytes;
      } catch (Throwable error) {
         throw error;
      }
   }

   // Decodes a string from $byteTable as running sums.
   private static String decodeFromTable(short lengthKey, byte startKey, int valueKey) {
      // The string has 40 - lengthKey chars, and the first is valueKey + 97. Each later char adds
      // table[index] - 1, with index starting at startKey + 4; lengthKey 37 yields three chars and
      // reads two deltas.
      int length = 40 - lengthKey;
      int index = startKey + 4;
      int value = valueKey + 97;
      byte[] table = $byteTable;
      byte[] out = new byte[length];
      int last = length - 1;
      int zero = 0;
      int position;
      if ((table == null ? 1 : 0) != 0) {
         int step = $counterA + 7;
         $counterB = step % 128;
         int parity = step % 2;
         int step2 = $counterA + 119;
         $counterB = step2 % 128;
         int parity2 = step2 % 2;
         value = index + value - 1;
         position = -1;
         index++;
      } else {
         position = -1;
      }
      while (true) {
         position++;
         out[position] = (byte) value;
         if (position == last) {
            // The hibyte constructor maps each byte to a char with a zero high byte, so values
            // 0..255 pass through unchanged.
            String result = new String(out, 0);
            int step = $counterB + 117;
            $counterA = step % 128;
            if ((step % 2 != 0 ? 1 : zero) != 1) {
               return result;
            }
            try {
               ((DeviceIdProvider) null).superHashCode();
               return result;
            } catch (Throwable error) {
               throw error;
            }
         }
         byte delta = table[index];
         int step = $counterA + 103;
         $counterB = step % 128;
         int parity = step % 2;
         int step2 = $counterA + 119;
         $counterB = step2 % 128;
         int parity2 = step2 % 2;
         value = value + delta - 1;
         index++;
      }
   }

   // Decodes a string from $byteTableH as running sums.
   private static String decodeFromTableH(short indexKey, int lengthKey, byte valueKey) {
      // The length is 23 - lengthKey and the first value is 103 - 6 * valueKey, so valueKey 0
      // starts at 103 and valueKey 1 at 97.
      int index = 47 - indexKey;
      int value = 103 - valueKey * 6;
      int length = 23 - lengthKey;
      byte[] table = $byteTableH;
      byte[] out = new byte[length];
      int position;
      if (table == null) {
         value = index + value - 8;
         position = 0;
      } else {
         position = 0;
      }
      while (true) {
         out[position] = (byte) value;
         if (++position == length) {
            return new String(out, 0);
         }
         // The index advances before each read, so the first delta comes from table[48 -
         // indexKey], and each step adds table[index] - 8.
         index++;
         value = value + table[index] - 8;
      }
   }

   private static void initTableH() {
      $byteTableH = new byte[]{};
   }

   static void initKeyChars() {
      $keyChars = new char[]{};
      // The seed is reset together with the characters, because decodeChars needs both for every
      // decode.
      $keySeed = -7787817789084929590L;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private int superHashCode() {
      return super.hashCode();
   }
}
