/*
 * Robolectric tests of the category menu, reached through the manifest's launcher intent rather
 * than started directly. They cover the menu's extra and title, its four sliding buttons, what a
 * button opens, Back and Up with the show_interstitial preference, which promoted apps are
 * recorded as installed, and the restart after a package install. openMenu, prefs and install are
 * static so that StickerScreenTest and StartApp can drive the app the same way.
 */
package dorrario.gif.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Matrix;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;

import dorrario.gif.whatsapp.activity.MudgalGifShareStickerFragmentActivity;
import dorrario.gif.whatsapp.activity.MudgalGifStickersScreen;

@RunWith(RobolectricTestRunner.class)
public class CategoryMenuTest {

    /** Starts the app as the launcher does and opens the screen it hands on to. */
    static MudgalGifStickersScreen openMenu() throws ClassNotFoundException {
        // Resolving the launcher from the manifest means the test follows whatever activity the
        // manifest marks as the launcher, without naming LauncherActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dorrario.gif.whatsapp");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs create, start and resume, and the launcher's onCreate starts the menu.
        // getNextStartedActivity hands that intent back and consumes it, so later calls see only
        // newer intents.
        Intent next = shadowOf(Robolectric.buildActivity(launcher, launch).setup().get())
                .getNextStartedActivity();
        // Building the menu from the captured intent gives it the same type extra that the
        // launcher set.
        return Robolectric.buildActivity(MudgalGifStickersScreen.class, next).setup().get();
    }

    static SharedPreferences prefs() {
        // Robolectric gives each test a fresh application, so these default preferences start
        // empty in every test.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void install(String packageName) {
        // Only packageName is filled in. The shadow package manager then answers getPackageInfo
        // for that name instead of throwing NameNotFoundException.
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    @Test
    public void launcherOpensMenuWhoseButtonsSlideInFromAlternateSides() throws Exception {
        ShadowChoreographer.setPaused(true); // frames run only as the test moves the clock
        MudgalGifStickersScreen menu = openMenu();
        assertEquals("stickers", menu.getIntent().getStringExtra("type"));
        assertEquals("Category Screen", menu.getSupportActionBar().getTitle());
        ViewGroup buttons = menu.findViewById(R.id.buttons_container);
        // The container must hold exactly the four category buttons; the indexes used below depend
        // on it.
        assertEquals(4, buttons.getChildCount());
        // With the choreographer paused, each round moves the clock by one 16 ms frame, at most
        // 100 rounds or 1.6 s in total. The loop stops once the last button is visible, and if it
        // never is, the assertions below fail.
        for (int i = 0; i < 100 && buttons.getChildAt(3).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // one frame
        }
        for (int i = 0; i < 4; i++) {
            ImageButton button = (ImageButton) buttons.getChildAt(i);
            assertEquals(View.VISIBLE, button.getVisibility());
            // Each button's image is a StateListDrawable, a drawable that changes with the view's
            // state.
            assertTrue(button.getDrawable() instanceof StateListDrawable);
            Animation slide = button.getAnimation();
            // Fixed sizes (width, height, parentWidth, parentHeight) let the translation be
            // computed without a real layout pass.
            slide.initialize(100, 100, 320, 470);
            Transformation start = new Transformation();
            // Sampling at time 0 gives the transform the button starts from.
            slide.setStartTime(0);
            slide.getTransformation(0, start);
            float[] values = new float[9];
            start.getMatrix().getValues(values);
            // Even indexes start at a positive x offset and odd indexes at zero or below. For
            // example, button 0 enters from the right and button 1 from the left.
            assertEquals(i % 2 == 0, values[Matrix.MTRANS_X] > 0);
        }
    }

    @Test
    public void buttonOpensItsCategory() throws Exception {
        MudgalGifStickersScreen menu = openMenu();
        ((ViewGroup) menu.findViewById(R.id.buttons_container)).getChildAt(1).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(MudgalGifShareStickerFragmentActivity.class.getName(),
                opened.getComponent().getClassName());
        // Both extras are strings: a drawable-name prefix ending in an underscore, and a sticker
        // count, here "3".
        assertEquals("birthday_", opened.getStringExtra("category"));
        assertEquals("3", opened.getStringExtra("number"));
    }

    @Test
    public void backAndUpTryAnInterstitialFirstThenLeave() throws Exception {
        MudgalGifStickersScreen menu = openMenu();
        // The flag's value before Back is read rather than assumed, because the test only asserts
        // that Back flips it.
        boolean shown = prefs().getBoolean("show_interstitial", false);
        menu.onBackPressed();
        // Back leaves the menu open and toggles show_interstitial, so false becomes true and true
        // becomes false.
        assertFalse(menu.isFinishing());
        assertEquals(!shown, prefs().getBoolean("show_interstitial", false));
        // Up from the action bar finishes the menu, even straight after Back.
        menu.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuRecordsWhichPromotedAppsAreInstalled() throws Exception {
        // Installed before the menu opens, because the install state is expected to be recorded
        // when the menu opens.
        install("com.find.truecolors.free");
        openMenu();
        assertTrue(prefs().getBoolean("FIRST_APP_INSTALLED", false));
        // getBoolean with default false cannot tell an absent key from a stored false; either one
        // passes.
        assertFalse(prefs().getBoolean("SEC_APP_INSTALLED", false));
    }

    @Test
    public void packageInstallRestartsTheMenu() throws Exception {
        MudgalGifStickersScreen menu = openMenu();
        // The package: URI matches the receiver's data scheme. The package name itself is never
        // read by the receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.ultimate.logo.quiz.free")));
        // The broadcast is delivered on the main looper, so the receiver has run only after the
        // looper goes idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        // The reopened screen carries the same "stickers" type, so the menu restarts in the same
        // state.
        Intent reopened = shadowOf(menu).getNextStartedActivity();
        assertEquals(MudgalGifStickersScreen.class.getName(), reopened.getComponent().getClassName());
        assertEquals("stickers", reopened.getStringExtra("type"));
    }
}
