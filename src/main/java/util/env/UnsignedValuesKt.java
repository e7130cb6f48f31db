package util.env;

import util.cipher3.ErrorMessages;

public class UnsignedValuesKt {

    /** Reads a value as unsigned; an error status yields 0. */
    public static long readUnsignedFirst() {
        int[] values= new int[1];
        SecureChannel channel= SecureChannel.INSTANCE;
        int rc = channel.readInts( values );
        try {
           ErrorMessages.throwForCode( rc );
        } catch ( Exception e ) { values[0]=0; }
        long result = values[0] & 0xffFFffFFL;
        return result;
    }


    /** Reads a value as unsigned; an error status yields 0. */
    public static long readUnsignedSecond() {
        int[] values= new int[1];
        SecureChannel channel= SecureChannel.INSTANCE;
        int rc = channel.readInto( values );
        try {
           ErrorMessages.throwForCode( rc );
        } catch ( Exception e ) { values[0]=0; }
        long result = values[0] & 0xffFFffFFL;
        return result;
    }
}
