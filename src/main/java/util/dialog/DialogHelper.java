package util.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.prinetro.infotoken.ctbc.BaseActivity;

/**
 * The app's one message dialog. Its buttons report to the screen's dialog callbacks under the
 * dialog's code.
 */
public class DialogHelper {
    private static AlertDialog dialog;

    public static void show(Activity activity, int code, String title, String message, String button, BaseActivity listener) {
        dismiss();
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(button, (d, which) -> listener.onDialogPositive(code, d))
                .show();
    }

    /**
     * Asks for a confirmation; both buttons hand the payload back.
     */
    public static void showConfirmDialog(Activity activity, int code, String title, String message, String negative,
                                         String positive, BaseActivity listener, Object payload) {
        dismiss();
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton(negative, (d, which) -> listener.onDialogNegative(code, payload))
                .setPositiveButton(positive, (d, which) -> listener.onDialogPositive(code, payload))
                .show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
