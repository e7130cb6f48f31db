package util.ordering;

import java.util.Comparator;

public final class OrderingKt extends OrderingImpl {

    /**
     * Compares two `Comparable` objects of the same type.
     */
    public static <T extends Comparable<?>> int compareValues(T a, T b) {
        return OrderingRoot.compareValues(a, b);
    }

    /**
     * Returns a `Comparator` that compares objects using their natural (comparable) order.
     *
     * @param <T> the type of objects to be compared, which must extend {@link Comparable}.
     * @return a comparator that compares {@link Comparable} objects in natural order.
     */
    public static <T extends Comparable<? super T>> Comparator<T> naturalOrder() {
        return OrderingRoot.naturalOrder();
    }
}
