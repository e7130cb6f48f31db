/*
 * An unchecked exception that carries an integer code alongside its message, which getCode
 * returns.
 */
package util.env;

import util.support.FormattedRuntimeException;

public class CodedException extends FormattedRuntimeException
{
   public CodedException( int code, String what ) {
      super( what );
      this.code= code;
   }

   private final int code;

   public int getCode() {
      return code;
   }
}
