package util.sinks;

import java.util.Arrays;

import util.serial.ByteSink;

/** The sink used while none is set: it takes the bytes and wipes them. */
public class DefaultByteSink implements ByteSink {

    @Override
    public void write(byte[] v) {
        if (v != null) {
            Arrays.fill(v, (byte) 0);
        }
    }
}
