/*
 * Boots the app under Robolectric and checks that its screens come up. One test finds the
 * manifest's launcher activity, starts it, checks its login views and draws the window into a PNG.
 * The other seeds a session through the backend rule, then starts four screens from explicit
 * intents, one after another, tearing each down before the next.
 */
package com.evdeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evdeto.ui.activities.LivePlayerActivity;
import com.evdeto.ui.activities.MoviePlayerActivity;
import com.evdeto.ui.activities.SeriesPlayerActivity;
import com.evdeto.ui.activities.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The app's start, with Robolectric as its host: the stand-in backend, the application from the
 * manifest, then the manifest's launcher activity, whose first screen is saved as
 * target/start/first-screen.png. Run alone with: mvn -B test -Dtest=AppStartTest#start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * JUnit runs this rule around each test, so both tests use the backend it provides; only the
     * second test seeds a session on it.
     */
    @Rule
    public final StandInBackend backend = new StandInBackend();

    @Test
    public void start() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EvdetoApplication);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Exactly one activity must handle the launcher intent for this package; with none, get(0)
        // below would throw.
        assertEquals(1, found.size());
        Class<? extends Activity> launcherClass =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // idleFor moves the paused main looper's clock ahead one second and runs the work due in
        // that span, so delayed UI steps after setup have run before the views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginLayout).getVisibility());
        assertTrue(activity.findViewById(R.id.loginCode).isEnabled());
        assertFalse(activity.isFinishing());

        View root = activity.getWindow().getDecorView();
        // setup has measured and laid out the decor view, so its width and height give the bitmap
        // size; draw then paints the whole view tree into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/first-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] " + launcherClass.getSimpleName() + " shown, screenshot: " + png.getAbsolutePath());
    }

    @Test
    public void everyOtherScreenComesUpFromItsIntentWithASavedSession() throws Exception {
        backend.seedSession();
        Intent[] screens = {
                new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), MoviePlayerActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), SeriesPlayerActivity.class)
                        .putExtra("series_menu_type", "ANIME"),
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class),
        };
        for (Intent intent : screens) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            // Two seconds of main-looper time per screen lets work posted during setup run, so a
            // screen that finishes itself in that window fails the check, labelled with its short
            // class name.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(intent.getComponent().getShortClassName(), controller.get().isFinishing());
            // Each activity goes through pause, stop and destroy before the next one starts, so
            // the screens never overlap.
            controller.pause().stop().destroy();
        }
    }
}
