/*
 * Launches the app's launcher activity and then follows each activity the app starts, up to 12
 * screens. Each screen gets a fixed wait, and each one is saved as a 480×800 PNG. launch, report
 * and save each catch Throwable, so a screen that throws while being created or drawn is reported
 * and the walk continues with whatever the app had queued next. Intents without a component are
 * printed and skipped.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import standin.StandIns;


/**
 * The start command's host (README: "Start"). Not a test: it starts the local stand-in servers, launches the
 * activity the manifest declares as launcher, and then each activity the app itself starts, as a device would.
 * It prints each screen's name and saves a PNG of it under target/screens/. Where the app's code throws, it
 * prints the site and goes on with what the app had started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StandIns.Both {
    /**
     * Caps the walk, so screens that keep starting one another stop after 12.
     */
    private static final int MAX_SCREENS = 12;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Uses the first resolved launcher activity, and found.get(0) throws if none is declared.
        // setClassName sets the component on the launcher intent itself, and the loop reads that
        // component back.
        Intent next = launcher.setClassName(app, found.get(0).activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
            String name = next.getComponent().getClassName();
            System.out.println("[start] screen " + screen + ": " + name);
            Activity activity = launch(name, next);
            // The app moves on from background threads too: give them a bounded time, as a device would
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                    && shadowOf(app).peekNextStartedActivity() == null; Thread.sleep(100)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // One more idle, so work posted after the last poll runs before the screen is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            if (activity != null) {
                // The file name is the two-digit screen number plus the simple class name, for
                // example screen 3 of a.b.MainActivity becomes "03-MainActivity.png".
                save(activity, new File(dir, String.format("%02d-%s.png", screen, name.substring(name.lastIndexOf('.') + 1))));
            }
            // getNextStartedActivity takes the intent off the queue. Intents with no component are
            // consumed and printed until one names an activity or the queue is empty.
            next = shadowOf(app).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                System.out.println("[start] the app asks another app for: " + next);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(String name, Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            // An unloadable class returns null, so no picture is saved, and the walk continues
            // with whatever the app queued.
            controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent);
        } catch (Throwable e) {
            report(name, e);
            return null;
        }
        try {
            // If setup throws, get() still returns the partly built activity, so its screen can be
            // saved and the walk continue.
            controller.setup();
        } catch (Throwable e) {
            report(name, e);
        }
        return controller.get();
    }

    private static void report(String name, Throwable e) {
        Throwable cause = e;
        // Follows the cause chain to the innermost cause, and stops on a cause that points to
        // itself.
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        StackTraceElement site = null;
        // Picks the first frame in the app's own packages, skipping sneakyThrow frames, which only
        // rethrow. "?" is printed when no frame matches.
        for (StackTraceElement element : cause.getStackTrace()) {
            if ((element.getClassName().startsWith("zalsavel.") || element.getClassName().startsWith("com.zalsavel."))
                    && !element.getMethodName().equals("sneakyThrow")) {
                site = element;
                break;
            }
        }
        System.out.println("[start] " + name + " stopped at " + (site == null ? "?" : site.getFileName() + ":" + site.getLineNumber())
                + ": " + cause);
    }

    private static void save(Activity activity, File file) {
        try {
            View view = activity.getWindow().getDecorView();
            int width = 480;
            int height = 800;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Draws the measured and laid-out decor view into an ARGB_8888 bitmap, which is then
            // written as a PNG.
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start] saved " + file);
        } catch (Throwable e) {
            System.out.println("[start] no picture of " + activity.getClass().getName() + ": " + e);
        }
    }
}
