package util.validation;

import android.util.Patterns;

public class ValidationUtils {

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A username or password: 6 to 12 letters or digits.
     */
    public static boolean isValidCredential(String credential) {
        return credential.matches("[A-Za-z0-9]{6,12}");
    }
}
