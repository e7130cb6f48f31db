package util.idle;

import android.os.Handler;
import android.os.Looper;

import com.prinetro.infotoken.ctbc.BaseActivity;

/**
 * Restarted by every touch; when it runs out, the screen that restarted it last shows its idle
 * timeout.
 */
public class IdleTimer {
    public static final long TIMEOUT_MS = 5 * 60 * 1000;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void restart(BaseActivity activity) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(activity::showIdleTimeout, TIMEOUT_MS);
    }
}
