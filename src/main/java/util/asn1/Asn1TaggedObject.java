/*
 * Tagged ASN.1 value whose output depends on two inherited flags: hasExtra gives tag 160 with
 * empty contents; visible gives constructed tag 160 wrapping the full DER encoding of the
 * delegate; otherwise the tag, 128 or 160 by whether the element is constructed, precedes the
 * element's encoding. encode, isConstructed and encodedLength follow the same three cases, so a
 * change to one needs the same change in the others.
 */
package util.asn1;

import java.io.IOException;

public class Asn1TaggedObject extends CipherValue {

    public Asn1TaggedObject(boolean explicit, int tagNo, Asn1Writable obj) {
        super(explicit, tagNo, obj);
    }

    @Override
    void encode(Asn1OutputBase out) throws IOException {
        if (hasExtra == true) {
            out.writeTaggedEncoded(160, value, EMPTY_BYTES);
        } else {
            Asn1Value element = delegate.toAsn1Value().toDerValue();
            if (visible == true) {
                out.writeTag(160, value);
                out.writeLength(element.encodedLength());
                out.encodeObject((Asn1Writable) element);
            } else {
                out.writeTag(!element.isConstructed() ? 128 : 160, value);
                out.encodeValue(element);
            }
        }
    }

    @Override
    boolean isConstructed() {
        if (hasExtra == false) {
            if (visible == true) {
                return true;
            }
            return delegate.toAsn1Value().toDerValue().isConstructed();
        }
        return true;
    }

    @Override
    int encodedLength() throws IOException {
        if (hasExtra == false) {
            int noem = delegate.toAsn1Value().toDerValue().encodedLength();
            if (visible == true) {
                // Tag size plus length-field size plus the element's own encoded length.
                int fieldLength = Asn1Length.tagSize(value);
                noem = Asn1Length.lengthSize(noem) + noem;
                return fieldLength + noem;
            }
            // This case counts the element's length less one.
            noem -= 1;
            return Asn1Length.tagSize(value) + noem;
        }
        int fieldLength = Asn1Length.tagSize(value);
        // Tag plus one length byte for the empty contents.
        return fieldLength + 1;
    }

    final private static byte[] EMPTY_BYTES = new byte[0];
}
