/*
 * Checks a context and its flags, then hands the loading work to a content loader that each
 * instance creates once in its constructor.
 */
package util.errors;

import android.content.Context;

import java.io.InputStream;

import util.check.ContentLoader;
import util.check.EnvChecker;

public final class Loader {
    private ContentLoader contentLoader;

    public Loader() {
        init();
    }

    public Object load(Context context, int flags) throws CheckException {
        return load(context, flags, null);
    }

    public Object load(Context context, int flags, InputStream stream) throws CheckException {
        // A null context fails with code 103 before the flags are checked.
        if (context == null) {
            throw new CheckException(103, null);
        }
        // The flags are checked first, ahead of the content loader.
        EnvChecker.validate(flags);
        return contentLoader.load(context, flags, stream);
    }

    private void init() {
        contentLoader = new ContentLoader();
    }
}
