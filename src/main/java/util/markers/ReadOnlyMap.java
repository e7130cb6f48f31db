package util.markers;

/** Marks a map that cannot be changed through its own methods. */
public interface ReadOnlyMap {
}
