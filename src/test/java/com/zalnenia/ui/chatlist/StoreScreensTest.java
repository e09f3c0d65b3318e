/*
 * Robolectric tests that start each store screen and wait until it fills from the local store
 * server, which setUp configures before every test. The screens covered are app details, the
 * sticker store, a sticker pack page, the store home and an app collection. Each test then checks
 * what the screen shows or which screen a tap starts. Every wait goes through await, which runs
 * queued main-looper work until a condition holds or ten seconds pass. The two retry tests stop
 * the server before the screen starts, so its first load fails. They start the server again just
 * before tapping retry.
 */
package com.zalnenia.ui.chatlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.stubs.StoreServer;
import com.zalnenia.ui.activities.AppDetailsActivity;
import com.zalnenia.ui.activities.AppStoreActivity;
import com.zalnenia.ui.activities.AppWebViewActivity;
import com.zalnenia.ui.activities.StickerDetailsActivity;
import com.zalnenia.ui.activities.StickerStoreActivity;
import com.zalnenia.ui.activities.StoreHomeActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The store screens against the store server's stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every screen loads from the same configured server; a test
        // that stops it starts it again before tapping retry.
        StoreServer.configure(RuntimeEnvironment.getApplication());
    }

    /**
     * Checks the condition first and returns at once if it already holds, without running pending
     * work. Otherwise it idles the main looper, checks the deadline and sleeps 10 ms before
     * checking again. After 10000 ms (ten seconds) it fails with an AssertionError.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            // Runs the tasks queued on the main looper, so results posted back by loading reach
            // the views the condition reads.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The deadline is checked after idling, so one last round of queued work still runs
            // before the test fails.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not shown in time");
            }
        }
    }

    /**
     * Builds an explicit intent for the given screen with one string extra, the key that screen
     * reads its id from.
     */
    private static Intent intent(Class<?> screen, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    /** An app's page shows its title and vendor; Open shows its page in the web view. */
    @Test
    public void appPage() throws Exception {
        // setup() takes the activity through create, start and resume, so its load has begun
        // before the test waits on it.
        AppDetailsActivity activity = Robolectric.buildActivity(AppDetailsActivity.class,
                intent(AppDetailsActivity.class, "app_id", "a1")).setup().get();
        TextView title = activity.findViewById(R.id.app_title);
        // The title turning to "Notes" is the sign that the app has loaded; the vendor is read
        // only after that.
        await(() -> "Notes".contentEquals(title.getText()));
        assertEquals("Notes Team", ((TextView) activity.findViewById(R.id.app_artist_name)).getText().toString());
        activity.findViewById(R.id.app_buy).performClick();
        // The started intent is only recorded, not run, so the web view screen never starts; the
        // test checks its target class and url extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://apps.example/notes", opened.getStringExtra("url"));
    }

    /** The full sticker store with the server down: retry, which reloads. */
    @Test
    public void stickerStoreRetry() throws Exception {
        // Stopping the server before the activity is built makes its first load fail, which should
        // bring up the retry button.
        StoreServer.stop();
        StickerStoreActivity activity = Robolectric.buildActivity(StickerStoreActivity.class).setup().get();
        View retry = activity.findViewById(R.id.retryButton);
        await(() -> retry.isShown());
        // The server is back before the click, so the reload that retry triggers can succeed.
        StoreServer.start();
        retry.performClick();
        GridView packs = activity.findViewById(R.id.sticker_store_grid);
        // The wait ends only once the grid is visible and holds exactly the three packs served.
        await(() -> packs.isShown() && packs.getAdapter().getCount() == 3);
    }

    /** A sticker pack's page shows its stickers; a discontinued pack shows its replacement. */
    @Test
    public void stickerPackPage() throws Exception {
        ActivityController<StickerDetailsActivity> page = Robolectric.buildActivity(StickerDetailsActivity.class,
                intent(StickerDetailsActivity.class, "pack_id", "p2")).setup();
        StickerDetailsActivity activity = page.get();
        GridView stickers = activity.findViewById(R.id.sticker_pack_stickers);
        // Waits for any sticker first and then checks the exact count of 4, so a grid filled
        // differently fails on the count instead of timing out.
        await(() -> stickers.getAdapter().getCount() > 0);
        assertEquals(4, stickers.getAdapter().getCount());
        assertEquals("Cats 2", ((TextView) activity.findViewById(R.id.sticker_pack_name)).getText().toString());
        // Ends the activity's lifecycle before the next test starts.
        page.pause().stop().destroy();
    }

    /** Jobs 22 and 24: the store home with the server down offers retry, which loads its packs and apps. */
    @Test
    public void storeHomeRetry() throws Exception {
        StoreServer.stop();
        // The controller is kept, not just the activity, so the test can end the lifecycle at the
        // end.
        ActivityController<StoreHomeActivity> home = Robolectric.buildActivity(StoreHomeActivity.class).setup();
        View retry = home.get().findViewById(R.id.retryButton);
        await(() -> retry.isShown());
        StoreServer.start();
        retry.performClick();
        GridView packs = home.get().findViewById(R.id.sticker_gridview);
        GridView apps = home.get().findViewById(R.id.vg_gridview);
        // Both grids must hold items before the wait ends, since a count on one says nothing about
        // the other.
        await(() -> packs.isShown() && packs.getAdapter().getCount() > 0 && apps.getAdapter().getCount() > 0);
        // Reads the fragment's loaded lists directly to check exact values: 3 sticker packs,
        // "Notes" as the first app and 2 banners.
        StoreHomeFragment fragment = (StoreHomeFragment) home.get().getFragmentManager().findFragmentById(R.id.store_fragment_container);
        assertEquals(3, fragment.stickerPacks.size());
        assertEquals("Notes", fragment.storeHome.apps.get(0).name);
        assertEquals(2, fragment.banners.size());
        home.pause().stop().destroy();
    }

    /** An app collection opens as a grid of its apps. */
    @Test
    public void collectionGrid() throws Exception {
        // The collection to show is named by the collection_id extra, here "games".
        ActivityController<AppStoreActivity> grid = Robolectric.buildActivity(AppStoreActivity.class,
                intent(AppStoreActivity.class, "collection_id", "games")).setup();
        GridView apps = grid.get().findViewById(R.id.app_gridview);
        await(() -> apps.getAdapter().getCount() > 0);
        AppStoreFragment fragment = (AppStoreFragment) grid.get().getFragmentManager().findFragmentById(R.id.store_fragment_container);
        // Checks both the size and the order of the collections list, with "Puzzle" first.
        assertEquals(2, fragment.collections.size());
        assertEquals("Puzzle", fragment.collections.get(0).name);
        grid.pause().stop().destroy();
    }
}
