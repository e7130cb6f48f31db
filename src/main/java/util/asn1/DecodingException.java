/*
 * Unchecked decoding failure holding its own cause field, which getCause returns; null with the
 * one-argument constructor.
 */
package util.asn1;

public class DecodingException extends IllegalStateException {

    public DecodingException(String msg) {
        super(msg);
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }

    public DecodingException(String msg, Throwable cause) {
        super(msg);
        this.cause = cause;
    }

    private Throwable cause;
}
