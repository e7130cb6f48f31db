/*
 * Holds a per-name key hierarchy and uses it to encrypt and decrypt byte arrays. store or storeAll
 * must run first: loadKeyMaterial creates or reopens a keyStore record of a random 64-byte master
 * key plus a sealed 16-byte secret. The recovered secret is then combined with 16-byte slices of
 * the master key to derive a main key and, in storeAll only, a source key and a supplier key. Keys
 * stay masked in fields, and each operation unmasks fresh copies and wipes them afterwards. Every
 * method rewrites the static cycle and phase counters, which all instances share.
 */
package util.codec;

import android.content.Context;

import java.nio.ByteBuffer;

import util.cipher.CipherUtils;
import util.cipher.Digester;
import util.crypto5.CipherException;
import util.crypto.Mode;
import util.support.NativeLoader;
import util.device.DeviceIdProvider;
import util.serial.ByteSource;
import util.serial.ByteSupplier;
import util.support.ByteUtils;
import util.guard.IntegrityCheck;

/**
 * Created per storage name; no key field is set until store or storeAll succeeds, and the
 * encryption and decryption methods read those fields.
 */
class SecureStorage {
   /**
    * Byte table read by decodeBytes; entries picked from it give the start values and lengths that
    * build class and method names for the reflective calls.
    */
   private static byte[] lookupTableA = null;
   /**
    * Packed text read by decodeChars, filled once by initDecodeChars with 522 chars; callers
    * address it in adjacent slices, e.g. start 443 with length 79 ends exactly at 522.
    */
   private static char[] encodedChars;
   /**
    * Multiplied by the char index and XORed into each encoded char in decodeChars; only the low 16
    * bits survive the cast to char.
    */
   private static long charKey;
   /**
    * Byte table for decodeStrings, which supplies the reflective names used in loadKeyMaterial and
    * rethrowCause.
    */
   private static byte[] lookupTableB = null;
   // Control-flow state shared by all methods; its parity selects the branches below.
   private static int cycle;
   /**
    * Starts at 1 while cycle starts at 0; every update adds a positive constant to the other
    * counter (forms such as (x & m) + (x | m) reduce to x + m) and keeps the result modulo 128, so
    * both stay in 0..127.
    */
   private static int phase;
   /**
    * mixBlocks XORs this label byte by byte with MAIN_LABEL_MASK to form the head of the main-key
    * salt, so the mask must be at least as long as the label.
    */
   private static final byte[] MAIN_LABEL;
   private static final byte[] MAIN_LABEL_MASK;
   /**
    * Source-key counterpart of the main label pair, used by loadWithProvider.
    */
   private static final byte[] SOURCE_LABEL;
   private static final byte[] SOURCE_LABEL_MASK;
   /**
    * Supplier-key counterpart of the main label pair, used by loadWithLicense.
    */
   private static final byte[] SUPPLIER_LABEL;
   private static final byte[] SUPPLIER_LABEL_MASK;
   /**
    * Turned into the String key under which the master record is written, read, checked and
    * updated in keyStore.
    */
   private static final byte[] STORE_KEY;
   /**
    * Appended both to the password and to the salt of the main-key derivation; SOURCE_INFO and
    * SUPPLIER_INFO do the same for their keys.
    */
   private static final byte[] MAIN_INFO;
   private static final byte[] SOURCE_INFO;
   private static final byte[] SUPPLIER_INFO;
   /**
    * Random mask created together with sourceKey; the sourceKey field holds only the masked value,
    * and ByteUtils.unmask with this mask gives the working key.
    */
   private byte[] sourceKeyMask;
   private byte[] supplierKeyMask;
   /**
    * 64 random bytes kept unmasked: bytes 0-15 salt applyCipher, 16-31 the main-key salt, 32-47
    * the source-key salt and 48-63 the supplier-key salt. The same bytes sit at the front of the
    * keyStore record.
    */
   private byte[] masterKey;
   /**
    * Holds the derived main key XORed with mainKeyPad; decryptE removes the pad on a copy.
    */
   private byte[] mainKey;
   private byte[] sourceKey;
   private byte[] supplierKey;
   /**
    * Random pad as long as mainKey, drawn anew on every deriveMainKey call.
    */
   private byte[] mainKeyPad;
   /**
    * Backing store for the master record, bound to the name given to the constructor.
    */
   private SecureKeyStore keyStore;

   static {
      // The counters are assigned after table B is built and before initLookupTableA runs, because
      // initLookupTableA reads phase to update cycle.
      initLookupTableB();
      cycle = 0;
      phase = 1;
      initDecodeChars();
      initLookupTableA();
      MAIN_LABEL = new byte[]{};
      MAIN_LABEL_MASK = new byte[]{};
      SOURCE_LABEL = new byte[]{};
      SOURCE_LABEL_MASK = new byte[]{};
      SUPPLIER_LABEL = new byte[]{};
      SUPPLIER_LABEL_MASK = new byte[]{};
      STORE_KEY = new byte[]{};
      // Each of the three derivations takes its info block from Tables.
      MAIN_INFO = Tables.primary;
      SOURCE_INFO = Tables.secondary;
      SUPPLIER_INFO = Tables.tertiary;
      int next = phase + 21;
      cycle = next % 128;
      if (next % 2 != 0) {
         ((SecureStorage) null).hashCode();
      }
   }

   /**
    * Binds this instance to the keyStore for name; a CipherException from SecureKeyStore
    * propagates to the caller.
    */
   SecureStorage(String name) throws CipherException {
      keyStore = new SecureKeyStore(name);
   }

   /**
    * Rebuilds length chars from encodedChars starting at start: on the branch taken when phase +
    * 43 is even, char i is encoded[start + i] XOR i * charKey XOR key, cut to 16 bits. Callers
    * pass adjacent slices, e.g. 72 with length 26 ends where 98 begins, and intern the result
    * before using it as a message or name.
    */
   private static String decodeChars(int start, char key, int length) {
      int next = cycle + 117;
      phase = next % 128;
      int index = 0;
      char[] buffer = new char[length];
      while (index < length) {
         int step = phase + 43;
         cycle = step % 128;
         if (step % 2 == 0) {
            buffer[index] = (char) (int) (encodedChars[start + index] ^ index * charKey ^ key);
            index++;
            continue;
         }
         buffer[index] = (char) (int) (encodedChars[start << index] * (index % charKey) % key);
         index += 94;
      }
      return new String(buffer);
   }

   /**
    * Derives a key from data with Digester.deriveKey, salted with the first 16 bytes of key, which
    * at every call site is masterKey. The mode sets the work factor: LOW gives 3 iterations,
    * MEDIUM and a null mode keep 5000, HIGH gives 8000, and any other constant fails with code
    * 10902. The same data, master key and mode give the same result, which is what lets a sealed
    * secret be reopened later.
    */
   private byte[] applyCipher(byte[] data, byte[] key, Mode type) throws CipherException {
      int next = cycle + 126 - 1;
      phase = next % 128;
      int saltLength = 16;
      byte[] salt;
      if (next % 2 == 0) {
         salt = new byte[113];
         saltLength = 0;
      } else {
         salt = new byte[16];
      }
      int mixed = (phase ^ 0xf) + ((phase & 0xf) << 1);
      cycle = mixed % 128;
      // Copies saltLength bytes from the front of key, so key must hold at least 16 bytes.
      transfer(key, 0, salt, 0, saltLength);
      int iterations = 5000;
      if (type == null) {
         int step = (cycle & 0x49) + (cycle | 0x49);
         phase = step % 128;
      } else {
         switch (type) {
            case LOW: {
               int step = phase + 27;
               cycle = step % 128;
               iterations = 3;
               break;
            }
            case MEDIUM: {
               int step = ((cycle | 0x57) << 1) - (cycle ^ 0x57);
               phase = step % 128;
               break;
            }
            case HIGH:
               iterations = 8000;
               break;
            default:
               throw new CipherException(decodeChars(0, '\0', 72).intern(), 10902);
         }
      }
      // 128 is passed as the requested output size of the derivation.
      return Digester.deriveKey(data, salt, iterations, 128);
   }

