/*
 * Labeled declares no members, so implementing it adds only the type.
 */
package util.fn;

public interface Labeled {

}
