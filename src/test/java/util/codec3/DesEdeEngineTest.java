package util.codec3;

import static org.junit.Assert.assertArrayEquals;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import util.params.KeyParameter;

public class DesEdeEngineTest {

    private static byte[] run(boolean encrypting, String key, byte[] in) {
        DesEdeEngine engine = new DesEdeEngine();
        engine.init(encrypting, new KeyParameter(Hex.decode(key)));
        byte[] out = new byte[in.length];
        for (int off = 0; off < in.length; off += 8) {
            engine.processBlock(in, off, out, off);
        }
        return out;
    }

    @Test
    public void threeKeyScheduleMatchesSp80067Example() {
        String key = "0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123";
        byte[] plain = "The qufck brown fox jump".getBytes();
        byte[] cipher = Hex.decode("A826FD8CE53B855FCCE21C8112256FE668D5C05DD9B6B900");
        assertArrayEquals(cipher, run(true, key, plain));
        assertArrayEquals(plain, run(false, key, cipher));
    }

    @Test
    public void twoKeyScheduleWithEqualHalvesIsSingleDes() {
        // K1 = K2 = K3: the classic single-DES worked example
        String key = "133457799BBCDFF1133457799BBCDFF1";
        byte[] plain = Hex.decode("0123456789ABCDEF");
        byte[] cipher = Hex.decode("85E813540F0AB405");
        assertArrayEquals(cipher, run(true, key, plain));
        assertArrayEquals(plain, run(false, key, cipher));
    }

    @Test
    public void twoKeyScheduleReusesFirstKeyAsThird() {
        byte[] plain = Hex.decode("0011223344556677");
        assertArrayEquals(run(true, "0123456789ABCDEFFEDCBA98765432100123456789ABCDEF", plain),
                run(true, "0123456789ABCDEFFEDCBA9876543210", plain));
    }
}
