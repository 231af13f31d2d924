/*
 * Runs the app as a scripted session under Robolectric. launch first binds each manifest service
 * to the service's own binder. It then picks the first intent (a named class, or the manifest
 * launcher with a fallback to the first built activity) and builds that activity. The main looper
 * then advances half a second at a time for the configured seconds. Each new showing dialog is
 * saved and may be pressed, and each activity started since the last tick is built and becomes the
 * shown one. One step counter names all saved PNGs, and a last idle and print record the final
 * state.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here (README "Start"): the application from the
 * manifest, then the MAIN/LAUNCHER activity or the one named by -Dlaunch.activity (with string
 * extras from -Dlaunch.extras=key=value,key=value). It runs the main looper for -Dlaunch.seconds
 * (default 6), follows each activity that the shown one starts, prints each and saves a PNG of it
 * under target/screens/. A dialog that opens is printed and saved too; -Dlaunch.press=text,text
 * presses the dialog button with that text when it shows (as a person would). Not a test: Surefire
 * runs it only when named with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Services are bound before any activity is built, so an activity binding in onCreate
        // already gets a real binder.
        bindManifestServices(app);
        Intent intent = firstIntent(app);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Integer.getInteger reads a system property and falls back to 6 when it is unset or not a
        // number.
        int seconds = Integer.getInteger("launch.seconds", 6);
        int step = 0;
        ActivityController<? extends Activity> shown = start(intent);
        print(++step, shown.get(), dir);
        Set<Dialog> seen = new HashSet<>();
        // A mutable list: each text is removed when used, so a text listed once presses one button
        // once.
        List<String> press = new ArrayList<>(Arrays.asList(
                System.getProperty("launch.press", "").split(",")));
        // Two ticks per second; the default 6 gives twelve 500 ms steps.
        for (int tick = 0; tick < seconds * 2; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // seen.add is true only the first time, so each dialog is handled once even while
                // it stays shown.
                if (dialog.isShowing() && seen.add(dialog)) {
                    step = dialog(++step, dialog, dir, press);
                }
            }
            // Only one started activity is taken per tick; a second one started in the same tick
            // waits for the next tick.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            shown = start(next);
            print(++step, shown.get(), dir);
        }
        // A final idle runs what is already due without advancing the clock, before the last
        // print.
        shadowOf(Looper.getMainLooper()).idle();
        print(++step, shown.get(), dir);
    }

    /** As on a device, binding a manifest service hands over that service's own binder. */
    @SuppressWarnings("unchecked")
    private static void bindManifestServices(Application app) throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(
                app.getPackageName(), PackageManager.GET_SERVICES).services) {
            // Each manifest service is created from its class name, and a service class not on the
            // classpath throws here.
            Service service = Robolectric.buildService(
                    (Class<? extends Service>) Class.forName(info.name)).create().get();
            // Registering onBind's result per component makes a later bindService to that
            // component hand back this binder.
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, info.name), service.onBind(new Intent()));
        }
    }

    private static Intent firstIntent(Application app) throws Exception {
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        // A named activity wins over the launcher lookup; the name must be a fully qualified class
        // on the classpath.
        if (!name.isEmpty()) {
            intent = new Intent(app, Class.forName(name));
        } else {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest marks no MAIN/LAUNCHER activity");
            }
            // The MAIN action and LAUNCHER category stay on the intent; only the target class
            // comes from firstBuilt.
            intent = main.setClassName(app, firstBuilt(app, found.get(0).activityInfo.name));
        }
        // Each key=value pair becomes a string extra, and the value keeps any further '='. A pair
        // without '=', or one starting with it, is skipped. Example: a=1,b=x=y gives a→1 and
        // b→x=y.
        for (String pair : System.getProperty("launch.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    /** The launcher activity, or while it is not in the build yet the first manifest activity that is. */
    private static String firstBuilt(Application app, String launcher) throws Exception {
        List<String> names = new ArrayList<>();
        // The launcher goes first so it wins when it is built; the same name appearing again from
        // the manifest list does no harm.
        names.add(launcher);
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(
                app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            names.add(info.name);
        }
        for (String name : names) {
            try {
                // Class.forName decides whether the class is in the build; the first name that
                // loads is returned.
                Class.forName(name);
                if (!name.equals(launcher)) {
                    System.out.println("LAUNCHER " + launcher + " is not in the build yet; starting " + name);
                }
                return name;
            } catch (ClassNotFoundException notBuilt) {
                // next
            }
        }
        throw new IllegalStateException("no manifest activity is in the build");
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component. The class is resolved from it, so the activity is
        // built with the very intent that started it.
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Prints and saves a dialog; presses the first of its buttons whose text is in press. */
    private static int dialog(int step, Dialog dialog, File dir, List<String> press) throws Exception {
        // Dialog files are named by step only, e.g. 4-dialog.png.
        File png = new File(dir, step + "-dialog.png");
        save(dialog.getWindow().getDecorView(), png);
        StringBuilder buttons = new StringBuilder();
        Button pressed = null;
        // Only AlertDialog buttons are read. For any other Dialog the printed line lists no
        // buttons and nothing is pressed.
        if (dialog instanceof AlertDialog) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE,
                    AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button b = ((AlertDialog) dialog).getButton(which);
                // Hidden buttons are neither listed nor pressed.
                if (b != null && b.getVisibility() == View.VISIBLE) {
                    buttons.append(" [").append(b.getText()).append(']');
                    // press.remove consumes the matched text. Only the first matching button, in
                    // positive, negative, neutral order, is pressed.
                    if (pressed == null && press.remove(b.getText().toString())) {
                        pressed = b;
                    }
                }
            }
        }
        System.out.println("LAUNCHER step " + step + ": dialog" + buttons + " -> " + png.getPath());
        if (pressed != null) {
            System.out.println("LAUNCHER pressed [" + pressed.getText() + "]");
            // The click comes after the save and the print, so the image shows the dialog before
            // the press.
            pressed.performClick();
        }
        return step;
    }

    private static void save(View v, File png) throws Exception {
        // A view not yet laid out has zero size; then no PNG is written, though the step is still
        // printed with its path.
        if (v.getWidth() > 0 && v.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            try (FileOutputStream o = new FileOutputStream(png)) {
                // The quality argument is ignored for PNG, which is lossless.
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        }
    }

    private static void print(int step, Activity activity, File dir) throws Exception {
        String name = activity.getClass().getName();
        // The step number plus the simple class name keeps file names unique even when the same
        // activity is shown again.
        File png = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
        save(activity.getWindow().getDecorView(), png);
        System.out.println("LAUNCHER step " + step + ": " + name
                + (activity.isFinishing() ? " (finishing)" : "") + " -> " + png.getPath());
    }
}
