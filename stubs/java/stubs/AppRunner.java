package stubs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in server and the app's launcher screen, then runs
 * the steps of -Dsteps, separated by ';':
 * {@code type <id> <text>}, {@code click <id>}, {@code dialog <button label>}, {@code bio ok|cancel|lockout},
 * {@code wait [seconds]}, {@code follow}. In a text, {@code {code:<name>}} stands for the last code the
 * server sent to that username or user ID. After each step it prints the screen and saves a
 * screenshot in -Dshots (default target/screens) where the machine can draw.
 */
@RunWith(AppRunner.Host.class)
public class AppRunner {

    /** Picks NATIVE graphics where it runs (x86), LEGACY elsewhere, unless robolectric.graphicsMode is set. */
    public static class Host extends RobolectricTestRunner {
        static {
            if (System.getProperty("robolectric.graphicsMode") == null) {
                System.setProperty("robolectric.graphicsMode", AppDriver.canDraw() ? "NATIVE" : "LEGACY");
            }
        }

        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void run() throws Exception {
        BankServer server = AppDriver.startServer();
        try {
            AppDriver app = new AppDriver(server);
            app.launch();
            report(app, 0, "launch");
            int n = 0;
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.isBlank()) continue;
                step(app, step.trim());
                report(app, ++n, step.trim());
            }
        } finally {
            server.stop();
        }
    }

    private static void step(AppDriver app, String step) throws Exception {
        String[] w = step.split("\\s+", 3);
        switch (w[0]) {
            case "type": app.type(w[1], fill(app, w.length > 2 ? w[2] : "")); break;
            case "click": app.click(w[1]); break;
            case "dialog": app.dialogButton(step.substring(6).trim()); break;
            case "bio": app.biometric(w.length > 1 ? w[1] : "ok"); break;
            case "wait":
                if (!app.waitForReply(w.length > 1 ? Long.parseLong(w[1]) * 1000 : 15000)) System.out.println("(no reply in time)");
                break;
            case "follow": app.follow(); break;
            default: throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private static String fill(AppDriver app, String text) {
        int at = text.indexOf("{code:");
        if (at < 0) return text;
        int end = text.indexOf('}', at);
        return text.substring(0, at) + app.server.lastCode(text.substring(at + 6, end)) + text.substring(end + 1);
    }

    private static void report(AppDriver app, int n, String step) throws Exception {
        System.out.println("---- step " + n + ": " + step);
        System.out.print(app.describe());
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && app.activity() != null) {
            File png = new File(System.getProperty("shots", "target/screens"), String.format("%02d.png", n));
            app.screenshot(png);
            System.out.println("screenshot " + png);
        }
    }
}
