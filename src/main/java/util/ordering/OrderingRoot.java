package util.ordering;

import java.util.Comparator;

class OrderingRoot {

    /**
     * Compares two values in natural order; null is less than any other value.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Comparable<?>> int compareValues(T a, T b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Comparable<? super T>> Comparator<T> naturalOrder() {
        return (Comparator<T>) NaturalOrder.NATURAL;
    }
}
