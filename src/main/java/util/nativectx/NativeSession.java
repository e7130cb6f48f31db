package util.nativectx;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import util.context.Context2;
import util.spec.SpecFactory;
import util.cipher3.ByteCipher;
import util.cipher3.EncodedText;
import util.cipher3.ErrorMessages;
import util.reflect.MethodMarker;
import util.registry2.Copyable;
import util.support.CodedException;

public class NativeSession implements Copyable, Context2

{

   private static short[] shortTable;
   private static byte[] byteTable;
   private static byte[] bytes;
   private static int seedA;
   private static int seedB;
   private static int seedC;

   static {
      initByteTable();
      bytes = new byte[]{};
      seedA = -781664365;
      seedB = 23;
      seedC = -783127366;
   }

   private int length;
   private ContextPointer contextPointer;
   private StatePointer statePointer;

    public NativeSession(final byte[] payload, final short[] flags)
    {
       ByteCipher.requireAllNonNull(new Object[]{ payload });
       ByteCipher.requireAllNonNull(new Object[]{ flags });
       try
       {
          try
          {
             length = payload.length;
             final PointerByReference contextRef = new PointerByReference();
             ErrorMessages.throwForCode(
                SessionLibrary.INSTANCE.processBuffers(
                   contextRef, payload, length, flags, flags.length
                )
             );
             contextPointer = new ContextPointer(contextRef.getValue());
             final PointerByReference stateRef = new PointerByReference();
             ErrorMessages.throwForCode(
                SessionLibrary.INSTANCE.openSession(stateRef, contextPointer)
             );
             statePointer = new StatePointer(stateRef.getValue());
          }
          catch (final CodedException f)
          {
             // the message accessor is looked up by its encoded name
             final String message;
             try
             {
                message = (String) CodedException.class
                   .getMethod(decodeName(0, 0, (short) 0), (Class<?>[]) null)
                   .invoke(f, (Object[]) null);
             }
             catch (final Throwable e)
             {
                final Throwable cause = e.getCause();
                if (cause != null)
                {
                   throw sneakyThrow(cause);
                }
                throw sneakyThrow(e);
             }
             throw new IllegalStateException(message);
          }
       }
       catch (final Throwable t)
       {
          // release whatever was allocated before the failure
          close();
          throw sneakyThrow(t);
       }
    }

   /**********************************************************************************************/


