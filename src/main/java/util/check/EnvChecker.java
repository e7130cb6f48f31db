package util.check;

import android.content.Context;
import android.content.pm.PackageManager;

import util.errors.CheckException;

/** Checks the flags of a check request and reads application labels. */
public final class EnvChecker {

    private static final int KNOWN_FLAGS = 0x1ff;

    private EnvChecker() {
    }

    public static void checkFlags(int flags) throws CheckException {
        if ((flags & ~KNOWN_FLAGS) != 0) {
            throw new CheckException(105, null);
        }
    }

    public static void validate(int flags) throws CheckException {
        checkFlags(flags);
    }

    public static String getAppLabel(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            return manager.getApplicationLabel(manager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
