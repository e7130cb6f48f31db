package util.sig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.junit.BeforeClass;
import org.junit.Test;

import util.dsa.DsaDomain;

public class DsaSignerTest {

    private static final byte[] MESSAGE = "signed by the JDK".getBytes();
    private static DsaSigner verifier;
    private static BigInteger r;
    private static BigInteger s;
    private static BigInteger q;

    @BeforeClass
    public static void signWithJdk() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Signature jdk = Signature.getInstance("SHA256withDSA");
        jdk.initSign(pair.getPrivate());
        jdk.update(MESSAGE);
        ASN1Sequence rs = ASN1Sequence.getInstance(jdk.sign());
        r = ASN1Integer.getInstance(rs.getObjectAt(0)).getValue();
        s = ASN1Integer.getInstance(rs.getObjectAt(1)).getValue();
        DSAPublicKey pub = (DSAPublicKey) pair.getPublic();
        DSAParams params = pub.getParams();
        q = params.getQ();
        verifier = new DsaSigner();
        verifier.init(false, new util.dsa.DsaPublicKey(pub.getY(), new DsaDomain(params.getP(), q, params.getG())));
    }

    private static byte[] digest(byte[] message) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(message);
    }

    @Test
    public void verifiesJdkSignature() throws Exception {
        assertTrue(verifier.verify(digest(MESSAGE), r, s));
    }

    @Test
    public void rejectsOtherMessageOrSwappedValues() throws Exception {
        assertFalse(verifier.verify(digest("another message".getBytes()), r, s));
        assertFalse(verifier.verify(digest(MESSAGE), s, r));
    }

    @Test
    public void rejectsValuesOutsideTheOrder() throws Exception {
        assertFalse(verifier.verify(digest(MESSAGE), BigInteger.ZERO, s));
        assertFalse(verifier.verify(digest(MESSAGE), r, q));
        assertFalse(verifier.verify(digest(MESSAGE), r.add(q), s));
    }
}
