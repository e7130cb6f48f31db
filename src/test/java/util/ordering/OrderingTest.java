package util.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class OrderingTest {

    @Test
    public void compareValuesPutsNullFirst() {
        assertEquals(0, OrderingKt.compareValues(null, null));
        assertEquals(-1, OrderingKt.compareValues(null, "a"));
        assertEquals(1, OrderingKt.compareValues("a", null));
        assertEquals(-1, Integer.signum(OrderingKt.compareValues("a", "b")));
    }

    @Test
    public void naturalOrderSortsAndReversesBothWays() {
        Comparator<String> natural = OrderingKt.naturalOrder();
        List<String> words = Arrays.asList("b", "c", "a");
        words.sort(natural);
        assertEquals(Arrays.asList("a", "b", "c"), words);
        words.sort(natural.reversed());
        assertEquals(Arrays.asList("c", "b", "a"), words);
        assertSame(natural, natural.reversed().reversed());
    }

    @Test(expected = NullPointerException.class)
    public void naturalOrderRejectsNull() {
        OrderingKt.<String>naturalOrder().compare("a", null);
    }
}
