package util.emptymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;

public class EmptyMapTest {

    private final EmptyMap map = EmptyMap.INSTANCE;

    @Test
    public void equalsEveryEmptyMapAndNothingElse() {
        assertTrue(map.equals(new HashMap<>()));
        assertTrue(new HashMap<>().equals(map));
        assertFalse(map.equals(Collections.singletonMap("k", "v")));
        assertFalse(map.equals(Collections.emptySet()));
        assertEquals(new HashMap<>().hashCode(), map.hashCode());
        assertEquals("{}", map.toString());
    }

    @Test
    public void holdsNothing() {
        assertNull(map.get("k"));
        assertFalse(map.containsKey("k"));
        assertFalse(map.containsValue(null));
        assertTrue(map.isEmpty() && map.keySet().isEmpty() && map.values().isEmpty() && map.entrySet().isEmpty());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void refusesChanges() {
        map.put("k", "v");
    }
}
