/*
 * Runs the nested Launch test through JUnitCore from a plain main, prints each failure's trace and
 * exits with 0 on success or 1 otherwise. Launch places the device, takes the package's launch
 * intent and keeps building whichever activity the current one starts until one starts nothing. It
 * then draws that last screen's decor view into a bitmap and writes it as a PNG. Finally it prints
 * the server URL, the activity's class and the text of every visible TextView in the tree.
 */
package com.mm.kifayatbazaar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app without a device: the shop-server stand-in, then the manifest's LAUNCHER activity
 * under Robolectric on a device at postal code 400001, following the screens the app opens until
 * it settles; prints the text that screen shows and writes a PNG of it. Run outside surefire:
 *   mvn -q test-compile exec:exec@start-app
 */
public final class StartApp {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Launch.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // The explicit exit turns the JUnit result into the process's exit code for the exec run.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes drawing on a Canvas produce real pixels, and the qualifiers fix a
     * 360x640 dp screen at xhdpi (2x), so the window is 720x1280 pixels.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch extends AppTest {
        @Test
        public void launch() throws Exception {
            deviceAt(PIN);
            Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
            Activity activity = null;
            // Each round builds the activity the intent names and polls up to 100 settle rounds
            // for its next intent, stopping early if one appears or the activity finishes. A last
            // poll catches an intent started while finishing. The loop ends on a screen that
            // starts nothing, leaving activity pointing at it.
            while (intent != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(cls, intent).setup().get();
                settle();
                intent = null;
                for (int i = 0; i < 100 && intent == null && !activity.isFinishing(); i++) {
                    settle();
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                if (intent == null) intent = shadowOf(activity).getNextStartedActivity();
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The first draw is followed by a second of idling so work it posted can run; the
            // bitmap is then cleared and drawn again so the PNG shows the settled screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            bitmap.eraseColor(0);
            root.draw(new Canvas(bitmap));
            // The output path comes from the startapp.png system property, falling back to a path
            // under target; its parent directories are made first because FileOutputStream does
            // not create them.
            File png = new File(System.getProperty("startapp.png", "target/screenshots/start-app.png"));
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Shop server: " + server.url());
            System.out.println("Started " + activity.getClass().getName());
            System.out.println("Screen text:");
            printText(root, "  ");
            System.out.println("Screenshot: " + png.getAbsolutePath()
                    + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        }

        /**
         * Depth-first walk that drops an invisible view together with its whole subtree; indent is
         * passed down unchanged, so every printed line has the same prefix.
         */
        private static void printText(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                if (t != null && t.length() > 0) System.out.println(indent + t);
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) printText(g.getChildAt(i), indent);
            }
        }
    }
}
