package util.codec3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

import util.params.RsaKeyParameters;
import util.params.RsaPrivateCrtParameters;

public class ByteCodecTest {

    private static RSAPublicKey pub;
    private static RSAPrivateCrtKey priv;

    @BeforeClass
    public static void makeKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        pub = (RSAPublicKey) pair.getPublic();
        priv = (RSAPrivateCrtKey) pair.getPrivate();
    }

    private static ByteCodec codec(boolean encrypting, boolean crt) {
        ByteCodec codec = new ByteCodec();
        if (crt) {
            codec.init(encrypting, new RsaPrivateCrtParameters(priv.getModulus(), priv.getPrivateExponent(),
                    priv.getPrimeP(), priv.getPrimeQ(), priv.getPrimeExponentP(), priv.getPrimeExponentQ(),
                    priv.getCrtCoefficient()));
        } else {
            codec.init(encrypting, new RsaKeyParameters(false, pub.getModulus(), pub.getPublicExponent()));
        }
        return codec;
    }

    @Test
    public void publicKeyOperationMatchesJdkRawRsa() throws Exception {
        byte[] message = "known value".getBytes();
        Cipher jdk = Cipher.getInstance("RSA/ECB/NoPadding");
        jdk.init(Cipher.ENCRYPT_MODE, pub);
        assertArrayEquals(jdk.doFinal(message), codec(true, false).process(message, 0, message.length));
    }

    @Test
    public void crtPrivateKeyInvertsPublicKey() {
        byte[] message = "round trip".getBytes();
        byte[] sealed = codec(true, false).process(message, 0, message.length);
        assertEquals(128, sealed.length);
        ByteCodec opener = codec(false, true);
        assertArrayEquals(message, opener.process(sealed, 0, sealed.length));
    }

    @Test
    public void blockSizesFollowDirection() {
        ByteCodec encrypting = codec(true, false);
        assertEquals(127, encrypting.getOutputSize());
        assertEquals(128, encrypting.getInputSize());
        ByteCodec decrypting = codec(false, true);
        assertEquals(128, decrypting.getOutputSize());
        assertEquals(127, decrypting.getInputSize());
    }

    @Test
    public void inputOffsetSelectsTheBlock() {
        byte[] message = "offset".getBytes();
        byte[] padded = new byte[message.length + 3];
        System.arraycopy(message, 0, padded, 3, message.length);
        assertArrayEquals(codec(true, false).process(message, 0, message.length),
                codec(true, false).process(padded, 3, message.length));
    }
}
