package util.data;

import util.crypto.Mode;

/** Base of the settings containers that a builder makes. */
public abstract class DataContainer {

    public interface Builder {
        Builder configure(Mode mode);

        DataContainer build();
    }
}
