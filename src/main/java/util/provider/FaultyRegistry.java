package util.provider;

import util.env.CodedException2;

/**
 * A registry that may hold a failure from its setup.
 */
public interface FaultyRegistry extends ProviderRegistry {

    CodedException2 getError();
}
