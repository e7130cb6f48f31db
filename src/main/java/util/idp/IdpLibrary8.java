package util.idp;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibrary8 extends Library {
    boolean loaded = loadLibrary();

    static boolean loadLibrary() {
        IdpLibrary8 library = Native.loadLibrary("idp-shared", IdpLibrary8.class);
        return true;
    }

    // Bound by JNA to the native symbol of the same name.
    int _3HGi4QCmHN7ogtzC4U3gw1(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, Object seventh, Object eighth);
}
