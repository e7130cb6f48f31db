package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part for the app under Robolectric: launches the manifest's launcher, types into
 * and clicks views named by their id, presses dialog buttons, answers the biometric prompt, waits
 * for the server's reply and follows the started screen, keeping a back stack of screens.
 */
public class AppDriver {
    public final BankServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsSeen;
    private Set<Dialog> dialogsBefore = new HashSet<>();
    private int toastsBefore;

    public AppDriver(BankServer server) {
        this.server = server;
    }

    /** Starts the stand-in server on bank.port (default 18080) with bank.data (default stubs/bank-data.json). */
    public static BankServer startServer() throws IOException {
        return new BankServer(Integer.getInteger("bank.port", BankServer.DEFAULT_PORT),
                Paths.get(System.getProperty("bank.data", "stubs/bank-data.json"))).start();
    }

    /** Robolectric's NATIVE graphics, which draws screenshots, runs on x86 only. */
    public static boolean canDraw() {
        return System.getProperty("os.arch").matches("amd64|x86_64|x86|i[3-6]86");
    }

    public Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        idle();
        return activity();
    }

    /** The screen in front, or null once the last one has finished. */
    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public View view(String idName) {
        Activity a = activity();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    public void type(String idName, String text) {
        act();
        View v = view(idName);
        if (!v.isShown() || !v.isEnabled()) throw new IllegalStateException(idName + " is not shown or not enabled");
        ((EditText) v).setText(text);
        settle();
    }

    public void click(String idName) {
        act();
        ShadowView.clickOn(view(idName));
        settle();
    }

    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) shown.add(d);
        }
        return shown;
    }

    /** Presses the button with this label (or id name, e.g. button1) of the front-most dialog that has it. */
    public void dialogButton(String label) {
        act();
        List<Dialog> shown = dialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            for (View b : buttons(shown.get(i).getWindow().getDecorView(), new ArrayList<>())) {
                if (label.equalsIgnoreCase(((Button) b).getText().toString()) || label.equals(idName(b))) {
                    ShadowView.clickOn(b);
                    settle();
                    return;
                }
            }
        }
        throw new IllegalStateException("no dialog button " + label);
    }

    /** Answers the shown biometric prompt: ok (recognised), cancel (negative button) or lockout. */
    public void biometric(String answer) {
        act();
        for (int i = 0; i < 50 && ShadowBiometricPrompt.getCurrentPrompt() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if ("ok".equals(answer)) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        } else if ("cancel".equals(answer)) {
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON, "Cancel");
        } else {
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
        }
        settle();
    }

    /** Notes the dialogs and toasts shown before a user's action, so that its reply can be told apart. */
    private void act() {
        dialogsBefore = new HashSet<>(dialogs());
        toastsBefore = ShadowToast.shownToastCount();
    }

    /**
     * Lets the main looper and its clock run until the reply to the last action shows: a started
     * screen, a finishing one, a new dialog with buttons or a new toast. False when the time ran out.
     */
    public boolean waitForReply(long millis) throws InterruptedException {
        Set<Dialog> before = dialogsBefore;
        int toasts = toastsBefore;
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean newDialog = false;
            for (Dialog d : dialogs()) {
                newDialog |= !before.contains(d) && !buttons(d.getWindow().getDecorView(), new ArrayList<>()).isEmpty();
            }
            if (newDialog || startedScreen() != null || activity().isFinishing() || ShadowToast.shownToastCount() > toasts) {
                settle();
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The screen the app asked to start and that has not been followed yet, or null. */
    public Intent startedScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Starts the screen the app asked for, as the device would: the old one pauses and stops. */
    public Activity follow() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) throw new IllegalStateException("no screen was started");
        ActivityController<? extends Activity> old = stack.get(stack.size() - 1);
        old.pause();
        start(intent);
        old.stop();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (stack.size() > 1) stack.remove(0).destroy();
        }
        settle();
        return activity();
    }

    /** Runs what is due on the main looper, then closes finished screens and resumes the one below. */
    public void settle() {
        idle();
        for (int i = stack.size() - 2; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) stack.remove(i).destroy();
        }
        while (!stack.isEmpty() && activity().isFinishing() && startedScreen() == null) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
            idle();
        }
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen's views (id name, text, state), its dialogs and the toasts shown since the last call. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity a = activity();
        if (a == null) {
            out.append("(no screen: the app has finished)\n");
        } else {
            out.append("screen ").append(a.getClass().getSimpleName()).append('\n');
            ViewGroup content = a.findViewById(android.R.id.content);
            for (int i = 0; i < content.getChildCount(); i++) tree(content.getChildAt(i), 1, out);
        }
        for (Dialog d : dialogs()) {
            out.append("dialog");
            texts(d.getWindow().getDecorView(), out);
            out.append('\n');
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.append("toast \"").append((Object) ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text")).append("\"\n");
        }
        Intent started = startedScreen();
        if (started != null) out.append("started ").append(started.getComponent().getClassName().replaceAll(".*\\.", "")).append(" (follow)\n");
        return out.toString();
    }

    private void tree(View v, int depth, StringBuilder out) {
        if (v.getVisibility() == View.GONE) return;
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            out.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (id != null) out.append(' ').append(id);
            if (text != null) out.append(" \"").append(text).append('"');
            if (v instanceof TextView && ((TextView) v).getError() != null) out.append(" error=\"").append(((TextView) v).getError()).append('"');
            if (!v.isEnabled()) out.append(" disabled");
            if (v.getVisibility() == View.INVISIBLE) out.append(" invisible");
            out.append('\n');
            depth++;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), depth, out);
        }
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof Button) {
            out.append(" [").append(((Button) v).getText()).append(']');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<View> buttons(View v, List<View> found) {
        if (v instanceof Button && v.isShown()) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buttons(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Draws the screen and its dialogs (centred) into a PNG; needs NATIVE graphics. */
    public void screenshot(File png) throws IOException {
        View screen = activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (!dialogs().isEmpty()) canvas.drawColor(0x99000000);
        for (Dialog d : dialogs()) {
            View w = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - w.getWidth()) / 2f, (bitmap.getHeight() - w.getHeight()) / 2f);
            w.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