   public EncodedText exportData()
   {
      final int maxSize = length << 1;
      final byte[] output = new byte[maxSize];

      try
      {
         ErrorMessages.throwForCode(
            SessionLibrary.INSTANCE.copyData(output, contextPointer)
         );
         final String default64 = decodeText((short) 0, -24, 783127366, (byte) 0, 781664450).intern();

         return new EncodedText(output, default64, false);
      }
      catch (final CodedException f)
      {
         final String message;
         try
         {
            message = (String) CodedException.class
               .getMethod(decodeName(0, 0, (short) 0), (Class<?>[]) null)
               .invoke(f, (Object[]) null);
         }
         catch (final Throwable e)
         {
            final Throwable cause = e.getCause();
            if (cause != null)
            {
               throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
         }
         throw new IllegalStateException(message);
      }
      finally
      {
         ByteCipher.decryptBytes(output);
      }
   }


   @Override
   public Pointer getStatePointer() {
      return statePointer;
   }


   public NativeSession duplicate() {
         final NativeSession copy = new SpecFactory().getSpec(exportData().toString());
         return copy;
   }

   /**********************************************************************************************/

   @Override
   public Object clone() throws CloneNotSupportedException {
      return duplicate();
   }

   @Override
   public Copyable copy()
   {
      return duplicate();
   }


   @Override
   @MethodMarker
   public void close()
   {
      if (contextPointer != null)
      {
         try
         {
            ErrorMessages.throwForCode(
               SessionLibrary.INSTANCE.initSession(contextPointer)
            );
         }
         catch (final CodedException f)
         {
            final String message;
            try
            {
               message = (String) CodedException.class
                  .getMethod(decodeName(0, 0, (short) 0), (Class<?>[]) null)
                  .invoke(f, (Object[]) null);
            }
            catch (final Throwable e)
            {
               final Throwable cause = e.getCause();
               if (cause != null)
               {
                  throw sneakyThrow(cause);
               }
               throw sneakyThrow(e);
            }
            throw new IllegalStateException(message);
         }
      }

      if (statePointer != null)
      {
         try
         {
            ErrorMessages.throwForCode(
               SessionLibrary.INSTANCE.readStatus(statePointer)
            );
         }
         catch (final CodedException f)
         {
            final String message;
            try
            {
               message = (String) CodedException.class
                  .getMethod(decodeName(0, 0, (short) 0), (Class<?>[]) null)
                  .invoke(f, (Object[]) null);
            }
            catch (final Throwable e)
            {
               final Throwable cause = e.getCause();
               if (cause != null)
               {
                  throw sneakyThrow(cause);
               }
               throw sneakyThrow(e);
            }
            throw new IllegalStateException(message);
         }
      }
   }

   /**********************************************************************************************/

   // decodes an encoded string from the byte table (or the short table when there is none)
   private static String decodeText(final short delta, final int lengthOffset, final int start, final byte mask, final int first)
   {
      final StringBuilder builder = new StringBuilder();
      int count = lengthOffset + seedB;
      // a count of -1 means the real count is stored in the table
      final boolean countInTable = count == -1;
      if (countInTable)
      {
         if (bytes != null)
         {
            count = (byte) (bytes[seedC + start] + seedB);
         }
         else
         {
            count = (short) (shortTable[seedC + start] + seedB);
         }
      }
      if (count > 0)
      {
         int position = start + count - 2 + seedC + (countInTable ? 1 : 0);
         char current = (char) (first + seedA);
         builder.append(current);
         for (int index = 1; index < count; index++)
         {
            final short value;
            if (bytes != null)
            {
               value = (byte) (bytes[position] + delta);
            }
            else
            {
               value = (short) (shortTable[position] + delta);
            }
            position--;
            current += value ^ mask;
            builder.append(current);
         }
      }
      return builder.toString();
   }

   // decodes an encoded name from the byte table
   private static String decodeName(final int offset, final int lengthShift, final short base)
   {
      final byte[] table = byteTable;
      final int index = offset * 3 + 4;
      int value = base * 3 + 103;
      final int size = 10 - lengthShift * 3;
      final byte[] result = new byte[size];
      int position;
      if (table == null)
      {
         position = index + 1;
         value = index + size - 7;
      }
      else
      {
         position = index;
      }
      int count = 0;
      while (true)
      {
         final int next = count + 1;
         result[count] = (byte) value;
         if (next == size)
         {
            return new String(result, 0);
         }
         value = value + table[position] - 7;
         position++;
         count = next;
      }
   }

   private static void initByteTable() {
   	byteTable = new byte[]
    {
   	};
   }

   class ContextPointer extends Pointer
    {
      private static byte[] table;

      static {
         initTable();
      }

      /**********************************************************************************************/

      ContextPointer(final Pointer state)
      {
         super(nativeValue(state));
      }

      /**********************************************************************************************/

      // frees the native context; failures of the base finalizer are ignored
      @Override
      public void finalize() {
         try
         {
            try
            {
               ErrorMessages.throwForCode(
                  SessionLibrary.INSTANCE.release(this)
               );
            }
            catch (final CodedException f)
            {
               final String message;
               try
               {
                  final byte key = table[0];
                  message = (String) CodedException.class
                     .getMethod(decodeText(key, key, key), (Class<?>[]) null)
                     .invoke(f, (Object[]) null);
               }
               catch (final Throwable e)
               {
                  final Throwable cause = e.getCause();
                  if (cause != null)
                  {
                     throw sneakyThrow(cause);
                  }
                  throw sneakyThrow(e);
               }
               throw new IllegalStateException(message);
            }
         }
         catch (final Throwable e)
         {
            try
            {
               super.finalize();
            }
            catch (final Throwable ignored)
            {
            }
            throw sneakyThrow(e);
         }
         try
         {
            super.finalize();
         }
         catch (final Throwable ignored)
         {
         }
      }

      /**********************************************************************************************/

      // decodes an encoded name from this class's table
      private static String decodeText(final short extra, final int index, final short next)
      {
         final int length = 10 - index * 4;
         final byte[] names = table;
         int value = 103 - extra * 4;
         int position = next * 3 + 5;
         final byte[] result = new byte[length];
         if (names == null)
         {
            value = length + -value - 7;
            position++;
         }
         int count = 0;
         while (true)
         {
            result[count] = (byte) value;
            if (++count == length)
            {
               return new String(result, 0);
            }
            value = value + -names[position] - 7;
            position++;
         }
      }

      private static void initTable() {
         table = new byte[]{};
      }
   }

   class StatePointer extends Pointer
   {
      private static byte[] table;

      static {
         initTable();
      }

      StatePointer(final Pointer pointer)
      {
         super(nativeValue(pointer));
      }

      // frees the native state; failures of the base finalizer are ignored
      @Override
      public void finalize() {
         try
         {
            try
            {
               ErrorMessages.throwForCode(
                  SessionLibrary.INSTANCE.releaseState(this)
               );
            }
            catch (final CodedException f)
            {
               final String message;
               try
               {
                  message = (String) CodedException.class
                     .getMethod(decodeName((byte) 0, (byte) 0, (short) 0), (Class<?>[]) null)
                     .invoke(f, (Object[]) null);
               }
               catch (final Throwable e)
               {
                  final Throwable cause = e.getCause();
                  if (cause != null)
                  {
                     throw sneakyThrow(cause);
                  }
                  throw sneakyThrow(e);
               }
               throw new IllegalStateException(message);
            }
         }
         catch (final Throwable e)
         {
            try
            {
               super.finalize();
            }
            catch (final Throwable ignored)
            {
            }
            throw sneakyThrow(e);
         }
         try
         {
            super.finalize();
         }
         catch (final Throwable ignored)
         {
         }
      }

      // decodes an encoded name from this class's table
      private static String decodeName(final byte offset, final byte lengthShift, final short base)
      {
         final byte[] names = table;
         int position = 3 - offset * 3;
         final int length = 10 - lengthShift * 4;
         int value = base * 4 + 103;
         final byte[] result = new byte[length];
         final int last = length - 1;
         if (names == null)
         {
            value = position + -value - 7;
         }
         int count = 0;
         while (true)
         {
            position++;
            result[count] = (byte) value;
            if (count == last)
            {
               return new String(result, 0);
            }
            count++;
            value = value + -names[position] - 7;
         }
      }

      private static void initTable() {
         table = new byte[]{};
      }
   }

   /**********************************************************************************************/

   private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrower ) throws T { throw (T) thrower; }
}
