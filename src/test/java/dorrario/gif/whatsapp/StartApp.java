/*
 * Follows the launch path with CategoryMenuTest.openMenu, waits until the menu's last button is
 * visible, and renders the whole window into a PNG. It then clicks each button in turn and prints
 * the category prefix and sticker count carried by the intent each click starts.
 */
package dorrario.gif.whatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as the launcher would, follows it to the category menu and shows
 * what it displays. Not a test: the README's start command picks it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Used only to print the launcher's short class name; openMenu resolves the same intent
        // again by itself.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dorrario.gif.whatsapp");
        Activity menu = CategoryMenuTest.openMenu();
        ViewGroup buttons = menu.findViewById(R.id.buttons_container);
        // Polls at most 100 rounds. Unlike the menu test, idle() runs only tasks already due and
        // does not move the clock forward by a frame.
        for (int i = 0; i < 100 && buttons.getChildAt(buttons.getChildCount() - 1)
                .getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The decor view spans the whole window, including the action bar, so the picture shows
        // the full screen.
        View screen = menu.getWindow().getDecorView();
        // The window must be laid out first: a decor view of width or height 0 would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Drawing produces real pixels only because the class runs in NATIVE graphics mode.
        screen.draw(new Canvas(bitmap));
        // The relative path is resolved against the working directory. The target folder must
        // already exist, or the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launch.getComponent().getShortClassName() + ", now showing "
                + menu.getClass().getSimpleName() + ": \"" + menu.getTitle() + "\"");
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Each click starts the category screen, and reading the next started activity
            // consumes it, so every round sees only its own button's intent. For example, button 2
            // prints birthday_ with 3 stickers.
            buttons.getChildAt(i).performClick();
            Intent category = shadowOf(menu).getNextStartedActivity();
            System.out.println("  button " + (i + 1) + " opens " + category.getStringExtra("category")
                    + " with " + category.getStringExtra("number") + " stickers");
        }
        System.out.println("Screen saved to target/start-screen.png");
    }
}
