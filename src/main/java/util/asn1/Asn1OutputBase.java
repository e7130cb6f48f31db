package util.asn1;

import java.io.IOException;
import java.io.OutputStream;

/** Writes ASN.1 values in their encoded form to a stream. */
public class Asn1OutputBase {

    private final OutputStream out;

    public Asn1OutputBase(OutputStream out) {
        this.out = out;
    }

    void write(int b) throws IOException {
        out.write(b);
    }

    void write(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    void writeLength(int length) throws IOException {
        if (length > 127) {
            int size = Asn1Length.lengthSize(length) - 1;
            write(0x80 | size);
            for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
                write(length >>> shift);
            }
        } else {
            write(length);
        }
    }

    void writeTag(int flags, int tagNo) throws IOException {
        if (tagNo < 31) {
            write(flags | tagNo);
            return;
        }
        write(flags | 0x1f);
        for (int shift = (Asn1Length.tagSize(tagNo) - 2) * 7; shift > 0; shift -= 7) {
            write(tagNo >>> shift & 0x7f | 0x80);
        }
        write(tagNo & 0x7f);
    }

    void writeEncoded(int tag, byte[] bytes) throws IOException {
        write(tag);
        writeLength(bytes.length);
        write(bytes);
    }

    void writeTaggedEncoded(int flags, int tagNo, byte[] bytes) throws IOException {
        writeTag(flags, tagNo);
        writeLength(bytes.length);
        write(bytes);
    }

    public void encodeObject(Asn1Writable obj) throws IOException {
        obj.toAsn1Value().encode(this);
    }

    /** Writes a value without its own tag, for implicit tagging. */
    void encodeValue(Asn1Value value) throws IOException {
        value.encode(new Asn1OutputBase(out) {
            private boolean tagSkipped;

            @Override
            void write(int b) throws IOException {
                if (tagSkipped) {
                    super.write(b);
                } else {
                    tagSkipped = true;
                }
            }
        });
    }

    Asn1OutputBase wrap() {
        return new PacketWriter(out);
    }

    Asn1OutputBase peek() {
        return this;
    }
}
