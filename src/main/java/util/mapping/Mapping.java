package util.mapping;

/** Marks a function from T to R. */
public interface Mapping<T, R> {
}
