package util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.Closeable;
import java.io.IOException;

import org.junit.Test;

public class CloseablesTest {

    private final IOException closeFailure = new IOException("close");
    private final Closeable failing = () -> { throw closeFailure; };

    @Test
    public void closeFailureIsThrownWhenNothingIsPending() {
        try {
            Closeables.closeAndSuppress(failing, null);
            fail();
        } catch (IOException e) {
            assertSame(closeFailure, e);
        }
    }

    @Test
    public void closeFailureIsAddedToThePendingThrowable() throws IOException {
        RuntimeException pending = new RuntimeException("pending");
        Closeables.closeAndSuppress(failing, pending);
        assertArrayEquals(new Throwable[] {closeFailure}, pending.getSuppressed());
        Closeables.closeAndSuppress(null, pending);
    }
}
