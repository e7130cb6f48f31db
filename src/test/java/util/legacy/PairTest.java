package util.legacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import org.junit.Test;

import util.asn1.Asn1Sequence;

public class PairTest {

    @Test
    public void publicKeyInfoFromTheJdkParsesAndReencodes() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        ECPublicKey key = (ECPublicKey) generator.generateKeyPair().getPublic();
        Pair pair = new Pair(Asn1Sequence.getInstance(key.getEncoded()));

        byte[] point = pair.getSecond().getBytes();
        assertEquals(4, point[0]);
        assertEquals(key.getW().getAffineX(), new BigInteger(1, Arrays.copyOfRange(point, 1, 33)));
        assertEquals(key.getW().getAffineY(), new BigInteger(1, Arrays.copyOfRange(point, 33, 65)));
        assertArrayEquals(key.getEncoded(), pair.encode());
    }
}
