package util.reflect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ObjectListTest {

    @Test
    public void growsPastItsCapacityAndKeepsOrder() {
        ObjectList<Integer> list = new ObjectList<>(1);
        for (int i = 0; i < 25; i++) {
            list.add(i);
        }
        Integer[] out = list.toArray(new Integer[25]);
        assertEquals(24, (int) out[24]);
        assertEquals(0, (int) out[0]);
        list.clear();
        assertArrayEquals(new Integer[0], list.toArray(new Integer[0]));
    }

    @Test(expected = IllegalArgumentException.class)
    public void toArrayNeedsAnArrayOfTheExactSize() {
        ObjectList<String> list = new ObjectList<>();
        list.add("a");
        list.toArray(new String[2]);
    }
}
