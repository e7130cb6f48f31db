/*
 * Holds one text label; the constructor keeps only its second argument.
 */
package util.errors;

public class Label {
    public final String label;

    public Label(String English, String Hindi) {
        label = Hindi;
    }
}
