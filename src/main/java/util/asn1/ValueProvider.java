package util.asn1;

import java.io.InputStream;

public interface ValueProvider extends Asn1ParserSource, Asn1Writable {

    InputStream getInputStream();
}
