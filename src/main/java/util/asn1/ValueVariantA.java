package util.asn1;

/** A tagged object in definite-length (DL) form. */
public class ValueVariantA extends Asn1TaggedObject {

    public ValueVariantA(boolean explicit, int tagNo, Asn1Writable obj) {
        super(explicit, tagNo, obj);
    }
}
