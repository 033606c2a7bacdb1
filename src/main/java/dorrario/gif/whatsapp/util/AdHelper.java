/*
 * Every method is a no-op and isAvailable() always returns false, so callers that check it first
 * never reach load or show.
 */
package dorrario.gif.whatsapp.util;

import android.app.Activity;

/**
 * Stand-in for the helper of the third interstitial provider: ad services are not rebuilt here,
 * so no provider is ever available and nothing loads or shows.
 */
public class AdHelper {

    public static boolean isAvailable() {
        return false;
    }

    public static void load() {
    }

    public static void show(Activity activity) {
    }
}
