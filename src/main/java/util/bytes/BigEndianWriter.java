/*
 * Writes a 32-bit int into a byte array as four bytes, most significant first, from a start index.
 */
package util.bytes;

/**
 * Class BigEndianWriter.
 */
public abstract class BigEndianWriter
{
  public static void
  writeInt (
    final int n,
    final byte[] data,
    final int pos
  )
  {
    // For example, 0x01020304 at pos 0 fills bytes 0 to 3 with 01, 02, 03, 04; the caller must
    // leave four slots from pos.
    data[pos + 0] = (byte) (n >>> 24);
    data[pos + 1] = (byte) (n >>> 16);
    data[pos + 2] = (byte) (n >>> 8);
    data[pos + 3] = (byte) (n >>> 0);
  }
} // BigEndianWriter
