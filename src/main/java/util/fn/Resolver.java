/*
 * Resolver declares nothing itself; it merges Invoker with ValueSource for R.
 */
package util.fn;

import util.source.ValueSource;

public interface Resolver<R> extends
        Invoker<R>, ValueSource<R> {

}
