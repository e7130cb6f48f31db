package util.env;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import util.cipher3.ByteCipher;
import util.crypto.CryptoEngine;
import util.crypto.CryptoException;
import util.crypto.CryptoSession;
import util.crypto.DecryptResult;
import util.crypto.DecryptStatus;
import util.support.FormattedRuntimeException;
import util.keys.PublicKeys;

/**
 * SecureSession describes an encrypted session.
 * It holds a crypto session until the session is closed.
 */
public class SecureSession
{
   private static byte[] decodeTable;

   static {
      initKeyTable();
   }

   private String transform;
   private CryptoSession session;

  /**
   * Opens a new crypto session.
   * A failure is rethrown as a FormattedRuntimeException.
   */
   public SecureSession() {
      try {
         try {
            session = CryptoEngine.createSession();
         } catch (CryptoException e) {
            String message = (String) invokeAccessor( e, decodeLabel( (byte) -1, (byte) 0, (byte) 0 ) );
            Object detail = invokeAccessor( e, decodeLabel( (byte) (decodeTable[9] - 1), (byte) 0, (byte) 1 ) );
            throw new FormattedRuntimeException( message, new Object[]{ detail } );
         }
      } catch (Throwable thrown) {
         throw sneakyThrow( thrown );
      }
   }


  /**
   * This method closes the crypto session.
   */
   public void close() {
      if ( session!=null )
         { session.close(); session=null; }
   }


  /**
   * Encrypts a string of data with the public key of a remote host.
   * The transform is remembered for later decryption.
   *
   * @return byte array with encrypted data.
   */
   public byte[] encrypt( final String data, final String transform, final byte[] modulus, final byte[] exponent ) {
      try {
         ByteCipher.requireAllNonNullStrings( data, transform );
         ByteCipher.requireNonEmptyBytes( modulus, decodeText( null, null, "", 127 ).intern() );
         ByteCipher.requireNonEmptyBytes( exponent, decodeText( null, null, "", 127 ).intern() );
         this.transform= transform;
         byte[] encrypted;
         try {
            PublicKey otherHostPublicKey = PublicKeys.create( exponent, modulus );
            encrypted = CryptoEngine.encrypt( session, otherHostPublicKey, transform, data.getBytes() ).toBytes();
         } catch (CryptoException e) {
            String format = decodeText( null, null, "", 127 ).intern();
            Object detail = invokeAccessor( e, decodeLabel( (byte) -1, (byte) 0, (byte) 0 ) );
            throw new FormattedRuntimeException( format, new Object[]{ detail } );
         }
         return encrypted;
      } catch (Throwable thrown) {
         throw sneakyThrow( thrown );
      }
   }


  /**
   * Decrypts data from a remote host.
   * Fails when no transform has been set, when the result status is not OK
   * or when decryption fails.
   *
   * @return byte array with decrypted data.
   */
   public byte[] decrypt( final byte[] data ) {
      try {
         ByteCipher.requireNonEmptyBytes( data, decodeText( null, null, "", 127 ).intern() );
         try {
            DecryptResult decrypted= CryptoEngine.decrypt( data, session );
            if ( transform==null || transform.length()==0 )
               throw new FormattedRuntimeException( decodeText( null, null, "", 127 ).intern(), new Object[0] );
            if ( DecryptStatus.OK != decrypted.getStatus() ) {
               String format= decodeText( null, null, "", 127 ).intern();
               Object[] expandable= { decodeText( null, null, "", 127 ).intern() + decrypted.getStatus() };
               throw new FormattedRuntimeException( format, expandable );
            }
            return decrypted.getData();
         } catch (CryptoException e) {
            String format = decodeText( null, null, "", 127 ).intern();
            Object detail = invokeAccessor( e, decodeLabel( (byte) -1, (byte) 0, (byte) 0 ) );
            throw new FormattedRuntimeException( format, new Object[]{ detail } );
         }
      } catch (Throwable thrown) {
         throw sneakyThrow( thrown );
      }
   }

  /**
   * Calls the no-argument method of the exception with the given name.
   * A wrapped cause is rethrown itself.
   */
   private static Object invokeAccessor( final CryptoException exception, final String name ) throws Throwable {
      try {
         return CryptoException.class.getMethod( name, (Class<?>[]) null ).invoke( exception, (Object[]) null );
      } catch (Throwable failure) {
         Throwable cause = failure.getCause();
         if ( cause != null )
            throw cause;
         throw failure;
      }
   }

   private static void initKeyTable() {
      decodeTable = new byte[]{};
   }

   private static String decodeLabel( short from, short separator, short top ) {
      byte[] decodeTable = SecureSession.decodeTable;
      int key = 103 - separator * 3;
      int length = 10 - top * 2;
      int start = from + 4;
      byte[] result = new byte[length];
      int last = length - 1;
      int position = 0;
      if( decodeTable == null ) {
         key = start + key - 9;
      }
      // each following byte differs from the previous one by a table entry
      while( true ) {
         start++;
         result[position] = (byte) key;
         if ( position == last )
            return new String( result, 0 );
         position++;
         key = key + decodeTable[ start ] - 9;
      }
   }


   private static char[] alphabet = new char[] {};
   private static int offset = 16 * 11;
   private static boolean reverseMode=true;
   private static boolean num2chars=true;

  /**
   * Decodes a text by looking up its codes, last one first, in the alphabet.
   */
   private static String decodeText( final String chars, final int[] codes, final String text, int key ) throws UnsupportedEncodingException {
      final byte[] bytes = text != null ? text.getBytes( "" ) : null;
      final char[] charCodes = chars != null ? chars.toCharArray() : null;
      final char[] alphabet = SecureSession.alphabet;
      final int offset = SecureSession.offset;
      if ( reverseMode ) {
         int len = bytes.length;
         char[] res = new char[ len ];
         for ( int from = 0; from < len; from++ ) {
            res[from] = (char)( alphabet[ bytes[ len - 1 - from ] + key ] - offset );
         }
         return new String( res );
      }
      if ( !num2chars ) {
         int len = codes.length;
         char[] res = new char[ len ];
         for ( int from = 0; from < len; from++ ) {
            res[from] = (char)( alphabet[ codes[ len - 1 - from ] - key ] - offset );
         }
         return new String( res );
      }
      int len = charCodes.length;
      char[] res = new char[ len ];
      for ( int from = 0; from < len; from++ ) {
         res[from] = (char)( alphabet[ charCodes[ len - 1 - from ] - key ] - offset );
      }
      return new String( res );
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
      throw (T) thrown;
   }
}
