package util.codec5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import util.json.Countable;
import util.json.NotFoundException;
import util.json.Registry;

public class ByteCodecTest {

    @Test
    public void toBytesPadsCutsAndRejectsZeroWithoutLength() {
        assertArrayEquals(new byte[]{0x12, 0x34}, ByteCodec.toBytes(0x1234, 0));
        assertArrayEquals(new byte[]{0, 0x12, 0x34}, ByteCodec.toBytes(0x1234, 3));
        assertArrayEquals(new byte[]{0x34}, ByteCodec.toBytes(0x1234, 1));
        assertArrayEquals(new byte[]{0, 0}, ByteCodec.toBytes(0, 2));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE}, ByteCodec.toBytes(-2, 0));
        try {
            ByteCodec.toBytes(0, 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void getRequiredRejectsMissingNullAndEmptyValuesOfTheRequestedType() throws Exception {
        Registry registry = new Registry("{\"n\":7,\"s\":\"\",\"nul\":null,\"a\":[],\"b\":[1]}");
        assertEquals(Integer.valueOf(7), ByteCodec.getRequired(registry, "n", Integer.class));
        assertEquals(1, ByteCodec.getRequired(registry, "b", Countable.class).count());
        // An empty string or array is missing only when String or Countable is asked for.
        assertEquals("", ByteCodec.getRequired(registry, "s", Object.class));
        for (String key : new String[]{"absent", "nul", "s", "a"}) {
            Class<?> type = key.equals("a") ? Countable.class : String.class;
            try {
                ByteCodec.getRequired(registry, key, type);
                fail(key);
            } catch (NotFoundException expected) {
                assertEquals(type.getSimpleName(), expected.getMessage());
            }
        }
    }
}
