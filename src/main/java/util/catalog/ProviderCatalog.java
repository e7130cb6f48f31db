package util.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * The providers the SDK knows of besides the native one; this tree ships none.
 */
public final class ProviderCatalog {

    private ProviderCatalog() {
    }

    public static List<ProviderEntry> getEntries() {
        return new ArrayList<>();
    }
}
