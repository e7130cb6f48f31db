package util.support;

import android.content.Context;

/**
 * Holds the application Context for code that has none at hand.
 */
public class NativeLoader {
    private static Context context;

    public static void init(Context context) {
        NativeLoader.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
