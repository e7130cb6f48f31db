package util.registry2;

/**
 * Marker interface for tokens.
 */
public interface Token
{
}
