/*
 * Mapper joins Chained with Mapping, adding a lookup by key and a View2 factory.
 */
package util.fn;

import util.mapping.Mapping;

public interface Mapper<T, R>
        extends Chained<R>, Mapping<T, R> {
    View2<T, R> createView();

    R get(T t);

    interface View2<T, R> extends Sink<R>, Mapping<T, R> {

    }
}
