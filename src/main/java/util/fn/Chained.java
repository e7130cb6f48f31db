/*
 * Chained extends Invoker; its nested Sink joins Source with Resolver.
 */
package util.fn;

public interface Chained<R> extends Invoker<R> {

    interface Source<P> {
    }

    interface Sink<R> extends Source<R>, Resolver<R> {
    }

}
