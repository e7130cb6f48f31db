package util.asn1;

import java.io.IOException;
import java.util.Arrays;

public class OctetString extends Asn1Value {

    private final byte[] octets;

    public OctetString(byte[] octets) {
        this.octets = octets;
    }

    public static OctetString getInstance(CipherValue tagged, boolean explicit) {
        return (OctetString) tagged.getInner();
    }

    @Override
    boolean isConstructed() {
        return false;
    }

    @Override
    int encodedLength() {
        return 1 + Asn1Length.lengthSize(octets.length) + octets.length;
    }

    @Override
    void encode(Asn1OutputBase out) throws IOException {
        out.writeEncoded(4, octets);
    }

    @Override
    boolean isEqualTo(Asn1Value other) {
        return other instanceof OctetString && Arrays.equals(octets, ((OctetString) other).octets);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(octets);
    }
}
