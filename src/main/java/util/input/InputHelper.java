package util.input;

import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.widget.EditText;

/**
 * Input rules of the form fields: accepted characters and maximum length.
 */
public class InputHelper {
    private static final String DIGITS = "0123456789";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static KeyListener alphanumericKeyListener() {
        return DigitsKeyListener.getInstance(LETTERS + DIGITS);
    }

    public static KeyListener numericKeyListener() {
        return DigitsKeyListener.getInstance(DIGITS);
    }

    public static void setMaxLength(EditText field, int length) {
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
}
