/*
 * Hosts two swipeable tabs for one GIF category and shows an interstitial ad before leaving. The
 * category and sticker count come from the "category" and "number" extras. onCreate reads both
 * extras before building the pager and toolbar, because the "All" tab, the "Favourites" tab and
 * the title all use the category. The first back or Up press only calls showInterstitial, and the
 * second finishes the activity. showInterstitial flips a "show_interstitial" flag kept in the
 * default SharedPreferences, which the category screen also reads and writes, and the flag picks
 * which ad network is tried first.
 */
package dorrario.gif.whatsapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import dorrario.gif.whatsapp.R;
import dorrario.gif.whatsapp.fragments.AllStickersFragment;
import dorrario.gif.whatsapp.fragments.FavouriteStickersFragment;
import dorrario.gif.whatsapp.util.AdHelper;

public class MudgalGifShareStickerFragmentActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private String category;
    private InterstitialAd interstitialAd;
    private int backPressCount = 0;
    private int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.love_activity_main);
        loadInterstitial();
        AdSettings.addTestDevice("6d2b3a7f7c78d6953bf662f8b4a2af27");
        AppLovinSdk.initializeSdk(this);
        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        // parseInt throws NumberFormatException when the "number" extra is missing or not a
        // decimal integer, so the launching screen must pass it as a string, as openCategory in
        // the category screen does.
        number = Integer.parseInt(intent.getStringExtra("number"));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tab labels come from the adapter's getPageTitle values, "All" and "Favourites".
        tabLayout.setupWithViewPager(viewPager);
        setupToolbar();

    }

    private void setupTitle() {
        String title = "";
        // Maps the four known category keys to titles; any other key leaves the title empty, and a
        // null category throws here.
        if (category.equals("love_")) title = "Love Gif";
        else if (category.equals("birthday_")) title = "Birthday Gif";
        else if (category.equals("emoticons_")) title = "Emoticons Gif";
        else if (category.equals("funny_")) title = "Funny Gif";
        getSupportActionBar().setTitle(title);

    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setupTitle needs the support action bar, so it runs only after setSupportActionBar.
        setupTitle();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // "All" gets both the category and its sticker count, "Favourites" only the category; the
        // order of insertion puts them at tab positions 0 and 1.
        adapter.addFragment(AllStickersFragment.newInstance(category, number), "All");
        adapter.addFragment(FavouriteStickersFragment.newInstance(category), "Favourites");
        viewPager.setAdapter(adapter);
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstial_id_facebook));
        interstitialAd.loadAd();
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so a position
     * indexes the same page in each.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up in the toolbar goes through the same back logic, so it too tries an ad before
                // closing.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // First press: the count goes from 0 to 1, the ad is tried, then the count is bumped to 2.
        // Second press: the count goes to 3, not 1, so finish runs, as it does on every later
        // press.
        backPressCount++;
        if (backPressCount == 1) {
            showInterstitial();
            backPressCount++;
        } else finish();

    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Each call flips "show_interstitial" and commits it before showing anything. With the flag
     * true (now set false) the order is AdHelper, Facebook, AppLovin. With it false or absent (now
     * set true) the order is Facebook, AppLovin, AdHelper. From a fresh install the first call
     * takes the second order and the next call the first. If no network is ready, nothing is
     * shown.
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
}
