package com.zalnenia.ui.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.Device;
import com.zalnenia.R;
import com.zalnenia.stubs.StoreServer;
import com.zalnenia.ui.activities.AppDetailsActivity;
import com.zalnenia.ui.activities.AppStoreActivity;
import com.zalnenia.ui.activities.MainActivity;
import com.zalnenia.ui.activities.StickerDetailsActivity;
import com.zalnenia.ui.activities.StickerStoreActivity;
import com.zalnenia.ui.activities.StoreHomeActivity;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

/** The store home, reached from the main screen by a shop link, against the store server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreHomeTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    private final String n = Long.toString(System.nanoTime());

    /**
     * A finger on the view at (x, y), held for the time, then lifted. The window in front has the focus,
     * as on a device: lists and grids take a tap only then.
     */
    public static Device touch(Device device, View view, float x, float y, Duration held) {
        ((ShadowViewRootImpl) Shadow.extract(view.getRootView().getViewRootImpl())).callWindowFocusChanged(true);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        device.pass(held);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        return device.settle();
    }

    /** Settles the screens until the background work the condition waits for is done, 10 s at most. */
    static void await(Device device, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            device.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The user, signed in, opens the updates tab and taps the shop link in a contact's status. */
    private Device tapShopLink(Device device) throws Exception {
        String ann = "bbmpim://user/ann" + n;
        core.deliver("user", new JSONObject().put("uri", ann).put("displayName", "Ann"));
        core.deliver("contactUpdate", new JSONObject().put("id", "s" + n).put("userUri", ann).put("type", "PersonalMessage")
                .put("text", "New at https://shop.bbm.com/").put("timestamp", System.currentTimeMillis() / 1000));
        device.top(MainActivity.class).findViewById(R.id.slide_menu_item_main_updates).performClick();
        TextView status = device.settle().top().findViewById(R.id.update_content);
        Spanned text = (Spanned) status.getText();
        int at = text.getSpanStart(text.getSpans(0, text.length(), URLSpan.class)[0]) + 1;
        Layout layout = status.getLayout();
        return touch(device, status, status.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at),
                status.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(at)) - 1, Duration.ZERO);
    }

    /** Taps the header row at the grid's top; the tap is confirmed once no second one follows. */
    private static void tapHeader(Device device, GridView grid) {
        touch(device, grid, grid.getWidth() / 2f, grid.getChildAt(0).getHeight() / 2f, Duration.ZERO).pass(Duration.ofSeconds(1));
    }

    /**
     * The store home shows the packs and apps; "view all" over each opens the sticker store and the
     * app collection. The store is fetched again for its new publish time, from the cache, and the refresh
     * period stays the server's.
     */
    @Test
    public void viewAllOpensTheStickerStoreAndTheAppCollection() throws Exception {
        Device device = tapShopLink(Device.signedIn("shopper" + n));
        StoreHomeActivity home = device.top(StoreHomeActivity.class);
        GridView packs = home.findViewById(R.id.sticker_gridview);
        GridView apps = home.findViewById(R.id.vg_gridview);
        await(device, () -> packs.getChildCount() > 1 && apps.getChildCount() > 1);
        Thread.sleep(300);
        device.pass(Duration.ofSeconds(1));
        assertEquals(90 * 60000L, Alaska.getPreferences().getLong("store_fetch_period", 0));

        tapHeader(device, packs);
        device.top(StickerStoreActivity.class);
        device.back();
        tapHeader(device, apps);
        assertEquals("featured", device.top(AppStoreActivity.class).getIntent().getStringExtra("collection_id"));
        assertEquals("Featured apps", device.top().getTitle().toString());
    }

    /** The banner in view opens the pack its link names; the next one, the app. */
    @Test
    public void bannersOpenTheirPackAndApp() throws Exception {
        Device device = tapShopLink(Device.signedIn("shopper" + n));
        StoreHomeFragment home = (StoreHomeFragment) device.top().getFragmentManager().findFragmentById(R.id.store_fragment_container);
        await(device, () -> home.banners.size() == 2);
        View banner = home.bannerView;
        touch(device, banner, banner.getWidth() / 2f, banner.getHeight() / 2f, Duration.ZERO);
        assertEquals("p1", device.top(StickerDetailsActivity.class).getIntent().getStringExtra("pack_id"));
        device.back().pass(Duration.ofSeconds(6));
        touch(device, banner, banner.getWidth() / 2f, banner.getHeight() / 2f, Duration.ZERO);
        assertEquals("a2", device.top(AppDetailsActivity.class).getIntent().getStringExtra("app_id"));
    }

    /** Leaving the store home while the server is slow: the catalogue that comes after is dropped. */
    @Test
    public void leavingBeforeTheCatalogueArrives() throws Exception {
        Device device = Device.signedIn("shopper" + n);
        Socket slowClient = new Socket("127.0.0.1", URI.create(StoreServer.start()).getPort());
        tapShopLink(device).top(StoreHomeActivity.class);
        device.back().top(MainActivity.class);
        slowClient.close();
        File cache = new File(device.app.getCacheDir(), "http/HIGH");
        await(device, () -> cache.list() != null && cache.list().length > 0);
        Thread.sleep(100);
        device.settle().top(MainActivity.class);
    }
}
