package util.asn1;

import java.io.IOException;

public interface Asn1ParserSource {

    Asn1Value readObject() throws IOException;
}
