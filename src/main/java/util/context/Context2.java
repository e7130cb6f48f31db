package util.context;

import com.sun.jna.Pointer;

/** A native session context whose state pointer the native cipher calls take. */
public interface Context2 {

    Pointer getStatePointer();
}
