package util.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ErrorsTest {

    private static ObjectList<Label> labels(String... names) {
        ObjectList<Label> list = new ObjectList<>();
        for (String name : names) {
            list.add(new Label(name, name));
        }
        return list;
    }

    @Test
    public void listGrowsPastItsCapacityInOrder() {
        ObjectList<Integer> list = new ObjectList<>(1);
        for (int i = 0; i < 25; i++) {
            list.add(i);
        }
        assertEquals(25, list.size());
        assertEquals(Integer.valueOf(24), list.get(24));
        list.clear();
        assertEquals(0, list.size());
    }

    @Test
    public void copyIsReadOnlyAndDetached() {
        ObjectList<Label> list = labels("a", "b");
        ObjectList<Label> copy = list.copy();
        list.add(new Label("c", "c"));
        assertEquals(2, copy.size());
        assertSame(list.get(1), copy.get(1));
        try {
            copy.add(new Label("d", "d"));
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            copy.clear();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void builderTakesTheFourKeysAndCopiesTheSecondList() throws CheckException {
        ObjectList<Label> second = labels("x");
        Record record = new Record.Builder().set(65536, labels("p")).set(131072, second).setCode(7).build();
        second.add(new Label("y", "y"));
        assertEquals(7, record.code);
        assertEquals(1, record.labels.size());
        assertEquals("x", record.labels.get(0).label);
        assertNull(new Record.Builder().set(524288, labels("q")).build().labels);
    }

    @Test
    public void builderRejectsOtherKeysWith119() {
        for (int key : new int[]{0, 65537, 1 << 20, 65536 | 131072}) {
            try {
                new Record.Builder().set(key, labels());
                fail("key " + key);
            } catch (CheckException e) {
                assertEquals(119, e.getCode());
            }
        }
    }

    @Test
    public void loaderRejectsMissingContextWith103() {
        try {
            new Loader().load(null, 0);
            fail();
        } catch (CheckException e) {
            assertEquals(103, e.getCode());
        }
    }
}
