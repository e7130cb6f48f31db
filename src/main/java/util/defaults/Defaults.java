package util.defaults;

import util.asn1.ObjectId;
import util.oids.Oids;

/** The key wrapper's default algorithm identifier. */
public final class Defaults {

    public static final ObjectId defaultValue = Oids.oaep;

    private Defaults() {
    }
}
