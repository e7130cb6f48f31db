package util.keys;

/** A key held by a {@link KeySource}. */
public interface KeyMaterial {
}
