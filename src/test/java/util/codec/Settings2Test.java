package util.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.crypto.Mode;

@RunWith(RobolectricTestRunner.class)
public class Settings2Test {

    @Test
    public void builderKeepsPayloadAndOriginAndIgnoresANullOrigin() {
        byte[] raw = {1, 2, 3};
        Settings2 settings = new Settings2.Builder(raw).setOrigin(Mode.HIGH).setOrigin(null).build2();
        assertSame(raw, settings.getPayload());
        assertEquals(Mode.HIGH, settings.getOrigin());
        assertNull(settings.getValue("any"));
        assertEquals(Mode.DEFAULT, new Settings2.Builder(raw).build2().getOrigin());
        assertEquals(Mode.LOW, ((Settings2) new Settings2.Builder(raw).configure(Mode.LOW).build()).getOrigin());
    }
}
