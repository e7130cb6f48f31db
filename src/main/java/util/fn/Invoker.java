/*
 * Invoker declares one varargs invoke method returning an R result.
 */
package util.fn;

public interface Invoker<R> extends Marker {

    R invoke(Object... headers);
}
