package util.asn1;

import java.io.IOException;

public class Asn1ParseException extends IOException {

    public Asn1ParseException(String message) {
        super(message);
    }

    public Asn1ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
