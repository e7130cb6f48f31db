/*
 * Composite declares no methods; it only joins Labeled, Marker and Tagged.
 */
package util.fn;

public interface Composite<T>
        extends Labeled, Marker, Tagged {

}
