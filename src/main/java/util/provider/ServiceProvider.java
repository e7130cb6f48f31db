package util.provider;

import java.util.Set;

import util.base.BaseMarker;

/**
 * Supplies the set of providers available on this device.
 */
public interface ServiceProvider {

    Set<BaseMarker> loadProviders();
}
