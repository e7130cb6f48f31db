package util.envelope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

import util.asn1.ObjectId;
import util.asn1.OctetString;
import util.legacy.OptionalPair;

public class EnvelopeInfoTest {

    private final ObjectId content = new ObjectId("1.2.840.113549.1.7.1");
    private final OptionalPair algorithm = new OptionalPair(new ObjectId("2.16.840.1.101.3.4.1.2"));

    @Test
    public void envelopeWithExtrasRoundTrips() throws Exception {
        OctetString extras = new OctetString(Hex.decode("c0ffee"));
        byte[] der = new EnvelopeInfo(content, algorithm, extras).encode();
        EnvelopeInfo back = EnvelopeInfo.getInstance(der);
        assertEquals(content, back.getAlgorithm());
        assertEquals(extras, back.getExtras());
        assertArrayEquals(der, back.encode());
        assertEquals("8003c0ffee", Hex.toHexString(der).substring(der.length * 2 - 10));
    }

    @Test
    public void envelopeWithoutExtrasKeepsTwoElements() throws Exception {
        byte[] der = new EnvelopeInfo(content, algorithm, null).encode();
        EnvelopeInfo back = EnvelopeInfo.getInstance(der);
        assertNull(back.getExtras());
        assertArrayEquals(der, back.encode());
        assertArrayEquals(algorithm.encode(), back.getDigest().encode());
    }
}
