/*
 * Shows a category screen of image buttons, one per name in a string array, revealed one by one
 * with slide-in animations, alongside a banner and interstitial ads. onCreate loads the ads and
 * may show an interstitial. It then records whether two fixed packages are installed and builds
 * the buttons, tagging them when the "type" extra is "stickers". Finally it starts a background
 * thread that feeds button indexes to a main-thread Handler. A tapped, tagged button opens the
 * sticker tab screen with that category's name and count. Back and Up share the one-ad-then-exit
 * logic, and the "show_interstitial" flag in the default SharedPreferences is shared with that
 * screen.
 */
package dorrario.gif.whatsapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dorrario.gif.whatsapp.ActivityRestarter;
import dorrario.gif.whatsapp.MudgalGifPackageInstallReciever;
import dorrario.gif.whatsapp.R;
import dorrario.gif.whatsapp.util.AdHelper;

public class MudgalGifStickersScreen extends AppCompatActivity implements View.OnClickListener, ActivityRestarter {

    ImageButton[] buttons;
    String type;
    String[] categoryNames;
    /**
     * Parallel to categoryNames: entry i is the sticker count passed along with name i.
     */
    int[] stickerCounts;
    int nextButtonId = 1;
    /**
     * Static, so it holds the count from whichever instance last ran createButtons; loadCategories
     * and the animation thread read it.
     */
    public static int buttonCount;
    /**
     * Created during field initialisation on the main thread, so it handles messages on the main
     * looper and may touch views. msg.obj holds a button index as a string. Even indexes slide in
     * from the right and odd ones from the left. Setting the button VISIBLE here is what reveals
     * it, since createButtons leaves each one INVISIBLE.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int index = Integer.valueOf(String.valueOf(msg.obj));
            try {
                if (index % 2 == 0) {
                    Animation anim = AnimationUtils.loadAnimation(
                            MudgalGifStickersScreen.this, R.anim.btn_fromright);
                    buttons[index].setAnimation(anim);
                    buttons[index].setVisibility(View.VISIBLE);
                    buttons[index].startAnimation(anim);
                } else {
                    Animation anim = AnimationUtils.loadAnimation(
                            MudgalGifStickersScreen.this, R.anim.btn_fromleft);
                    buttons[index].setAnimation(anim);
                    buttons[index].setVisibility(View.VISIBLE);
                    buttons[index].startAnimation(anim);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on its own thread and posts one message per button, sleeping 200 ms between them, so
     * with four buttons the reveals start at about 0, 200, 400 and 600 ms. It reads buttonCount
     * when it runs, so createButtons must have run before the thread starts.
     */
    Runnable animationRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                for (int i = 0; i < buttonCount; i++) {
                    Message msg = handler.obtainMessage(1, "" + i);
                    handler.sendMessage(msg);
                    Thread.sleep(200);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private InterstitialAd interstitialAd;
    private SharedPreferences prefs;
    private int backPressCount;
    private AdView adView;
    private Toolbar toolbar;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Same gate as the sticker tab screen: the first press only tries an ad and moves the
        // count to 2, so the next press finishes.
        backPressCount++;
        if (backPressCount == 1) {
            showInterstitial();
            backPressCount++;
        } else finish();

    }

