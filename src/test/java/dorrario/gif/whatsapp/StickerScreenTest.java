/*
 * Robolectric tests of the category screen, opened through the menu's buttons as a user would open
 * it. They cover the All and Favourites tabs and their grids, the tutorial shown only on first
 * launch, the title for each category key, and the share dialog. Favourites are stored in default
 * preferences under the category key, as a comma-separated list of sticker numbers. The helpers
 * open, grid, names and share chain together: open a category, find a tab's grid, read its sticker
 * names, tap a tile and pick a dialog item.
 */
package dorrario.gif.whatsapp;

import static dorrario.gif.whatsapp.CategoryMenuTest.install;
import static dorrario.gif.whatsapp.CategoryMenuTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import dorrario.gif.whatsapp.activity.MudgalGifShareStickerFragmentActivity;
import dorrario.gif.whatsapp.activity.MudgalGifStickersScreen;
import dorrario.gif.whatsapp.holders.StickerViewHolder;

@RunWith(RobolectricTestRunner.class)
public class StickerScreenTest {

    /** Opens a category as the menu's button does. */
    static ActivityController<MudgalGifShareStickerFragmentActivity> open(int button) throws Exception {
        MudgalGifStickersScreen menu = CategoryMenuTest.openMenu();
        ((ViewGroup) menu.findViewById(R.id.buttons_container)).getChildAt(button).performClick();
        // setup() runs create, start and resume and makes the activity visible, so the fragments'
        // views and grids exist when a test reads them.
        return Robolectric.buildActivity(MudgalGifShareStickerFragmentActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
    }

    /** The grid of tab 0 (All) or tab 1 (Favourites). */
    static GridView grid(MudgalGifShareStickerFragmentActivity screen, int tab) {
        // Relies on the fragment manager listing the tab fragments in tab order, with no other
        // fragment ahead of them.
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        return tabs.get(tab).getView().findViewById(R.id.stickers_grid);
    }

    static String[] names(GridView grid) {
        String[] names = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            // Each position is bound into a fresh cell (convertView is null) and its holder tag is
            // read, so the names match what the adapter would display.
            names[i] = ((StickerViewHolder) grid.getAdapter().getView(i, null, grid).getTag()).getName();
        }
        return names;
    }

    /** Taps a tile and picks an item of the share dialog. */
    static AlertDialog share(GridView grid, int tile, int item) {
        // getChildAt counts only the cells on screen, so the tile must be visible. The position
        // and the id are both the tile index, matching the adapter's getItemId.
        grid.performItemClick(grid.getChildAt(tile), tile, tile);
        // The latest dialog is the one this tap opened; clickOnItem picks an item by its index in
        // the dialog's list.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        return dialog;
    }

