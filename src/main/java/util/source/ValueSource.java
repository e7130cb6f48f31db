package util.source;

/** Marks a source of values of type R. */
public interface ValueSource<R> {
}
