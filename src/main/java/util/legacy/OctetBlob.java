/*
 * Wraps a byte array as an ASN.1 object, passing it through Bits.copy when it is stored and when
 * it is read, and encodes it as an OctetString built from getData.
 */
package util.legacy;

import util.asn1.Asn1Object;
import util.asn1.Asn1Value;
import util.asn1.OctetString;
import util.arrays.Bits;

public class OctetBlob extends Asn1Object {
    private byte[] data;

    public OctetBlob(byte[] data) {
        this.data = Bits.copy(data);
    }

    public byte[] getData() {
        return Bits.copy(data);
    }

    @Override
    public Asn1Value toAsn1Value() {
        return new OctetString(getData());
    }
}