    @Override
    public void onDestroy() {
        adView.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Same alternation as in the sticker tab screen, reading and writing the same shared flag.
     * Each call flips "show_interstitial" and tries the networks in one of two orders, so calls
     * from either screen advance one common sequence.
     */
    public void showInterstitial() {
        AppLovinSdk.initializeSdk(this);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (pref.getBoolean("show_interstitial", false)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("show_interstitial", false);

            // Commit the edits!
            editor.commit();
            if (AdHelper.isAvailable()) {
                AdHelper.load();
                AdHelper.show(this);
            } else if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
                AppLovinInterstitialAd.show(this);
            }

        } else {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("show_interstitial", true);

            // Commit the edits!
            editor.commit();
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
                AppLovinInterstitialAd.show(this);
            } else if (AdHelper.isAvailable()) {
                AdHelper.load();
                AdHelper.show(this);

            }
        }
    }

    @Override
    protected void onResume() {
        // Forwards the lifecycle to the banner so it pauses and resumes with the activity.
        adView.resume();
        super.onResume();

    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstial_id_facebook));
        interstitialAd.loadAd();
    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.love_stickers_sreen);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        MudgalGifPackageInstallReciever.register(this);
        loadInterstitial();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // startAppAdShown defaults to false and this block writes false back, so in the shown code
        // the launch ad runs on every onCreate. The block repeats showInterstitial's flag flip
        // inline, so opening this screen also advances the shared "show_interstitial" flag.
        boolean startAppAdShown = prefs.getBoolean("startAppAdShown",
                false);
        if (startAppAdShown == false) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            if (pref.getBoolean("show_interstitial", false)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("show_interstitial", false);

                // Commit the edits!
                editor.commit();
                if (AdHelper.isAvailable()) {
                    AdHelper.load();
                    AdHelper.show(this);
                } else if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
                    AppLovinInterstitialAd.show(this);
                }

            } else {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("show_interstitial", true);

                // Commit the edits!
                editor.commit();
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
                    AppLovinInterstitialAd.show(this);
                } else if (AdHelper.isAvailable()) {
                    AdHelper.load();
                    AdHelper.show(this);

                }
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("startAppAdShown", false);
            editor.commit();
        }


        AppLovinSdk.initializeSdk(this);
        // Each flag stays false until checkInstalledApps finds its package; once both are true,
        // the package scan is skipped on later launches.
        boolean isInstalledFirst = prefs.getBoolean(
                "FIRST_APP_INSTALLED", false);
        boolean isInstalledSec = prefs.getBoolean(
                "SEC_APP_INSTALLED", false);
        if (!isInstalledFirst || !isInstalledSec) {
            checkInstalledApps();
        }
        // The "type" extra picks the button set; a null value throws at the equals call in
        // createButtons.
        type = getIntent().getStringExtra("type");
        // createButtons must run before loadCategories, which tags the buttons it made. It must
        // also run before the animation thread, which reads buttonCount and buttons.
        createButtons(type);
        loadCategories(type);
        new Thread(animationRunnable).start();
        AdRequest adReques = new AdRequest.Builder().build();
        adView.loadAd(adReques);
        setupToolbar();

    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Category Screen");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Only ever sets a flag to true; a package removed later leaves its flag set.
     */
    private void checkInstalledApps() {
        boolean isAppInstalled = isAppInstalled("com.find.truecolors.free");
        if (isAppInstalled) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FIRST_APP_INSTALLED", true);
            editor.commit();
        }
        isAppInstalled = isAppInstalled("com.ultimate.logo.quiz.free");
        if (isAppInstalled) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("SEC_APP_INSTALLED", true);
            editor.commit();
        }

    }

    /**
     * Only the "stickers" type loads names and counts and tags each button with its index. For any
     * other type, categoryNames stays null and no button gets a tag.
     */
    private void loadCategories(String type) {

        if (type.equals("stickers")) {
            categoryNames = getResources().getStringArray(
                    R.array.Stickers_categories);
            stickerCounts = getResources().getIntArray(
                    R.array.no_of_stickers);
            for (int i = 0; i < buttonCount; i++) {
                buttons[i].setTag(i);
            }
        }
    }

    /**
     * Button i takes its drawable names from entry i of the chosen array: "stickers" picks the
     * sticker array, and any other type picks the cards array.
     */
    private void createButtons(String type) {

        String[] categories;
        if (type.equals("stickers")) {
            categories = getResources()
                    .getStringArray(
                            R.array.Stickers_categories_layoutbutton_names);
        } else {
            categories = getResources()
                    .getStringArray(
                            R.array.Cards_categories_layoutbutton_names);
        }
        buttonCount = categories.length;
        buttons = new ImageButton[buttonCount];
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.buttons_container);
        for (int i = 0; i < buttonCount; i++) {
            buttons[i] = new ImageButton(this);
            buttons[i].setVisibility(View.INVISIBLE);
            buttons[i].setOnClickListener(this);
            buttons[i].setBackgroundResource(android.R.color.transparent);
            // Ids start at 1 and rise by one per button. onClick handles only ids 1 to 4, and
            // openCategory only tagged ones, so only the first four sticker buttons react.
            buttons[i].setId(nextButtonId);
            nextButtonId++;
            setButtonImage(buttons[i], categories[i], i);
            buttonLayout.addView(buttons[i]);

        }

    }

    /**
     * Looks up the <name>_normal and <name>_hover drawables by name, so an entry "x" needs
     * x_normal and x_hover. getIdentifier returns 0 for a missing one and getDrawable then throws,
     * so both must exist for every array entry.
     */
    public void setButtonImage(ImageButton button, String myDrawableRef,
                               int index) {
        int drawableRes = getResources()
                .getIdentifier(myDrawableRef + "_normal", "drawable",
                        getPackageName());
        int pressedRes = getResources().getIdentifier(myDrawableRef
                + "_hover", "drawable", getPackageName());
        // mutate gives each button its own drawable state instead of one shared with other users
        // of the same resource.
        Drawable myImageNormal = getResources().getDrawable(drawableRes)
                .mutate();
        Drawable myImagePressed = getResources().getDrawable(pressedRes)
                .mutate();
        StateListDrawable states = new StateListDrawable();
        // The pressed state goes first because StateListDrawable uses the first matching entry,
        // and a pressed button is also enabled. In the other order the hover image would never
        // show.
        states.addState(new int[]{android.R.attr.state_pressed},
                myImagePressed);
        states.addState(new int[]{android.R.attr.state_enabled},
                myImageNormal);

        button.setImageDrawable(states);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1:
                openCategory(v, 0);
                break;
            case 2:
                openCategory(v, 1);
                break;
            case 3:
                openCategory(v, 2);
                break;
            case 4:
                openCategory(v, 3);
                break;

        }
    }

    private void openCategory(View v, int i) {
        // Only loadCategories tags buttons, and only for "stickers": an untagged one opens nothing.
        if (v.getTag() == null) return;
        Intent intent = new Intent(MudgalGifStickersScreen.this,
                MudgalGifShareStickerFragmentActivity.class);
        // The tag holds the button's index, which selects the matching entries of categoryNames
        // and stickerCounts. The count goes as a string because the receiving activity parses it
        // with Integer.parseInt.
        intent.putExtra("category", categoryNames[Integer.valueOf(v
                .getTag().toString())]);
        intent.putExtra("number",
                stickerCounts[Integer.valueOf(v.getTag().toString())] + "");
        startActivity(intent);

    }

    /**
     * Scans every installed application for an exact package-name match and returns false when
     * none matches.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        for (ApplicationInfo appInfo : pm.getInstalledApplications(0)) {
            if (appInfo.packageName.equals(uri)) {
                app_installed = true;
                break;
            }
        }

        return app_installed;
    }

    /**
     * Restarts with the same intent, so the "type" extra, and with it the button set, carries
     * over.
     */
    @Override
    public void restart() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

}
