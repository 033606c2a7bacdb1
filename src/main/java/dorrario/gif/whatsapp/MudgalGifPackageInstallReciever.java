/*
 * Listens for package-added broadcasts on behalf of one activity that is also an
 * ActivityRestarter. register builds a filter for ACTION_PACKAGE_ADDED with a package: data URI
 * and registers a new receiver on that activity. The first matching broadcast unregisters the
 * receiver and then calls restart(), so each receiver fires at most once.
 */
package dorrario.gif.whatsapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Restarts a screen when a package is installed. It is registered on the screen itself, so it
 * goes with that screen, and it lets go after one restart: the reopened screen registers anew.
 */
public class MudgalGifPackageInstallReciever extends BroadcastReceiver {

    /**
     * The same object as the activity that registered this receiver, seen only through restart().
     */
    private final ActivityRestarter screen;

    private MudgalGifPackageInstallReciever(ActivityRestarter screen) {
        this.screen = screen;
    }

    /**
     * The intersection bound lets one argument act both as the Context that registers the receiver
     * and as the screen that is restarted.
     */
    public static <T extends Activity & ActivityRestarter> void register(T activity) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, and a filter with no data scheme matches
        // no intent that has data, so this line is needed for the receiver to fire at all.
        filter.addDataScheme("package");
        activity.registerReceiver(new MudgalGifPackageInstallReciever(activity), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.unregisterReceiver(this);
        screen.restart();
    }
}
