package util.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's one progress dialog, shown while a request runs and closed by its answer or after a
 * time limit.
 */
public class ProgressDialogHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static ProgressDialog dialog;

    public static void show(Activity activity, String text, Object listener, long timeoutMs) {
        dismiss();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        dialog.show();
        handler.postDelayed(ProgressDialogHelper::dismiss, timeoutMs);
    }

    public static void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
