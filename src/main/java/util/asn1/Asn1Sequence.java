package util.asn1;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

public class Asn1Sequence extends Asn1Value {

    private final Asn1Writable[] elements;

    public Asn1Sequence(Asn1Writable... elements) {
        this.elements = elements;
    }

    public Asn1Sequence(Asn1InputSource vector) {
        this(vector.items.toArray(new Asn1Writable[0]));
    }

    public static Asn1Sequence getInstance(Object obj) {
        if (obj instanceof byte[]) {
            try {
                obj = fromByteArray((byte[]) obj);
            } catch (IOException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
        return (Asn1Sequence) (obj instanceof Asn1Writable ? ((Asn1Writable) obj).toAsn1Value() : obj);
    }

    public int size() {
        return elements.length;
    }

    public Asn1Writable getObjectAt(int index) {
        return elements[index];
    }

    public Enumeration<Asn1Writable> getObjects() {
        return Collections.enumeration(Arrays.asList(elements));
    }

    private int bodyLength() throws IOException {
        int length = 0;
        for (Asn1Writable element : elements) {
            length += element.toAsn1Value().toDerValue().encodedLength();
        }
        return length;
    }

    private Asn1Value[] values() {
        Asn1Value[] values = new Asn1Value[elements.length];
        for (int i = 0; i < elements.length; i++) {
            values[i] = elements[i].toAsn1Value();
        }
        return values;
    }

    @Override
    boolean isConstructed() {
        return true;
    }

    @Override
    int encodedLength() throws IOException {
        int length = bodyLength();
        return 1 + Asn1Length.lengthSize(length) + length;
    }

    @Override
    void encode(Asn1OutputBase out) throws IOException {
        out.write(0x30);
        out.writeLength(bodyLength());
        Asn1OutputBase der = out.wrap();
        for (Asn1Writable element : elements) {
            der.encodeObject(element);
        }
    }

    @Override
    boolean isEqualTo(Asn1Value other) {
        return other instanceof Asn1Sequence && Arrays.equals(values(), ((Asn1Sequence) other).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }
}
