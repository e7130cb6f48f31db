package util.asn1;

import java.io.IOException;

/** A bit string kept as read, its unused bits included; DER writers write it as an Asn1OctetString. */
public class Asn1Encodable extends Asn1Primitive {

    Asn1Encodable(byte[] data, int offset) {
        super(data, offset);
    }

    @Override
    boolean isConstructed() {
        return false;
    }

    @Override
    int encodedLength() {
        return 1 + Asn1Length.lengthSize(data.length + 1) + data.length + 1;
    }

    @Override
    void encode(Asn1OutputBase out) throws IOException {
        byte[] bytes = new byte[data.length + 1];
        bytes[0] = (byte) offset;
        System.arraycopy(data, 0, bytes, 1, data.length);
        out.writeEncoded(3, bytes);
    }

    @Override
    Asn1Value toDerValue() {
        return new Asn1OctetString(data, offset);
    }
}
