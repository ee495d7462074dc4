/*
 * Stand-in for a device: the host that the start command (stubs/start.sh) runs the app in. It is
 * no test (its name does not end in Test, so `mvn test` leaves it out); Robolectric plays the
 * device. It starts the stand-in game server, resolves the LAUNCHER activity from the manifest
 * through the package manager and launches it with that intent, as a launcher would: Robolectric
 * has made HegaApplication, then MainActivity starts. It runs the app until it has loaded the
 * galaxy list and shows its first screen (Help, on a first start), prints the texts the screen
 * shows, then launches it again like a later start (Login, with the galaxies), prints that screen
 * too and writes it to target/start.png.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.ensureStarted();
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // the work HegaApplication.onCreate posted to the main thread runs before the launch
        shadowOf(Looper.getMainLooper()).idle();

        Activity first = launch(app, "First start");
        first.finish();
        Activity later = launch(app, "Later start");

        View decor = later.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Starts the activity the manifest names for ACTION_MAIN / CATEGORY_LAUNCHER and runs the main
     * looper until it shows a fragment (after loading the galaxy list, where it had to) or 30 s
     * have passed; then prints the screen.
     */
    private static Activity launch(Context app, String title) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setComponent(new ComponentName(info.packageName, info.name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("\n== " + title + ": " + info.name + " from its LAUNCHER intent");

        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(info.name).asSubclass(Activity.class), intent).setup();
        Activity activity = controller.get();
        ViewGroup container = activity.findViewById(resources.R.id.main_container);
        long end = System.currentTimeMillis() + 30000;
        while (container.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        print(activity.getWindow().getDecorView(), "");
        return activity;
    }

    /**
     * Prints each shown text of the view tree (an empty field by its hint), one per line.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(indent + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println(indent + "[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
