package util.cipher;

import static org.junit.Assert.assertArrayEquals;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import util.codec3.DesEdeEngine;
import util.params.KeyParameter;
import util.params.KeyParameter2;

public class FeedbackModeTest {

    private static final byte[] KEY = Hex.decode("0123456789ABCDEFFEDCBA987654321089ABCDEF01234567");
    private static final byte[] IV = Hex.decode("1234567890ABCDEF");

    private static byte[] run(boolean encrypting, byte[] in) {
        FeedbackMode cbc = new FeedbackMode(new DesEdeEngine());
        cbc.init(encrypting, new KeyParameter2(new KeyParameter(KEY), IV));
        byte[] out = new byte[in.length];
        for (int off = 0; off < in.length; off += cbc.getBlockSize()) {
            cbc.processBlock(in, off, out, off);
        }
        return out;
    }

    private static byte[] jdk(int mode, byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(KEY, "DESede"), new IvParameterSpec(IV));
        return cipher.doFinal(in);
    }

    @Test
    public void cbcMatchesJdkBothWays() throws Exception {
        byte[] plain = "four blocks of cbc input chained".getBytes();
        byte[] sealed = jdk(Cipher.ENCRYPT_MODE, plain);
        assertArrayEquals(sealed, run(true, plain));
        assertArrayEquals(plain, run(false, sealed));
    }

    @Test
    public void resetRestartsTheChainFromTheIv() {
        byte[] block = Hex.decode("00112233445566770011223344556677");
        FeedbackMode cbc = new FeedbackMode(new DesEdeEngine());
        cbc.init(true, new KeyParameter2(new KeyParameter(KEY), IV));
        byte[] first = new byte[8];
        cbc.processBlock(block, 0, first, 0);
        cbc.reset2();
        byte[] again = new byte[8];
        cbc.processBlock(block, 8, again, 0);
        assertArrayEquals(first, again);
    }
}
