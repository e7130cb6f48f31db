package util.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import util.provider.ProviderException;

public class SessionManagerTest {

    @Test
    public void requestWithoutASessionFailsWith3001() {
        try {
            SessionManager.getSessionBytes("no-such-request");
            fail();
        } catch (ProviderException e) {
            assertEquals(3001, e.getSubCode());
        }
    }
}
