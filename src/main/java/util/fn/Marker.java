/*
 * Marker is an empty interface that both Invoker and Composite extend.
 */
package util.fn;

public interface Marker {

}
