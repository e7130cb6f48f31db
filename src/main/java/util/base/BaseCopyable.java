package util.base;

/**
 * A value that hands out copies of itself and is closed when no longer needed.
 */
public interface BaseCopyable {
    void close();
}
