package util.decode2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import util.protocol.ProtocolBase;

public class ConfigurableCodecTest {

    @Test
    public void keepsTheModeItWasMadeWith() {
        assertEquals(ProtocolBase.Mode.DISABLED, new ConfigurableCodec(ProtocolBase.Mode.DISABLED).getMode());
        assertEquals(ProtocolBase.Mode.DEFAULT, new ConfigurableCodec(ProtocolBase.Mode.DEFAULT).getMode());
    }
}
