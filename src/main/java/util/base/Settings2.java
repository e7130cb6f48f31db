package util.base;

/**
 * The settings a registry is created with; the SDK's defaults.
 */
public class Settings2 {
    private static final Settings2 INSTANCE = new Settings2();

    public static Settings2 getInstance() {
        return INSTANCE;
    }
}