    @Test
    public void categoryShowsItsStickersInTwoTabsWithATutorialOnFirstLaunchOnly() throws Exception {
        ActivityController<MudgalGifShareStickerFragmentActivity> controller = open(0);
        MudgalGifShareStickerFragmentActivity screen = controller.get();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("All", tabs.getTabAt(0).getText());
        assertEquals("Favourites", tabs.getTabAt(1).getText());
        GridView all = grid(screen, 0);
        assertArrayEquals(new String[]{"love_1", "love_2", "love_3", "love_4"}, names(all));
        // All's cells are one third of the screen width, three to a row. For example, a 1080 px
        // screen gives 360 px tiles.
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels / 3,
                all.getChildAt(0).getLayoutParams().width);
        View tutorial = screen.findViewById(R.id.tut_relative);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        screen.findViewById(R.id.crossbutton).performClick();
        // The cross hides the tutorial as INVISIBLE, not GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, tutorial.getVisibility());
        // The first screen is destroyed before the category is opened again, so the hidden
        // tutorial can only carry over through state that outlives the activity.
        controller.pause().stop().destroy();
        assertEquals(View.INVISIBLE, open(0).get().findViewById(R.id.tut_relative).getVisibility());
    }

    @Test
    public void titleFollowsTheCategoryKey() {
        // A key that matches no category gives an empty title rather than null.
        String[][] titles = {{"love_", "Love Gif"}, {"birthday_", "Birthday Gif"},
                {"emoticons_", "Emoticons Gif"}, {"funny_", "Funny Gif"}, {"other_", ""}};
        for (String[] title : titles) {
            // A count of "1" is enough, since only the title is checked.
            Intent intent = new Intent().putExtra("category", title[0]).putExtra("number", "1");
            assertEquals(title[1], Robolectric.buildActivity(MudgalGifShareStickerFragmentActivity.class,
                    intent).setup().get().getSupportActionBar().getTitle());
        }
    }

    @Test
    public void whatsappGetsTheStickerGifWithTheLink() throws Exception {
        // Sharing writes the GIF to external storage, so the storage must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // WhatsApp must be reported as installed, or sharing stops with a toast, as it does for
        // Facebook below.
        install("com.whatsapp");
        MudgalGifShareStickerFragmentActivity screen = open(0).get();
        // Tile 1 of All is love_2, and item 0 is WhatsApp.
        AlertDialog dialog = share(grid(screen, 0), 1, 0);
        assertEquals("Share with:", shadowOf(dialog).getTitle());
        // Five items. The tests use 0 for WhatsApp, 1 for Facebook, 3 for a general chooser and 4
        // for add to favourites.
        assertEquals(5, shadowOf(dialog).getItems().length);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/gif", sent.getType());
        // With disableLink never set, the text ends with the download link; the next test shows
        // that setting it to false drops the link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://stickers.example/download"));
        // The stream extra is a file Uri, and its path names the copy written for sharing.
        File gif = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("sharingGif.gif", gif.getName());
        // The bytes equal love_2's raw resource exactly, so the sticker is copied unchanged.
        assertArrayEquals(screen.getResources().openRawResource(R.drawable.love_2).readAllBytes(),
                Files.readAllBytes(gif.toPath()));
    }

    @Test
    public void shareStopsWithoutStorageOrTheAppAndDropsTheLinkWhenDisabled() throws Exception {
        MudgalGifShareStickerFragmentActivity screen = open(0).get();
        GridView all = grid(screen, 0);
        // With storage removed, sharing stops at the storage check and shows the sdcard toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        share(all, 0, 0);
        assertEquals("Please Insert a sdcard to send this Sticker", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        share(all, 0, 1);
        // Facebook is not installed in this test, so nothing is started.
        assertEquals("Facebook not installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        prefs().edit().putBoolean("disableLink", false).commit();
        share(all, 0, 3);
        // Item 3 starts a chooser, and the real share intent is the one inside its EXTRA_INTENT.
        Intent chosen = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", chosen.getType());
        assertFalse(chosen.hasExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addToFavouriteSavesEachNumberOnceAndShowsItAtOnce() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MudgalGifShareStickerFragmentActivity screen = open(0).get();
        // Tile 2 is love_3, and item 4 adds it, so "3" is stored under the key love_.
        share(grid(screen, 0), 2, 4);
        assertEquals("3", prefs().getString("love_", null));
        // The Favourites grid shows the new entry at once, without the screen being reopened.
        assertArrayEquals(new String[]{"love_3"}, names(grid(screen, 1)));
        // Adding the same sticker again leaves the stored "3" as it was, because duplicate numbers
        // are skipped.
        share(grid(screen, 0), 2, 4);
        assertEquals("3", prefs().getString("love_", null));
        // 1 is not found inside 11; an entry that can't be read shows as sticker 0.
        prefs().edit().putString("love_", "11,x").commit();
        // Tile 0 is love_1. Since "1" is not found inside "11", it is appended: "11,x" becomes
        // "11,x,1".
        share(grid(screen, 0), 0, 4);
        assertEquals("11,x,1", prefs().getString("love_", null));
        // Favourites appear in stored order, with the unreadable "x" shown as love_0.
        assertArrayEquals(new String[]{"love_11", "love_0", "love_1"}, names(grid(screen, 1)));
    }

    @Test
    public void favouritesTabSharesAsGifAndItsFifthItemOnlyCloses() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Stored before the screen opens, so the Favourites grid starts with love_2.
        prefs().edit().putString("love_", "2").commit();
        MudgalGifShareStickerFragmentActivity screen = open(0).get();
        GridView favourites = grid(screen, 1);
        // Favourites cells are one quarter of the screen width. For example, a 1080 px screen
        // gives 270 px tiles.
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels / 4,
                favourites.getChildAt(0).getLayoutParams().width);
        // Item 3 in Favourites also shares the sticker as a GIF through a chooser, with a stream
        // attached.
        share(favourites, 0, 3);
        Intent chosen = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", chosen.getType());
        assertTrue(chosen.hasExtra(Intent.EXTRA_STREAM));
        // In Favourites, item 4 only closes the dialog: nothing is started and the stored
        // favourites stay "2".
        AlertDialog dialog = share(favourites, 0, 4);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("2", prefs().getString("love_", null));
    }
}
