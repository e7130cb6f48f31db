package util.idp;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpLibrary4 extends Library {
    boolean loaded = loadLibrary();

    static boolean loadLibrary() {
        IdpLibrary4 library = Native.loadLibrary("idp-shared", IdpLibrary4.class);
        return true;
    }

    // Bound by JNA to the native symbol of the same name.
    int _83GRp1fHQTXy9Q7iUzAdaaGFGjTe5rTuz(Object first, Object second, Object third, Object fourth);
}
