package util.codec7;

import static org.junit.Assert.assertArrayEquals;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class PayloadCodecTest {

    @Test
    public void packsDigitsAsBcdAfterALengthByte() {
        assertArrayEquals(Hex.decode("151234 5FFFFFFFFF".replace(" ", "")),
                PayloadCodec.pack("12345".getBytes(), 2, 14, 8, false, null));
    }

    @Test
    public void evenDigitCountPadsWholeBytesUpToMaxLength() {
        assertArrayEquals(Hex.decode("1498760000"), PayloadCodec.pack("9876".getBytes(), 2, 4, 5, false, null));
        assertArrayEquals(Hex.decode("149876FF00"), PayloadCodec.pack("9876".getBytes(), 2, 6, 5, false, null));
    }
}
