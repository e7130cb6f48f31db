package util.io;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {

    public static final void closeAndSuppress(Closeable closeable, Throwable suppressed)
            throws IOException
    {
        if (closeable != null) {
            if (suppressed == null) {
                closeable.close();
                return;
            }

            try {
                closeable.close();
            } catch (Throwable e) {
                suppressed.addSuppressed(e);
            }
        }
    }

}
