package util.errors;

/** A failed SDK operation. */
public class OperationException extends RuntimeException {
}
