/*
 * Declares an empty marker interface next to the preference store.
 */
package util.events;

public interface PrefsMarker {
}
