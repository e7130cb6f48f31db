package util.asn1;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** A UTF8String. */
public class TextString extends Asn1Value {

    private final String text;

    public TextString(String text) {
        this.text = text;
    }

    @Override
    boolean isConstructed() {
        return false;
    }

    @Override
    int encodedLength() {
        int length = text.getBytes(StandardCharsets.UTF_8).length;
        return 1 + Asn1Length.lengthSize(length) + length;
    }

    @Override
    void encode(Asn1OutputBase out) throws IOException {
        out.writeEncoded(12, text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    boolean isEqualTo(Asn1Value other) {
        return other instanceof TextString && text.equals(((TextString) other).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
