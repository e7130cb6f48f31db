package util.compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloseGuardWrapperTest {

    @Test
    public void opensAndWarnsThroughThePlatformCloseGuard() {
        CloseGuardWrapper wrapper = CloseGuardWrapper.FACTORY.create();
        Object guard = wrapper.open("response.body().close()");
        assertNotNull(guard);
        assertTrue(wrapper.warnIfOpen(guard));
        assertFalse(wrapper.warnIfOpen(null));
    }

    @Test
    public void withoutCloseGuardNothingIsOpenedOrReported() {
        CloseGuardWrapper wrapper = new CloseGuardWrapper(null, null, null);
        assertNull(wrapper.open("close"));
        assertFalse(wrapper.warnIfOpen(new Object()));
    }

    @Test(expected = NullPointerException.class)
    public void aNullCloserIsRefused() {
        CloseGuardWrapper.FACTORY.create().open(null);
    }
}
