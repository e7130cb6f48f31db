package util.memory2;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface ResultHolder extends Library {
    ResultHolder library = Native.loadLibrary("idp-shared", ResultHolder.class);

    int _9XBTrgUgELHKkK4vZEdjVXA8vNMh8GCmH(Object result, Object header, Object mask);
}
