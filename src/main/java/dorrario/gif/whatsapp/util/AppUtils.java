/*
 * Two stateless helpers that only read from the Context they are given.
 */
package dorrario.gif.whatsapp.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The display's width in pixels. The sticker grids size their tiles from it.
     */
    public static int getScreenWidth(Context context) {
        // widthPixels is the width in the current orientation, so the value changes when the
        // device is rotated.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True when the package manager knows the package, for example "com.whatsapp".
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details: only whether the lookup succeeds matters, and
            // NameNotFoundException is the answer for an app that is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
