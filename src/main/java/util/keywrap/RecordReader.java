/*
 * Parses a keyed record into a SecretBuffer and builds formatted messages from a code, a message
 * and encoded data. Every literal text, whether a field name, a message fragment or an error text,
 * is rebuilt at run time by decode from a character table, and one method name by decodeName from
 * a byte table. parseRecord reads a version, a name, an optional key type and an optional key
 * field, and picks the key decoder from the key type. Number-parsing and lookup failures are
 * turned into the class's own runtime or server exceptions.
 */
package util.keywrap;

import util.cipher3.ByteCipher;
import util.codec.Codec;
import util.codec.KeyDecoder;
import util.crypto7.SecretBuffer;
import util.protocol.ProtocolVersions;
import util.json.NotFoundException;
import util.json.Registry;
import util.support.FormattedRuntimeException;
import util.support.ServerException;

/**
 * Class RecordReader.
 */
public final class RecordReader
{
  private static final byte[] NAME_TABLE = new byte[] {};

  private static final long KEY = -1429595361643875738L;

  private static final char[] ENCODED = new char[] {};

  public static String
  formatMessage (
    final int code,
    final String message,
    final byte[] data
  )
  {
    // Both message and data must be non-null; if either is null, control falls through to the
    // IllegalArgumentException below.
    if (message != null && data != null)
    {
      byte[] plainData = null;

      try
      {
        plainData = Codec.decode(data);
        // The bytes become text with the platform default charset.
        final String content = new String(plainData);

        // The same one-character fragment is placed after the code and again after the message,
        // with fixed fragments between the parts.
        return decode(51, '\u1883', 23).intern() +
          code +
          decode(1, '\uf367', 74).intern() +
          decode(14, '\u0c5b', 75).intern() +
          message +
          decode(1, '\uf367', 74).intern() +
          decode(15, '\0', 89).intern() +
          content;
      }
      finally
      {
        // Runs even when decoding or concatenation throws; if Codec.decode itself throws,
        // plainData is still null here.
        ByteCipher.decryptBytes(plainData);
      }
    }

    throw new IllegalArgumentException(
      decode(23, '\0', 0).intern()
    );
  } // formatMessage()

  /**
   * Restores an encoded string from the character table.
   */
  private static String
  decode (
    final int length,
    final char key,
    final int offset
  )
  {
    final char[] chars = new char[length];

    for (int i = 0; i < length; i++)
    {
      // Each output character is the table character XORed with i times KEY and with key, then cut
      // to its low 16 bits by the cast.
      chars[i] = (char) (ENCODED[offset + i] ^ i * KEY ^ key);
    }

    return new String(chars);
  } // decode()

  public static SecretBuffer
  parseRecord (final String data)
    throws ServerException
  {
    if (data == null)
      throw new FormattedRuntimeException(
        decode(36, '\0', 104).intern(),
        new Object[0]
      );

    try
    {
      final Registry r = new Registry(data);

      final int version = Integer.parseInt(r.getString(decode(23, '\u7a89', 140).intern()));
      final String name = r.getString(decode(19, '\0', 163).intern());

      // Only version 0 is accepted; any other parsed value ends in a ServerException.
      if (version != 0)
        throw new ServerException(
          decode(94, '\0', 278).intern()
        );

      // When the record has no key-type field, the current protocol value is used.
      int keyType = ProtocolVersions.CURRENT.value();

      if (r.has(decode(28, '\0', 182).intern()))
        keyType = Integer.parseInt(r.getString(decode(28, '\0', 182).intern()));

      byte[] secretKey = null;

      // If the key field is absent, secretKey stays null and the key type is never checked against
      // the switch.
      if (r.has(decode(27, '\u6bb2', 210).intern()))
      {
        switch (keyType)
        {
          case 1:
          case 2:
          {
            secretKey = Codec.decodeKey(r.getString(decode(27, '\u6bb2', 210).intern()).getBytes());

            break;
          }
          case 3:
          {
            secretKey = KeyDecoder.decode(r.getString(decode(27, '\u6bb2', 210).intern()).getBytes());

            break;
          }
          default:
          {
            throw new FormattedRuntimeException(
              decode(41, '\0', 237).intern(),
              new Object[0]
            );
          }
        }
      }

      final SecretBuffer o = new SecretBuffer(
        version,
        name,
        secretKey,
        keyType
      );

      return o;
    }
    catch (final NumberFormatException ex)
    {
      final Object detail;

      // the accessor is looked up by its encoded name
      try
      {
        // The call below asks for an 8-byte name and starts reading the table at index 4; the
        // accessor's result is then used as the message argument.
        detail = NumberFormatException.class
          .getMethod(decodeName((byte) -1, (byte) 0, (byte) 0), (Class<?>[]) null)
          .invoke(ex, (Object[]) null);
      }
      catch (final Throwable t)
      {
        // Method.invoke wraps a failure from the target in another exception, so its cause is
        // rethrown when present.
        final Throwable cause = t.getCause();

        if (cause != null)
          throw sneakyThrow(cause);

        throw sneakyThrow(t);
      }

      throw new FormattedRuntimeException(
        decode(36, '\0', 104).intern(),
        new Object[] { detail }
      );
    }
    catch (final NotFoundException ex)
    {
      // Reuses the same message as the version check, keeping the original exception as the cause.
      throw new ServerException(
        ex,
        decode(94, '\0', 278).intern()
      );
    }
  } // parseRecord()

  /**
   * Restores an encoded name from the byte table.
   */
  private static String
  decodeName (
    final byte index,
    final byte lengthSeed,
    final byte valueSeed
  )
  {
    // Each later byte is the previous one minus the next table entry minus 9.
    int tablePos = index + 4;
    int value = valueSeed * 3 + 103;
    final int length = lengthSeed * 4 + 8;
    final byte[] table = NAME_TABLE;
    final byte[] out = new byte[length];
    final int last = length - 1;
    int pos = 0;

    if (table == null)
      value = value - last - 9;

    while (true)
    {
      out[pos] = (byte) value;

      // The two-argument byte constructor used below gives each byte a zero high byte in its char.
      if (pos == last)
        return new String(out, 0);

      tablePos++;
      value = value - table[tablePos] - 9;
      pos++;
    }
  } // decodeName()

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException
  sneakyThrow (final Throwable thrown)
    throws T
  {
    // Generic erasure lets a checked Throwable leave through methods that do not declare it.
    throw (T) thrown;
  } // sneakyThrow()
} // RecordReader
