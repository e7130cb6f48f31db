package util.catalog;

import util.base.BaseMarker;

/**
 * A provider listed in the catalog, available when its matcher accepts the device's data.
 */
public interface ProviderEntry extends BaseMarker {

    Matcher getMatcher();

    interface Matcher {
        boolean matches(String encodedData);
    }
}
