package util.legacy;

import util.asn1.Asn1Object;
import util.asn1.Asn1Value;
import util.asn1.DerOctetString;
import util.bytes.Bits;

public class OctetBlob extends Asn1Object {
    private byte[] data;

    public OctetBlob(byte[] data) {
        this.data = Bits.copy(data);
    }

    public byte[] getData() {
        return Bits.copy(data);
    }

    @Override
    public Asn1Value toPrimitive() {
        return new DerOctetString(getData());
    }
}
