package util.provider;

/**
 * A provider known by its code.
 */
public interface ProviderEntry {
    int getCode();
}
