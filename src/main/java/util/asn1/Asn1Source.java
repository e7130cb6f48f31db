package util.asn1;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Reads DER-encoded values from a stream. */
public class Asn1Source {

    private final InputStream in;

    public Asn1Source(InputStream in) {
        this.in = in;
    }

    public Asn1InputSource readVector() throws IOException {
        Asn1InputSource vector = new Asn1InputSource();
        for (Asn1Value value = readValue(); value != null; value = readValue()) {
            vector.add(value);
        }
        return vector;
    }

    Asn1Value readValue() throws IOException {
        int tag = in.read();
        if (tag < 0) {
            return null;
        }
        int tagNo = tag & 0x1f;
        if (tagNo == 0x1f) {
            tagNo = 0;
            int b;
            do {
                b = read();
                tagNo = tagNo << 7 | b & 0x7f;
            } while ((b & 0x80) != 0);
        }
        int length = read();
        if (length > 127) {
            int size = length & 0x7f;
            length = 0;
            while (size-- > 0) {
                length = length << 8 | read();
            }
        }
        byte[] contents = new ByteSource(in, length).readContents();
        if ((tag & 0x80) != 0) {
            if ((tag & 0x20) == 0) {
                return new Asn1TaggedObject(false, tagNo, new OctetString(contents));
            }
            Asn1InputSource inner = new Asn1Source(new ByteArrayInputStream(contents)).readVector();
            return inner.items.size() == 1
                    ? new Asn1TaggedObject(true, tagNo, inner.items.get(0))
                    : new Asn1TaggedObject(false, tagNo, new Asn1Sequence(inner));
        }
        switch (tag) {
            case 0x03:
                byte[] data = Arrays.copyOfRange(contents, 1, contents.length);
                return Arrays.equals(Asn1Primitive.toDerForm(data, contents[0]), data)
                        ? new Asn1OctetString(data, contents[0]) : new Asn1Encodable(data, contents[0]);
            case 0x04:
                return new OctetString(contents);
            case 0x06:
                return ObjectId.fromContents(contents);
            case 0x0c:
                return new TextString(new String(contents, StandardCharsets.UTF_8));
            case 0x30:
                return new Asn1Sequence(new Asn1Source(new ByteArrayInputStream(contents)).readVector());
            default:
                throw new Asn1ParseException("unknown tag " + tag);
        }
    }

    private int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }
}
