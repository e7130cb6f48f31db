package util.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** An object identifier in dotted form. */
public class ObjectId extends Asn1Value {

    private final String id;

    public ObjectId(String id) {
        this.id = id;
    }

    public ObjectId branch(String branchId) {
        return new ObjectId(id + "." + branchId);
    }

    public static ObjectId getInstance(Object obj) {
        return (ObjectId) (obj instanceof Asn1Writable ? ((Asn1Writable) obj).toAsn1Value() : obj);
    }

    static ObjectId fromContents(byte[] contents) {
        StringBuilder id = new StringBuilder();
        long value = 0;
        for (byte b : contents) {
            value = value << 7 | b & 0x7f;
            if (b < 0) {
                continue;
            }
            if (id.length() == 0) {
                long first = Math.min(value / 40, 2);
                id.append(first).append('.').append(value - first * 40);
            } else {
                id.append('.').append(value);
            }
            value = 0;
        }
        return new ObjectId(id.toString());
    }

    private byte[] contents() {
        String[] arcs = id.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < arcs.length; i++) {
            long value = Long.parseLong(arcs[i]) + (i == 1 ? Long.parseLong(arcs[0]) * 40 : 0);
            for (int shift = (63 - Long.numberOfLeadingZeros(value)) / 7 * 7; shift > 0; shift -= 7) {
                out.write((int) (value >>> shift) & 0x7f | 0x80);
            }
            out.write((int) value & 0x7f);
        }
        return out.toByteArray();
    }

    @Override
    boolean isConstructed() {
        return false;
    }

    @Override
    int encodedLength() {
        int length = contents().length;
        return 1 + Asn1Length.lengthSize(length) + length;
    }

    @Override
    void encode(Asn1OutputBase out) throws IOException {
        out.writeEncoded(6, contents());
    }

    @Override
    boolean isEqualTo(Asn1Value other) {
        return other instanceof ObjectId && id.equals(((ObjectId) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
