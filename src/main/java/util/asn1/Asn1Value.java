package util.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public abstract class Asn1Value extends Asn1Object {

    public static Asn1Value fromByteArray(byte[] data) throws IOException {
        return new Asn1Source(new ByteArrayInputStream(data)).readValue();
    }

    @Override
    public Asn1Value toAsn1Value() {
        return this;
    }

    abstract boolean isConstructed();

    abstract int encodedLength() throws IOException;

    abstract void encode(Asn1OutputBase out) throws IOException;

    abstract boolean isEqualTo(Asn1Value other);

    Asn1Value toDerValue() {
        return this;
    }

    Asn1Value toVariantA() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof Asn1Writable && isEqualTo(((Asn1Writable) o).toAsn1Value());
    }

    @Override
    public abstract int hashCode();
}