   /**
    * Returns the 16-byte secret that every derived key rests on. A null or empty factory payload
    * fails with code 10311. The context, and a handle for name obtained from it, are looked up
    * reflectively; if either is missing the result is an empty array and masterKey is left
    * unchanged. Otherwise a boolean from the handle decides between creating a new record and
    * reopening the stored one. Every failure, checked or not, leaves through sneakyThrow.
    */
   private byte[] loadKeyMaterial(String name, Settings2 factory) throws CipherException {
      try {
         int next = phase + 92 - 1;
         cycle = next % 128;
         byte[] payload = ((Settings2) factory).getPayload();
         if (payload != null) {
            int step = (cycle ^ 0x7d) + ((cycle & 0x7d) << 1);
            phase = step % 128;
            if (payload.length != 0) {
               String storeKey = new String(STORE_KEY);
               Context context = NativeLoader.getContext();
               if (context != null) {
                  Object handle;
                  boolean found;
                  try {
                     Object[] args = {name};
                     // Class and method names come from decodeStrings; a failing reflective call
                     // is rethrown as its cause when it has one.
                     Class<?> contextClass = Class.forName(decodeStrings((short) (byte) (lookupTableB[38] + 1),
                           (int) (byte) -lookupTableB[38], (int) (byte) lookupTableB[38]));
                     byte methodKey = (byte) lookupTableB[5];
                     handle = contextClass.getMethod(decodeStrings((short) methodKey, (int) (byte) (methodKey - 2),
                           (int) (byte) -lookupTableB[30]), String.class).invoke(context, args);
                     found = handle != null;
                  } catch (Throwable thrown) {
                     Throwable cause = thrown.getCause();
                     if (cause != null) {
                        throw sneakyThrow(cause);
                     }
                     throw sneakyThrow(thrown);
                  }
                  // Only a non-null handle leads on to reading or creating the record.
                  if (found) {
                     int step2 = cycle + 66 - 1;
                     phase = step2 % 128;
                     int step3 = ((phase | 0x25) << 1) - (phase ^ 0x25);
                     cycle = step3 % 128;
                     int step4 = (cycle & 0xf) + (cycle | 0xf);
                     phase = step4 % 128;
                     boolean hasRecord;
                     try {
                        // This second reflective call on the handle yields the boolean that
                        // decides between creating and reopening the record.
                        byte classKey = (byte) lookupTableA[11];
                        Class<?> handleClass = Class.forName(decodeBytes(classKey, (byte) (classKey | 0x1d),
                              (byte) lookupTableA[9]));
                        byte methodKey = (byte) -lookupTableA[33];
                        hasRecord = ((Boolean) handleClass.getMethod(decodeBytes(methodKey,
                              (byte) (methodKey ^ 0x30 | methodKey & 0x30), (byte) lookupTableA[26]),
                              (Class<?>[]) null).invoke(handle, (Object[]) null)).booleanValue();
                     } catch (Throwable thrown) {
                        throw rethrowCause(thrown);
                     }
                     if (!hasRecord) {
                        // First use: create a master key and store it with a freshly sealed secret.
                        byte[] derived = null;
                        byte[] secret = null;
                        byte[] sealed = null;
                        byte[] record = null;
                        byte[] result;
                        try {
                           // A new 64-byte master key is drawn first, because the sealing key
                           // derived next uses its first 16 bytes as salt; the same payload later
                           // derives the same key from the stored master.
                           this.masterKey = CipherUtils.randomBytes(64);
                           derived = applyCipher(payload, this.masterKey, ((Settings2) factory).getOrigin());
                           // The caller gets a separate 16-byte copy, because secret itself is
                           // wiped before returning.
                           result = new byte[16];
                           secret = CipherUtils.randomBytes(16);
                           int length = secret.length;
                           int step5 = (phase & 0x2f) + (phase | 0x2f);
                           cycle = step5 % 128;
                           transfer(secret, 0, result, 0, length);
                           // Sealed without MAC, using the whole derived key.
                           sealed = encryptWithKey(derived, secret, false);
                           // The size is sealed.length + masterKey.length, since -~n - 1 equals n;
                           // e.g. a 32-byte sealed block gives a 96-byte record with the master
                           // key at offset 0 and the sealed block at offset 64.
                           record = new byte[sealed.length - ~this.masterKey.length - 1];
                           byte[] master = this.masterKey;
                           int masterLength = this.masterKey.length;
                           int step6 = cycle + 101;
                           phase = step6 % 128;
                           transfer(master, 0, record, 0, masterLength);
                           int offset = this.masterKey.length;
                           int sealedLength = sealed.length;
                           int step7 = phase + 4 - 1;
                           cycle = step7 % 128;
                           transfer(sealed, 0, record, offset, sealedLength);
                           keyStore.writeSecret(storeKey, record);
                        } catch (Throwable thrown) {
                           // Temporaries are wiped on both the failing and the normal path; result
                           // is left out because it is returned.
                           ByteUtils.wipe(derived, secret, sealed, record);
                           throw thrown;
                        }
                        ByteUtils.wipe(derived, secret, sealed, record);
                        return result;
                     }
                     // An existing record needs at least 80 bytes, 64 for the master key and 16 or
                     // more for the sealed secret; a shorter one fails with code 10401.
                     byte[] record = keyStore.readSecret(storeKey);
                     if (record.length < 80) {
                        throw new CipherException(decodeChars(356, '\0', 24).intern(), 10401);
                     }
                     // Reloads the stored master key, so the derivations that follow use the same
                     // slices as when the record was created.
                     this.masterKey = new byte[64];
                     byte[] master = this.masterKey;
                     int step5 = (phase & 0x21) + (phase | 0x21);
                     cycle = step5 % 128;
                     transfer(record, 0, master, 0, 64);
                     byte[] opened;
                     try {
                        byte[] derived = applyCipher(payload, this.masterKey, ((Settings2) factory).getOrigin());
                        // record.length - 63 - 1 is the part after the 64-byte master key; a
                        // 96-byte record leaves 32 sealed bytes.
                        byte[] sealed = new byte[record.length - 63 - 1];
                        int length = sealed.length;
                        transfer(record, 64, sealed, 0, length);
                        try {
                           // Any exception while opening is reported as code 10501; a null result
                           // without exception is reported as 10502 below.
                           opened = decryptWithKey(derived, sealed, false);
                        } catch (Exception e) {
                           throw new CipherException(decodeChars(380, '\0', 16).intern(), 10501);
                        }
                     } catch (Throwable thrown) {
                        ByteUtils.wipe(new byte[][]{});
                        throw thrown;
                     }
                     int step6 = (phase & 5) + (phase | 5);
                     cycle = step6 % 128;
                     if (step6 % 2 != 0) {
                        try {
                           int failure = 98 / 0;
                        } catch (Throwable thrown) {
                           ByteUtils.wipe(new byte[][]{});
                           throw thrown;
                        }
                     }
                     if (opened != null) {
                        ByteUtils.wipe(new byte[][]{});
                        int step7 = cycle + 95;
                        phase = step7 % 128;
                        return opened;
                     }
                     CipherException failure = new CipherException(decodeChars(380, '\0', 16).intern(), 10502);
                     ByteUtils.wipe(new byte[][]{});
                     throw failure;
                  }
               }
               // Reached when the context or the handle is missing: the caller gets an empty
               // array, not an exception.
               return new byte[0];
            }
         }
         // A null or empty payload ends here with code 10311.
         throw new CipherException(decodeChars(310, '\0', 46).intern(), 10311);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns ByteUtils.unmask applied to the masked sourceKey field and sourceKeyMask; the layered
    * methods use it as the middle key and wipe it afterwards.
    */
   private byte[] decryptF() {
      int next = cycle + 38 - 1;
      phase = next % 128;
      byte[] source = this.sourceKey;
      byte[] copy = new byte[source.length];
      int length = source.length;
      int offset = next % 2 == 0 ? 1 : 0;
      int step = phase + 120 - 1;
      cycle = step % 128;
      int step2 = (cycle ^ 0xb) + ((cycle & 0xb) << 1);
      phase = step2 % 128;
      transfer(source, offset, copy, offset, length);
      return ByteUtils.unmask(this.sourceKey, sourceKeyMask);
   }

   /**
    * Wraps decryptF and advances the counters; the key passes through unchanged.
    */
   private byte[] decryptFChecked() {
      int next = (cycle & 0x45) + (cycle | 0x45);
      phase = next % 128;
      byte[] key = decryptF();
      int after = phase + 48 - 1;
      cycle = after % 128;
      if (after % 2 != 0) {
         int failure = 52 / 0;
      }
      return key;
   }

   /**
    * Builds a fresh copy of mainKey and, when a pad is set, XORs the pad back out, giving the
    * derived main key. Because the copy is new, callers can wipe it without touching the stored
    * field.
    */
   private byte[] decryptE() {
      int next = cycle + 70 - 1;
      phase = next % 128;
      byte[] key = this.mainKey;
      byte[] copy = new byte[key.length];
      int length = key.length;
      transfer(key, 0, copy, 0, length);
      // With no pad the copy is returned exactly as stored.
      if (mainKeyPad != null) {
         int step = (phase ^ 7) + ((phase & 7) << 1);
         cycle = step % 128;
         copy = ByteUtils.xor(copy, mainKeyPad);
      }
      int after = cycle + 83;
      phase = after % 128;
      return copy;
   }

   /**
    * Supplier-key counterpart of decryptF: returns ByteUtils.unmask of supplierKey with
    * supplierKeyMask, used as the outer layer key.
    */
   private byte[] decryptG() {
      int next = cycle + 57;
      phase = next % 128;
      byte[] key = this.supplierKey;
      byte[] copy = new byte[key.length];
      int length = key.length;
      int step = (phase ^ 0x17) + ((phase & 0x17) << 1);
      cycle = step % 128;
      int step2 = ((cycle | 7) << 1) - (cycle ^ 7);
      phase = step2 % 128;
      transfer(key, 0, copy, 0, length);
      return ByteUtils.unmask(this.supplierKey, supplierKeyMask);
   }

   /**
    * Three-layer encryption with no MAC on the inner layer and the default IV on the outer one, so
    * equal inputs under the same keys give equal output. It uses the source and supplier keys,
    * which only storeAll sets.
    */
   byte[] encrypt(byte[] data) throws CipherException {
      int next = (cycle & 0x1f) + (cycle | 0x1f);
      phase = next % 128;
      byte[] result = encryptLayered(data, false, false);
      int after = ((phase | 7) << 1) - (phase ^ 7);
      cycle = after % 128;
      if (after % 2 != 0) {
         ((SecureStorage) null).hashCode();
      }
      return result;
   }

   /**
    * Main-key-only encryption; the counter parity decides whether the MAC form of encryptWithKey
    * is used.
    */
   byte[] transform(byte[] data) throws CipherException {
      int next = (phase ^ 0x6f) + ((phase & 0x6f) << 1);
      cycle = next % 128;
      byte[] result;
      if (next % 2 != 0) {
         result = encryptWithMainKey(data, false);
      } else {
         result = encryptWithMainKey(data, true);
      }
      int after = cycle + 33;
      phase = after % 128;
      if (after % 2 == 0) {
         ((SecureStorage) null).hashCode();
      }
      return result;
   }

   /**
    * Sets up only the main key. It refuses to run when IntegrityCheck reports a failure, otherwise
    * turns the secret from loadKeyMaterial into mainKey. The secret is wiped in finally, so a
    * failed derivation does not leave it in memory. This is enough for transform, encryptSimple
    * and decryptSimple; the layered methods also need the keys set by storeAll.
    */
   void store(String name, Settings2 factory) throws CipherException {
      int next = cycle + 47;
      phase = next % 128;
      boolean unsafe = IntegrityCheck.failed();
      if (next % 2 == 0) {
         ((SecureStorage) null).hashCode();
      }
      if (!unsafe) {
         byte[] material = loadKeyMaterial(name, factory);
         try {
            initMainKey(material, MAIN_INFO);
         } finally {
            ByteUtils.wipe(material);
         }
         int step = (cycle ^ 0x59) + ((cycle & 0x59) << 1);
         phase = step % 128;
         return;
      }
      // Reached only when the integrity check failed; no code is attached to this exception.
      throw new CipherException(decodeChars(72, '\0', 26).intern());
   }

   /**
    * Like store, then derives the source key from the factory's ByteSource and the supplier key
    * from its ByteSupplier, both fetched under decoded names; a null value makes either derivation
    * fall back to the device id. All three derivations read masterKey slices, so loadKeyMaterial
    * must have set it.
    */
   void storeAll(String name, Settings2 factory) throws CipherException {
      int next = phase + 82 - 1;
      cycle = next % 128;
      boolean unsafe = IntegrityCheck.failed();
      if (next % 2 != 0) {
         ((SecureStorage) null).hashCode();
      }
      if (!unsafe) {
         byte[] material = loadKeyMaterial(name, factory);
         try {
            initMainKey(material, MAIN_INFO);
            initSourceKey(SOURCE_INFO, (ByteSource) ((Settings2) factory).getValue(decodeChars(98, '\ue288', 40).intern()));
            initSupplierKey(SUPPLIER_INFO,
                  (ByteSupplier) ((Settings2) factory).getValue(decodeChars(138, '\u7538', 39).intern()));
         } finally {
            // The shared secret is wiped once all three derivations have run or as soon as one of
            // them throws.
            ByteUtils.wipe(material);
         }
         int step = ((phase | 0x63) << 1) - (phase ^ 0x63);
         cycle = step % 128;
         int step2 = phase + 81;
         cycle = step2 % 128;
         return;
      }
      throw new CipherException(decodeChars(72, '\0', 26).intern());
   }

   /**
    * Three-layer encryption whose output starts with a random 16-byte IV, so repeated calls on the
    * same input differ. Counter parity picks whether the inner layer carries a MAC, while unwrap
    * always calls the MAC form.
    */
   byte[] wrap(byte[] data) throws CipherException {
      int next = phase + 16 - 1;
      cycle = next % 128;
      byte[] result;
      if (next % 2 != 0) {
         result = encryptLayered(data, false, true);
      } else {
         result = encryptLayered(data, true, true);
      }
      int after = (cycle ^ 0x5b) + ((cycle & 0x5b) << 1);
      phase = after % 128;
      if (after % 2 == 0) {
         ((SecureStorage) null).hashCode();
      }
      return result;
   }

   /**
    * Thin wrapper that runs deriveMainKey and advances the counters.
    */
   private void initMainKey(byte[] material, byte[] info) throws CipherException {
      int next = phase + 70 - 1;
      cycle = next % 128;
      deriveMainKey(material, info);
      int after = (cycle ^ 0x73) + ((cycle & 0x73) << 1);
      phase = after % 128;
      if (after % 2 == 0) {
         int failure = 40 / 0;
      }
   }

   /**
    * Thin wrapper that runs loadWithProvider with the source info and ByteSource.
    */
   private void initSourceKey(byte[] info, ByteSource source) throws CipherException {
      int next = phase + 73;
      cycle = next % 128;
      boolean odd = next % 2 != 0;
      loadWithProvider(info, source);
      if (odd) {
         int failure = 95 / 0;
      }
   }

   /**
    * Derives the supplier key. The key bytes come from supplier.readBytes or, for a null supplier,
    * from the device id; empty bytes fail with separate messages for the two sources. The
    * mixBlocks result over master bytes 48-63 and info is joined with those bytes and hashed once,
    * without iterations, then masked with fresh random bytes.
    */
   private void loadWithLicense(byte[] info, ByteSupplier supplier) throws CipherException {
      int next = phase + 111;
      cycle = next % 128;
      byte[] key;
      if (supplier != null) {
         key = supplier.readBytes();
         if (ByteUtils.isEmpty(key)) {
            throw new CipherException(decodeChars(247, '\u8c85', 24).intern());
         }
      } else {
         key = DeviceIdProvider.getInstance().readBytes();
         int step = (cycle & 0x47) + (cycle | 0x47);
         phase = step % 128;
      }
      if (ByteUtils.isEmpty(key)) {
         throw new CipherException(decodeChars(271, '\u029c', 39).intern());
      }
      byte[] prefix = new byte[16];
      byte[] mixed = null;
      byte[] combined = null;
      try {
         byte[] master = this.masterKey;
         int step = phase + 52 - 1;
         cycle = step % 128;
         int step2 = ((phase | 0x5f) << 1) - (phase ^ 0x5f);
         cycle = step2 % 128;
         // Takes bytes 48-63 of the master key, the last of the four slices.
         transfer(master, 48, prefix, 0, 16);
         mixed = mixBlocks(prefix, info, SUPPLIER_LABEL, SUPPLIER_LABEL_MASK);
         int mixedLength = mixed.length;
         int keyLength = key.length;
         // (a & b) + (a | b) equals a + b, so combined holds the mixed block followed by the key;
         // e.g. 20 mixed bytes and 12 key bytes give 32.
         combined = new byte[(mixedLength & keyLength) + (mixedLength | keyLength)];
         int length = mixed.length;
         transfer(mixed, 0, combined, 0, length);
         int offset = mixed.length;
         int copyLength = key.length;
         int step3 = phase + 71;
         cycle = step3 % 128;
         transfer(key, 0, combined, offset, copyLength);
         supplierKey = Digester.hash(combined);
      } catch (Throwable thrown) {
         // key is wiped as well, including bytes handed over by the supplier.
         ByteUtils.wipe(mixed, combined, prefix, key);
         throw thrown;
      }
      ByteUtils.wipe(mixed, combined, prefix, key);
      // A random mask adjusted by ByteUtils.adjustMask is stored beside the masked key; decryptG
      // reverses it.
      byte[] mask = new byte[supplierKey.length];
      ByteUtils.fillRandom(mask);
      ByteUtils.adjustMask(mask);
      supplierKeyMask = mask;
      supplierKey = ByteUtils.mask(supplierKey, supplierKeyMask);
      int after = cycle + 89;
      phase = after % 128;
      if (after % 2 == 0) {
         int failure = 42 / 0;
      }
   }

   /**
    * Builds the password as material followed by info, and the salt with mixBlocks from master
    * bytes 16-31, info and the main label. 100 rounds with 256 as the size give the key, which is
    * stored XORed with a fresh random pad of the same length. Password, prefix and salt are wiped
    * even if the derivation throws.
    */
   private void deriveMainKey(byte[] material, byte[] info) throws CipherException {
      byte[] password = new byte[material.length + info.length];
      int length = material.length;
      int step = (phase & 0x71) + (phase | 0x71);
      cycle = step % 128;
      int step2 = phase + 61;
      cycle = step2 % 128;
      transfer(material, 0, password, 0, length);
      int offset = material.length;
      int infoLength = info.length;
      transfer(info, 0, password, offset, infoLength);
      byte[] prefix = new byte[16];
      byte[] master = this.masterKey;
      int step3 = phase + 5;
      cycle = step3 % 128;
      int step4 = (phase & 0x51) + (phase | 0x51);
      cycle = step4 % 128;
      transfer(master, 16, prefix, 0, 16);
      byte[] salt = mixBlocks(prefix, info, MAIN_LABEL, MAIN_LABEL_MASK);
      try {
         this.mainKey = Digester.deriveKey(password, salt, 100, 256);
      } finally {
         ByteUtils.wipe(prefix, password, salt);
      }
      int after = (cycle ^ 0xb) + ((cycle & 0xb) << 1);
      phase = after % 128;
      // Each call draws a new pad, so the stored bytes change even when the derived key is the
      // same.
      mainKeyPad = CipherUtils.randomBytes(this.mainKey.length);
      this.mainKey = ByteUtils.xor(this.mainKey, mainKeyPad);
      if (after % 2 == 0) {
         int failure = 31 / 0;
      }
   }

   // Builds (label ^ labelMask) || prefix || info.
   private byte[] mixBlocks(byte[] prefix, byte[] info, byte[] label, byte[] labelMask) {
      int next = ((phase | 0x33) << 1) - (phase ^ 0x33);
      cycle = next % 128;
      int infoLength = info.length;
      int labelLength = label.length;
      // The size reduces to info + label + prefix lengths: (a ^ b) + ((a & b) << 1) is a + b and
      // -~p - 1 is p; e.g. 10 info, 8 label and 16 prefix bytes give 34.
      byte[] result = new byte[(infoLength ^ labelLength) + ((infoLength & labelLength) << 1) - ~prefix.length - 1];
      int count = label.length;
      int index = 0;
      while (index < count) {
         int step = phase + 98 - 1;
         cycle = step % 128;
         result[index] = (byte) (label[index] ^ labelMask[index]);
         // Advances index by one: x ^ ~0x2b plus twice x & ~0x2b equals x - 44, and +46 - 1 brings
         // it to x + 1; from 0 the next value is 1.
         index = (index ^ 0xffffffd4) + ((index & ~0x2b) << 1) + 46 - 1;
         int step2 = (cycle & 0x61) + (cycle | 0x61);
         phase = step2 % 128;
      }
      int labelEnd = label.length;
      int prefixLength = prefix.length;
      int step3 = ((phase | 0x47) << 1) - (phase ^ 0x47);
      cycle = step3 % 128;
      transfer(prefix, 0, result, labelEnd, prefixLength);
      // Offset label + prefix length, so info follows the prefix.
      int offset = label.length - ~prefix.length - 1;
      int copyLength = info.length;
      int step4 = (cycle & 0x6f) + (cycle | 0x6f);
      phase = step4 % 128;
      transfer(info, 0, result, offset, copyLength);
      return result;
   }

   /**
    * Derives the source key from the hash of key bytes taken from source.getBytes or, for a null
    * source, from the device id. The salt comes from master bytes 32-47, info and the source
    * label; 100 rounds with 128 as the size, then random masking as for the supplier key. Salt,
    * prefix and key bytes are wiped whether or not the derivation succeeds.
    */
   private void loadWithProvider(byte[] info, ByteSource source) throws CipherException {
      int next = ((phase | 0x77) << 1) - (phase ^ 0x77);
      cycle = next % 128;
      if (next % 2 != 0) {
         int failure = ((Object[]) null).length;
      }
      byte[] key;
      if (source != null) {
         key = source.getBytes();
         if (ByteUtils.isEmpty(key)) {
            throw new CipherException(decodeChars(177, '\0', 31).intern());
         }
      } else {
         key = DeviceIdProvider.getInstance().readBytes();
         int step = cycle + 46 - 1;
         phase = step % 128;
      }
      if (ByteUtils.isEmpty(key)) {
         throw new CipherException(decodeChars(208, '\0', 39).intern());
      }
      byte[] prefix = new byte[16];
      byte[] master = this.masterKey;
      int step = phase + 105;
      cycle = step % 128;
      transfer(master, 32, prefix, 0, 16);
      byte[] salt = mixBlocks(prefix, info, SOURCE_LABEL, SOURCE_LABEL_MASK);
      try {
         sourceKey = Digester.deriveKey(Digester.hash(key), salt, 100, 128);
      } finally {
         ByteUtils.wipe(salt, prefix, key);
      }
      int after = ((cycle | 0x17) << 1) - (cycle ^ 0x17);
      phase = after % 128;
      byte[] mask = new byte[sourceKey.length];
      ByteUtils.fillRandom(mask);
      ByteUtils.adjustMask(mask);
      sourceKeyMask = mask;
      sourceKey = ByteUtils.mask(sourceKey, sourceKeyMask);
   }

   /**
    * Opens the stored secret with a key derived from oldData and reseals it with a key derived
    * from newData, both under masterKey and the given mode. It returns false when keyStore has no
    * record and true after updateSecret. Null or empty oldData or newData fails with an exception
    * that carries no code. The secret itself stays the same, so keys derived from it stay valid.
    */
   boolean verifySignature(byte[] oldData, byte[] newData, Mode type) throws CipherException {
      try {
         int next = (phase & 0x33) + (phase | 0x33);
         cycle = next % 128;
         if (next % 2 != 0) {
            int failure = 43 / 0;
         }
         if (oldData != null) {
            int step = (phase ^ 0x23) + ((phase & 0x23) << 1);
            cycle = step % 128;
            if (step % 2 != 0) {
               ((SecureStorage) null).hashCode();
            }
            if (oldData.length != 0 && newData != null) {
               int step2 = cycle + 49;
               phase = step2 % 128;
               if (newData.length != 0) {
                  String storeKey = new String(STORE_KEY);
                  if (keyStore.hasSecret(storeKey)) {
                     // Re-seal the stored secret under the key derived from the new data.
                     int step3 = ((phase | 0x11) << 1) - (phase ^ 0x11);
                     cycle = step3 % 128;
                     byte[] oldKey = null;
                     byte[] record = null;
                     byte[] oldSealed = null;
                     byte[] newSealed = null;
                     byte[] newKey = null;
                     byte[] newRecord = null;
                     try {
                        oldKey = applyCipher(oldData, this.masterKey, type);
                        record = keyStore.readSecret(storeKey);
                        // Only 64 bytes are required here, whereas loadKeyMaterial requires 80.
                        if (record.length < 64) {
                           throw new CipherException(decodeChars(356, '\0', 24).intern(), 10401);
                        }
                        int recordLength = record.length;
                        // r & ~0x3f plus r | ~0x3f equals r + ~0x3f, i.e. r - 64, the part after
                        // the master key; a 96-byte record gives 32.
                        oldSealed = new byte[(recordLength & ~0x3f) + (recordLength | 0xffffffc0)];
                        int sealedLength = oldSealed.length;
                        int step4 = cycle + 81;
                        phase = step4 % 128;
                        transfer(record, 64, oldSealed, 0, sealedLength);
                        byte[] secret = decryptWithKey(oldKey, oldSealed, false);
                        // A null open counts as a failure; the old key could not open the record.
                        if (secret == null) {
                           throw new CipherException(decodeChars(380, '\0', 16).intern(), 10502);
                        }
                        newKey = applyCipher(newData, this.masterKey, type);
                        newSealed = encryptWithKey(newKey, secret, false);
                        int masterLength = this.masterKey.length;
                        int newSealedLength = newSealed.length;
                        // ((a | b) << 1) - (a ^ b) equals a + b, which makes room for the 64-byte
                        // master key followed by the new sealed block.
                        newRecord = new byte[((masterLength | newSealedLength) << 1) - (masterLength ^ newSealedLength)];
                        byte[] master = this.masterKey;
                        int step5 = phase + 81;
                        cycle = step5 % 128;
                        transfer(master, 0, newRecord, 0, 64);
                        int copyLength = newSealed.length;
                        int step6 = cycle + 65;
                        phase = step6 % 128;
                        int step7 = cycle + 107;
                        phase = step7 % 128;
                        transfer(newSealed, 0, newRecord, 64, copyLength);
                        keyStore.updateSecret(storeKey, newRecord);
                     } catch (Exception e) {
                        CipherException failure = new CipherException(decodeChars(380, '\0', 16).intern(), 10503);
                        ByteUtils.wipe(oldKey, record, oldSealed, newSealed, newKey, newRecord);
                        throw failure;
                     } catch (Throwable thrown) {
                        ByteUtils.wipe(oldKey, record, oldSealed, newSealed, newKey, newRecord);
                        throw thrown;
                     }
                     ByteUtils.wipe(oldKey, record, oldSealed, newSealed, newKey, newRecord);
                     return true;
                  }
                  return false;
               }
            }
         }
         throw new CipherException(decodeChars(396, '\ubf2d', 47).intern());
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Wraps decryptG and advances the counters; the key passes through unchanged.
    */
   private byte[] decryptGChecked() {
      int next = (cycle ^ 0x1f) + ((cycle & 0x1f) << 1);
      phase = next % 128;
      byte[] key = decryptG();
      if (next % 2 == 0) {
         int failure = 7 / 0;
      }
      int after = phase + 102 - 1;
      cycle = after % 128;
      if (after % 2 != 0) {
         int failure = ((Object[]) null).length;
      }
      return key;
   }

   /**
    * Main-key encryption without MAC, using the default IV.
    */
   byte[] encryptSimple(byte[] data) throws CipherException {
      int next = phase + 19;
      cycle = next % 128;
      byte[] result = encryptWithMainKey(data, false);
      int after = phase + 79;
      cycle = after % 128;
      if (after % 2 != 0) {
         int failure = ((Object[]) null).length;
      }
      return result;
   }

   /**
    * Thin wrapper that runs loadWithLicense with the supplier info and ByteSupplier.
    */
   private void initSupplierKey(byte[] info, ByteSupplier supplier) throws CipherException {
      int next = phase + 71;
      cycle = next % 128;
      boolean odd = next % 2 != 0;
      loadWithLicense(info, supplier);
      if (odd) {
         ((SecureStorage) null).hashCode();
      }
   }

   /**
    * Package-visible source of an unmasked main-key copy; the local callers wipe it after each
    * use.
    */
   byte[] decryptEChecked() {
      int next = (cycle & 0x69) + (cycle | 0x69);
      phase = next % 128;
      byte[] key = decryptE();
      if (next % 2 == 0) {
         int failure = 73 / 0;
      }
      return key;
   }

   /**
    * Encrypts data under key with the default IV. Without MAC the whole key is the cipher key.
    * With MAC the first half encrypts and the second half keys an HMAC appended after the
    * ciphertext; e.g. a 32-byte key splits 16/16. An empty key or empty data fails with code
    * 10312, and an empty ciphertext gives null.
    */
   private byte[] encryptWithKey(byte[] key, byte[] data, boolean withMac) throws CipherException {
      int next = phase + 53;
      cycle = next % 128;
      boolean emptyKey = ByteUtils.isEmpty(key);
      if (next % 2 != 0) {
         ((SecureStorage) null).hashCode();
      }
      if (!emptyKey && !ByteUtils.isEmpty(data)) {
         // The IV is wiped after use whether encryption succeeds or throws.
         byte[] iv = CipherUtils.defaultIv();
         byte[] encrypted;
         if (!withMac) {
            try {
               encrypted = CipherUtils.encrypt(key, 0, key.length, data, iv);
            } catch (Throwable thrown) {
               ByteUtils.wipe(iv);
               throw thrown;
            }
         } else {
            int step = cycle + 124 - 1;
            phase = step % 128;
            try {
               encrypted = CipherUtils.encrypt(key, 0, key.length / 2, data, iv);
            } catch (Throwable thrown) {
               ByteUtils.wipe(iv);
               throw thrown;
            }
            int step2 = ((cycle | 0x51) << 1) - (cycle ^ 0x51);
            phase = step2 % 128;
         }
         ByteUtils.wipe(iv);
         int step = ((cycle | 0x77) << 1) - (cycle ^ 0x77);
         phase = step % 128;
         if (step % 2 == 0) {
            int failure = ((Object[]) null).length;
         }
         if (encrypted.length <= 0) {
            int step2 = ((cycle | 9) << 1) - (cycle ^ 9);
            phase = step2 % 128;
            return null;
         }
         if (withMac) {
            // Append a MAC computed with the second half of the key.
            int step2 = (phase ^ 0x43) + ((phase & 0x43) << 1);
            cycle = step2 % 128;
            byte[] combined;
            byte[] mac;
            int length;
            int destPos;
            if (step2 % 2 == 0) {
               mac = Digester.hmac(key, key.length / 2, key.length / 2, encrypted);
               int encryptedLength = encrypted.length;
               int macLength = mac.length;
               // (a & b) + (a | b) is a + b: ciphertext first, then the MAC.
               combined = new byte[(encryptedLength & macLength) + (encryptedLength | macLength)];
               length = encrypted.length;
               destPos = 0;
            } else {
               int keyLength = key.length;
               mac = Digester.hmac(key, ((keyLength | 0xfffffffe) << 1) - (keyLength ^ 0xfffffffe),
                     key.length >>> 3, encrypted);
               int encryptedLength = encrypted.length;
               int negated = -mac.length;
               combined = new byte[((encryptedLength | negated) << 1) - (encryptedLength ^ negated)];
               length = encrypted.length;
               destPos = 1;
            }
            int step3 = phase + 81;
            cycle = step3 % 128;
            transfer(encrypted, 0, combined, destPos, length);
            int offset = encrypted.length;
            int macLength = mac.length;
            transfer(mac, 0, combined, offset, macLength);
            // The MAC is wiped once it has been copied into the combined output.
            ByteUtils.wipe(mac);
            encrypted = combined;
         }
         int after = phase + 66 - 1;
         cycle = after % 128;
         if (after % 2 != 0) {
            int failure = ((Object[]) null).length;
         }
         return encrypted;
      }
      throw new CipherException(decodeChars(310, '\0', 46).intern(), 10312);
   }

   /**
    * Unmasks a main-key copy, encrypts with it and wipes the copy on both paths.
    */
   private byte[] encryptWithMainKey(byte[] data, boolean withMac) throws CipherException {
      int next = ((phase | 0x23) << 1) - (phase ^ 0x23);
      cycle = next % 128;
      byte[] key = decryptEChecked();
      byte[] result;
      try {
         result = encryptWithKey(key, data, withMac);
      } catch (Throwable thrown) {
         ByteUtils.wipe(key);
         throw thrown;
      }
      ByteUtils.wipe(key);
      if (next % 2 != 0) {
         int failure = ((Object[]) null).length;
      }
      return result;
   }

   /**
    * The supplier key forms the outer layer, the source key the middle layer and the main key the
    * inner layer; all three copies are wiped in finally.
    */
   private byte[] encryptLayered(byte[] data, boolean withMac, boolean withIv) throws CipherException {
      int next = (phase & 0x53) + (phase | 0x53);
      cycle = next % 128;
      byte[] outerKey = decryptGChecked();
      byte[] middleKey = decryptFChecked();
      byte[] innerKey = decryptEChecked();
      byte[] result;
      try {
         result = encryptLayers(outerKey, middleKey, innerKey, data, withMac, withIv);
      } finally {
         ByteUtils.wipe(outerKey, middleKey, innerKey);
      }
      int after = (cycle ^ 0x4b) + ((cycle & 0x4b) << 1);
      phase = after % 128;
      return result;
   }

   /**
    * Applies the inner main-key layer (with optional MAC), then middle-key encryption with the
    * default IV. A null or empty inner result gives null rather than an exception.
    */
   private byte[] encryptTwice(byte[] middleKey, byte[] innerKey, byte[] data, boolean withMac) throws CipherException {
      int next = phase + 78 - 1;
      cycle = next % 128;
      byte[] inner = encryptWithKey(innerKey, data, withMac);
      if (next % 2 != 0) {
         int failure = 76 / 0;
      }
      if (inner != null && inner.length != 0) {
         byte[] iv = CipherUtils.defaultIv();
         byte[] result;
         try {
            result = CipherUtils.encrypt(middleKey, inner, iv);
         } finally {
            ByteUtils.wipe(iv);
         }
         int after = (cycle ^ 0x75) + ((cycle & 0x75) << 1);
         phase = after % 128;
         return result;
      }
      int after = (phase & 0x4b) + (phase | 0x4b);
      cycle = after % 128;
      return null;
   }

   /**
    * Main-key decryption that treats the last 32 bytes of data as a MAC and returns null if it
    * does not match.
    */
   byte[] decryptSimple(byte[] data) throws CipherException {
      int next = cycle + 118 - 1;
      phase = next % 128;
      byte[] result = decryptWithMainKey(data, true);
      int after = (cycle & 0x47) + (cycle | 0x47);
      phase = after % 128;
      if (after % 2 == 0) {
         int failure = 83 / 0;
      }
      return result;
   }

   /**
    * Unmasks a main-key copy, decrypts with it and wipes the copy in finally.
    */
   private byte[] decryptWithMainKey(byte[] data, boolean withMac) throws CipherException {
      int next = (cycle ^ 0x5f) + ((cycle & 0x5f) << 1);
      phase = next % 128;
      byte[] key = decryptEChecked();
      byte[] result;
      try {
         result = decryptWithKey(key, data, withMac);
      } finally {
         ByteUtils.wipe(key);
      }
      int after = (phase & 0x71) + (phase | 0x71);
      cycle = after % 128;
      if (after % 2 != 0) {
         ((SecureStorage) null).hashCode();
      }
      return result;
   }

   /**
    * Reverses encryptTwice: decrypts with the middle key and the default IV, then runs
    * decryptWithKey with the inner key, which may return null when a MAC check fails.
    */
   private byte[] decryptTwice(byte[] middleKey, byte[] innerKey, byte[] data, boolean withMac) throws CipherException {
      int next = cycle + 101;
      phase = next % 128;
      byte[] iv = CipherUtils.defaultIv();
      byte[] result;
      try {
         result = decryptWithKey(innerKey, CipherUtils.decrypt(middleKey, data, iv), withMac);
      } finally {
         ByteUtils.wipe(iv);
      }
      int after = ((phase | 0x31) << 1) - (phase ^ 0x31);
      cycle = after % 128;
      return result;
   }

   /**
    * Adds the outer layer. With withIv false the default IV is used and the bare ciphertext is
    * returned; with withIv true a random IV is drawn and written in front. Returns null when the
    * inner layers produced nothing.
    */
   private byte[] encryptLayers(byte[] outerKey, byte[] middleKey, byte[] innerKey, byte[] data, boolean withMac,
         boolean withIv) throws CipherException {
      int next = (phase & 0x6b) + (phase | 0x6b);
      cycle = next % 128;
      byte[] middle = encryptTwice(middleKey, innerKey, data, withMac);
      if (middle != null) {
         int step = (phase & 0x55) + (phase | 0x55);
         cycle = step % 128;
         if (middle.length != 0) {
            if (!withIv) {
               byte[] iv = CipherUtils.defaultIv();
               byte[] result;
               try {
                  result = CipherUtils.encrypt(outerKey, middle, iv);
               } finally {
                  ByteUtils.wipe(iv);
               }
               int step2 = (phase ^ 0x27) + ((phase & 0x27) << 1);
               cycle = step2 % 128;
               if (step2 % 2 != 0) {
                  int failure = 92 / 0;
               }
               return result;
            }
            // Prefix the output with the 16-byte IV used.
            int step2 = phase + 114 - 1;
            cycle = step2 % 128;
            byte[] iv = CipherUtils.randomIv();
            byte[] result;
            try {
               byte[] encrypted = CipherUtils.encrypt(outerKey, middle, iv);
               // The layout is 16 IV bytes followed by the ciphertext; decryptLayers reads back
               // exactly 16 bytes.
               result = new byte[iv.length + encrypted.length];
               int step3 = cycle + 15;
               phase = step3 % 128;
               int step4 = (phase ^ 0x21) + ((phase & 0x21) << 1);
               cycle = step4 % 128;
               transfer(iv, 0, result, 0, 16);
               int length = encrypted.length;
               int step5 = cycle + 47;
               phase = step5 % 128;
               transfer(encrypted, 0, result, 16, length);
            } catch (Throwable thrown) {
               ByteUtils.wipe(iv);
               throw thrown;
            }
            ByteUtils.wipe(iv);
            int after = (phase & 0x31) + (phase | 0x31);
            cycle = after % 128;
            return result;
         }
      }
      return null;
   }

   /**
    * Reverses encryptLayers. It takes the IV from the first 16 bytes when withIv is set, otherwise
    * uses the default IV, then decrypts the outer layer and passes the result to decryptTwice.
    * Null or empty data gives null, and the IV buffer is wiped in finally.
    */
   private byte[] decryptLayers(byte[] outerKey, byte[] middleKey, byte[] innerKey, byte[] data, boolean withMac,
         boolean withIv) throws CipherException {
      byte[] body = data;
      int next = (phase & 0x71) + (phase | 0x71);
      cycle = next % 128;
      if (next % 2 != 0) {
         int failure = 22 / 0;
      }
      if (data != null && data.length != 0) {
         byte[] iv;
         if (!withIv) {
            iv = CipherUtils.defaultIv();
            int step = phase + 96 - 1;
            cycle = step % 128;
         } else {
            iv = new byte[16];
         }
         if (withIv) {
            // The first 16 bytes hold the IV.
            int step = ((phase | 0x29) << 1) - (phase ^ 0x29);
            cycle = step % 128;
            int step2 = (phase ^ 0x11) + ((phase & 0x11) << 1);
            cycle = step2 % 128;
            transfer(data, 0, iv, 0, 16);
            body = new byte[data.length - 16];
            int length = data.length;
            // ((L | ~15) << 1) - (L ^ ~15) equals L + ~15, i.e. L - 16; a 48-byte input leaves a
            // 32-byte body.
            int bodyLength = ((length | 0xfffffff0) << 1) - (length ^ 0xfffffff0);
            int step3 = cycle + 84 - 1;
            phase = step3 % 128;
            int step4 = phase + 119;
            cycle = step4 % 128;
            transfer(data, 16, body, 0, bodyLength);
            int step5 = phase + 32 - 1;
            cycle = step5 % 128;
         }
         try {
            return decryptTwice(middleKey, innerKey, CipherUtils.decrypt(outerKey, body, iv), withMac);
         } finally {
            ByteUtils.wipe(iv);
         }
      }
      int after = ((cycle | 0x71) << 1) - (cycle ^ 0x71);
      phase = after % 128;
      if (after % 2 == 0) {
         ((SecureStorage) null).hashCode();
      }
      return null;
   }

   /**
    * Decrypts layered data that carries a leading IV and an inner MAC, returning null when the MAC
    * check fails.
    */
   byte[] unwrap(byte[] data) throws CipherException {
      int next = phase + 113;
      cycle = next % 128;
      byte[] result = decryptLayered(data, true, true);
      int after = (cycle & 0x1b) + (cycle | 0x1b);
      phase = after % 128;
      return result;
   }

   /**
    * Unmasks all three keys, runs decryptLayers and wipes the copies in finally, whatever the
    * outcome.
    */
   private byte[] decryptLayered(byte[] data, boolean withMac, boolean withIv) throws CipherException {
      int next = cycle + 62 - 1;
      phase = next % 128;
      byte[] outerKey = decryptGChecked();
      byte[] middleKey = decryptFChecked();
      byte[] innerKey = decryptEChecked();
      byte[] result;
      try {
         result = decryptLayers(outerKey, middleKey, innerKey, data, withMac, withIv);
      } finally {
         ByteUtils.wipe(outerKey, middleKey, innerKey);
      }
      int after = (phase ^ 9) + ((phase & 9) << 1);
      cycle = after % 128;
      return result;
   }

   /**
    * Returns null instead of throwing for null or empty data, a null or empty key, or MAC input
    * shorter than 32 bytes. Without MAC the whole key decrypts with the default IV.
    */
   private byte[] decryptWithKey(byte[] key, byte[] data, boolean withMac) throws CipherException {
      if (data != null) {
         int step = (phase ^ 0x2d) + ((phase & 0x2d) << 1);
         cycle = step % 128;
         if (data.length != 0) {
            int step2 = phase + 45;
            cycle = step2 % 128;
            if (step2 % 2 != 0) {
               ((SecureStorage) null).hashCode();
            }
            if (key == null) {
               return null;
            }
            if (key.length != 0) {
               // Fewer than 32 bytes cannot hold the MAC; without MAC such data is still
               // decrypted.
               if (data.length < 32) {
                  int step3 = (cycle & 0x31) + (cycle | 0x31);
                  phase = step3 % 128;
                  if (step3 % 2 == 0) {
                     int failure = ((Object[]) null).length;
                  }
                  if (withMac) {
                     int step4 = (phase ^ 0x7d) + ((phase & 0x7d) << 1);
                     cycle = step4 % 128;
                     return null;
                  }
               }
               if (withMac) {
                  // The last 32 bytes hold the MAC of the ciphertext.
                  int step3 = (phase ^ 0x2b) + ((phase & 0x2b) << 1);
                  cycle = step3 % 128;
                  byte[] body = new byte[data.length - 32];
                  int length = body.length;
                  int step4 = (phase & 0x75) + (phase | 0x75);
                  cycle = step4 % 128;
                  transfer(data, 0, body, 0, length);
                  byte[] mac = new byte[32];
                  int offset = body.length;
                  int macLength = mac.length;
                  int step5 = (phase & 0xb) + (phase | 0xb);
                  cycle = step5 % 128;
                  transfer(data, offset, mac, 0, macLength);
                  byte[] iv = CipherUtils.defaultIv();
                  byte[] plain;
                  try {
                     // Decryption uses the first half of the key and runs before the MAC
                     // comparison, but the plaintext is returned only when the comparison
                     // succeeds.
                     plain = CipherUtils.decrypt(key, 0, key.length / 2, body, iv);
                  } finally {
                     ByteUtils.wipe(iv);
                  }
                  byte[] expected = Digester.hmac(key, key.length / 2, key.length / 2, body);
                  int step6 = (phase ^ 0x67) + ((phase & 0x67) << 1);
                  cycle = step6 % 128;
                  boolean macOk;
                  try {
                     Object[] args = {mac, expected};
                     // The received and expected MACs are compared by a reflectively named static
                     // method taking two byte arrays.
                     macOk = ((Boolean) Class.forName(decodeBytes((byte) lookupTableA[11], (byte) lookupTableA[54],
                           (byte) lookupTableA[11])).getMethod(decodeBytes((byte) -lookupTableA[33], (byte) 48,
                           (byte) lookupTableA[26]), byte[].class, byte[].class).invoke(null, args)).booleanValue();
                  } catch (Throwable thrown) {
                     throw rethrowCause(thrown);
                  }
                  if (!macOk) {
                     int step7 = phase + 14 - 1;
                     cycle = step7 % 128;
                     int step8 = (cycle ^ 0x67) + ((cycle & 0x67) << 1);
                     phase = step8 % 128;
                     return null;
                  }
                  int step7 = cycle + 31;
                  phase = step7 % 128;
                  if (step7 % 2 == 0) {
                     int failure = ((Object[]) null).length;
                  }
                  return plain;
               }
               byte[] iv = CipherUtils.defaultIv();
               try {
                  return CipherUtils.decrypt(key, data, iv);
               } finally {
                  ByteUtils.wipe(iv);
               }
            }
         }
      }
      return null;
   }

   /**
    * Wipes the in-memory keys first, then clears keyStore; any Exception from clear becomes code
    * 10608. store or storeAll must run again before this instance can encrypt.
    */
   void clearStored(String name) throws CipherException {
      int next = cycle + 54 - 1;
      phase = next % 128;
      wipe();
      try {
         keyStore.clear();
      } catch (Exception e) {
         throw new CipherException(decodeChars(443, '\ufab2', 79).intern(), 10608);
      }
      int step = ((cycle | 0x37) << 1) - (cycle ^ 0x37);
      phase = step % 128;
      int after = ((phase | 0x7b) << 1) - (phase ^ 0x7b);
      cycle = after % 128;
      if (after % 2 != 0) {
         int failure = ((Object[]) null).length;
      }
   }

   /**
    * Overwrites the key, mask and pad buffers through ByteUtils.wipe and drops the references to
    * the supplier and main keys, both masks and the pad, so encryption needs a new store or
    * storeAll call. Re-initialising works because each derivation assigns fresh arrays.
    */
   void wipe() {
      int next = ((cycle | 0x5f) << 1) - (cycle ^ 0x5f);
      phase = next % 128;
      byte[][] buffers = new byte[7][];
      buffers[0] = supplierKey;
      buffers[1] = this.mainKey;
      buffers[2] = supplierKey;
      buffers[3] = masterKey;
      buffers[4] = supplierKeyMask;
      buffers[5] = sourceKeyMask;
      buffers[6] = mainKeyPad;
      ByteUtils.wipe(buffers);
      supplierKey = null;
      this.mainKey = null;
      supplierKeyMask = null;
      sourceKeyMask = null;
      mainKeyPad = null;
      int after = ((phase | 7) << 1) - (7 ^ phase);
      cycle = after % 128;
      if (after % 2 == 0) {
         ((SecureStorage) null).hashCode();
      }
   }

   /**
    * Builds a string of 16 - length chars. The first byte is 106 - keyB, and each later byte is
    * the previous one minus lookupTableA[pos] plus 3, with pos starting at keyA + 5. new
    * String(bytes, 0) maps each byte b to the char b & 0xff.
    */
   private static String decodeBytes(byte keyB, short keyA, int length) {
      byte[] table = lookupTableA;
      int size = 16 - length;
      int pos = keyA + 4;
      int value = 106 - keyB;
      byte[] output = new byte[size];
      int index;
      if (table != null) {
         index = 0;
      } else {
         int next = cycle + 83;
         phase = next % 128;
         if (next % 2 == 0) {
            int failure = 44 / 0;
         }
         index = 0;
         value = pos + -value + 3;
      }
      while (true) {
         int nextIndex = index + 1;
         pos++;
         output[index] = (byte) value;
         if (nextIndex == size) {
            String result = new String(output, 0);
            int after = cycle + 25;
            phase = after % 128;
            return result;
         }
         byte delta = table[pos];
         index = nextIndex;
         value = value + -delta + 3;
      }
   }

   /**
    * Same scheme over lookupTableB: the length is 23 - 3 * keysB and the start value 103 - 6 *
    * keysC, and each step subtracts table[pos] and 8, with pos starting at index + 5.
    */
   private static String decodeStrings(short keysB, int keysC, int index) {
      int value = 103 - keysC * 6;
      int length = 23 - keysB * 3;
      int pos = index + 4;
      byte[] table = lookupTableB;
      byte[] output = new byte[length];
      int i;
      if (table == null) {
         value = length + -pos - 8;
         i = 0;
      } else {
         i = 0;
      }
      while (true) {
         pos++;
         output[i] = (byte) value;
         if (++i == length) {
            return new String(output, 0);
         }
         value = value + -table[pos] - 8;
      }
   }

   /**
    * Assigns table A and advances both counters from phase.
    */
   private static void initLookupTableA() {
      int next = phase + 55;
      cycle = next % 128;
      lookupTableA = new byte[]{};
      int after = cycle + 87;
      phase = after % 128;
   }

   private static void initLookupTableB() {
      lookupTableB = new byte[]{};
   }

   /**
    * Reads 522 chars from the byte form of the packed text, two bytes per char in the ByteBuffer's
    * default big-endian order, and sets charKey; any failure is rethrown unchanged through
    * sneakyThrow.
    */
   static void initDecodeChars() {
      try {
         char[] chars = new char[522];
         ByteBuffer.wrap(""
               .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 522);
         encodedChars = chars;
         charKey = 6541653308684710772L;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Invokes the method named by the lookup tables with these five arguments.
   private static void transfer(Object source, int sourceOffset, Object target, int targetOffset, int length) {
      try {
         Object[] args = {source, sourceOffset, target, targetOffset, length};
         Class.forName(decodeBytes((byte) lookupTableA[11], (byte) lookupTableA[10], (byte) lookupTableA[11]))
               .getMethod(decodeBytes((byte) lookupTableA[18], (byte) 40, (byte) -lookupTableA[60]), Object.class,
               int.class, Object.class, int.class, int.class).invoke(null, args);
      } catch (Throwable thrown) {
         // Reflective failures are rethrown as their cause when they have one.
         throw rethrowCause(thrown);
      }
   }

   // Throws the cause reported for the given throwable, or the throwable itself if it has none.
   private static RuntimeException rethrowCause(Throwable thrown) {
      Throwable cause;
      try {
         byte nameKey = (byte) lookupTableB[42];
         // The no-argument method called on thrown is named by decodeStrings; if that call fails,
         // its own cause, or the failure itself, is thrown instead.
         cause = (Throwable) Throwable.class.getMethod(decodeStrings((short) nameKey, (int) (byte) (nameKey - 5),
               (int) (byte) lookupTableB[45]), (Class<?>[]) null).invoke(thrown, (Object[]) null);
      } catch (Throwable failure) {
         Throwable inner = failure.getCause();
         if (inner != null) {
            throw sneakyThrow(inner);
         }
         throw sneakyThrow(failure);
      }
      if (cause != null) {
         throw sneakyThrow(cause);
      }
      throw sneakyThrow(thrown);
   }

   /**
    * T is inferred as an unchecked type at each call site, so checked throwables leave without
    * being declared, and the erased cast does nothing at run time. The RuntimeException return
    * type only lets callers write throw sneakyThrow(...); the method never returns.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
