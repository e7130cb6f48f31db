package util.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class Asn1RoundTripTest {

    private static byte[] der(String hex) {
        return Hex.decode(hex);
    }

    @Test
    public void octetStringRoundTripsWithShortAndLongLengths() throws Exception {
        assertArrayEquals(der("0403010203"), new OctetString(der("010203")).encode());
        byte[] big = new byte[200];
        Arrays.fill(big, (byte) 7);
        byte[] encoded = new OctetString(big).encode();
        assertArrayEquals(der("0481c8"), Arrays.copyOf(encoded, 3));
        assertEquals(203, encoded.length);
        assertEquals(new OctetString(big), Asn1Value.fromByteArray(encoded));
    }

    @Test
    public void taggedObjectsRoundTripExplicitImplicitAndHighTag() throws Exception {
        Asn1TaggedObject explicit = new Asn1TaggedObject(true, 2, new Asn1Sequence(new OctetString(der("aa"))));
        assertArrayEquals(der("a20530030401aa"), explicit.encode());
        assertEquals(explicit, Asn1Value.fromByteArray(explicit.encode()));

        Asn1TaggedObject implicit = new Asn1TaggedObject(false, 0, new OctetString(der("bbcc")));
        assertArrayEquals(der("8002bbcc"), implicit.encode());
        assertEquals(implicit, Asn1Value.fromByteArray(implicit.encode()));
        assertEquals(new OctetString(der("bbcc")), OctetString.getInstance(implicit, false));

        assertArrayEquals(der("bf28030401aa"), new Asn1TaggedObject(true, 40, new OctetString(der("aa"))).encode());
    }

    @Test
    public void sequenceWrittenByTheWriterIsReadBackByTheStreamParser() throws Exception {
        Asn1Writable[] items = {new ObjectId("1.2.840.113549.1.1.7"), new TextString("k\u00e9y"), new OctetString(der("01"))};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Asn1StreamWriter writer = new Asn1StreamWriter(out);
        for (Asn1Writable item : items) {
            writer.encodeObject(item);
        }
        Asn1Value read = new Asn1StreamParser(new Asn1Source(new ByteArrayInputStream(out.toByteArray()))).readObject();
        assertEquals(new Asn1Sequence(items), read);
        assertArrayEquals(new Asn1Sequence(items).encode(), read.encode());
        assertEquals(3, Asn1Sequence.getInstance(read.encode()).size());
    }

    @Test
    public void objectIdEncodesLikeBouncyCastle() throws Exception {
        for (String id : new String[] {"1.2.840.113549.1.1.7", "2.999.3", "0.9.2342.19200300.100.1.25"}) {
            byte[] expected = new ASN1ObjectIdentifier(id).getEncoded();
            assertArrayEquals(id, expected, new ObjectId(id).encode());
            assertEquals(new ObjectId(id), Asn1Value.fromByteArray(expected));
        }
    }

    @Test
    public void bitStringUnusedBitsAreClearedInDerForm() throws Exception {
        assertArrayEquals(der("030204f0"), new Asn1OctetString(der("ff"), 4).encode());
        Asn1Value loose = Asn1Value.fromByteArray(der("030204ff"));
        assertTrue(loose instanceof Asn1Encodable);
        assertArrayEquals(der("030204f0"), loose.encode());
        Asn1OctetString strict = Asn1OctetString.getInstance(loose);
        assertArrayEquals(der("f0"), strict.getBytes());
        assertEquals(strict, Asn1OctetString.getInstance(der("030204f0")));
    }

    @Test
    public void applicationTaggedValueEncodesItsContents() throws Exception {
        TaggedValue value = new TaggedValue(true, 5, der("0401aa")) {
        };
        assertArrayEquals(der("65030401aa"), value.encode());
        assertEquals(new OctetString(der("aa")), value.parse());
    }

    @Test
    public void messageReaderReadsTheOctetsOfItsSource() {
        MessageReader reader = new MessageReader(new ByteSource(new ByteArrayInputStream(der("0a0b0c")), 2));
        assertEquals(new OctetString(der("0a0b")), reader.toAsn1Value());
    }

    @Test
    public void malformedInputIsRejected() throws Exception {
        try {
            Asn1Value.fromByteArray(der("0405aabb"));
            throw new AssertionError("truncated contents accepted");
        } catch (EOFException expected) {
        }
        try {
            Asn1Value.fromByteArray(der("0201ff"));
            throw new AssertionError("unknown tag accepted");
        } catch (Asn1ParseException expected) {
        }
        try {
            Asn1Sequence.getInstance(der("3003"));
            throw new AssertionError("truncated sequence accepted");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getCause() instanceof EOFException);
        }
    }
}
