package util.base;

/**
 * A registry of tokens.
 */
public interface BaseRegistry {
}
