package util.asn1;

import java.util.Arrays;

/** A bit string: its bytes and the count of unused bits in the last byte. */
public abstract class Asn1Primitive extends Asn1Value {

    final byte[] data;
    final int offset;

    Asn1Primitive(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

    static byte[] toDerForm(byte[] data, int padBits) {
        byte[] der = data.clone();
        if (padBits > 0) {
            der[der.length - 1] &= 0xff << padBits;
        }
        return der;
    }

    int leadingByte() {
        return offset;
    }

    public byte[] getBytes() {
        return toDerForm(data, offset);
    }

    @Override
    boolean isEqualTo(Asn1Value other) {
        return other instanceof Asn1Primitive && offset == ((Asn1Primitive) other).offset
                && Arrays.equals(getBytes(), ((Asn1Primitive) other).getBytes());
    }

    @Override
    public int hashCode() {
        return offset ^ Arrays.hashCode(getBytes());
    }
}
