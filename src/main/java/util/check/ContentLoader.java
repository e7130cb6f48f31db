package util.check;

import android.content.Context;

import java.io.InputStream;

import util.errors.CheckException;

/** Loads a check's content: the XML configuration when a stream is given, else the installed services. */
public final class ContentLoader {

    public Object load(Context context, int flags, InputStream stream) throws CheckException {
        if (stream != null) {
            return new XmlConfigParser().parse(stream);
        }
        return new PermissionChecker().queryServices(context, flags);
    }
}
