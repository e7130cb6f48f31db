package util.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;

public abstract class Asn1Object implements Asn1Writable {

    public byte[] encode() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new PacketWriter(bytes).encodeObject(this);
        return bytes.toByteArray();
    }

    public byte[] encodeAs(String encoding) throws IOException {
        if (encoding.equals(ASN1Encoding.DER)) {
            return encode();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Asn1OutputBase(bytes).encodeObject(this);
        return bytes.toByteArray();
    }
}
