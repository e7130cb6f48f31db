package util.common;

/**
 * Base of items that carry a count.
 */
public class CountedItem {

    protected int count;

    public CountedItem(int count) {
        this.count = count;
    }
}
