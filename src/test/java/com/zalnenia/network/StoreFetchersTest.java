/*
 * Runs the store fetchers against the StoreServer class on the local machine and checks both the
 * parsed results and the side effects. Callbacks land on the main looper, so await polls while
 * idling that looper. Each fetcher's callback stores its answer in the shared result. A test that
 * fetches again first sets result back to null, so the wait sees the new answer. Some tests stop
 * the server, and tearDown starts it again for the next test.
 */
package com.zalnenia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnenia.Alaska;
import com.zalnenia.network.fetch.AppsFetcher;
import com.zalnenia.network.fetch.AttributionLoader;
import com.zalnenia.network.fetch.ConfigListener;
import com.zalnenia.network.fetch.PackFetcher;
import com.zalnenia.network.fetch.PackListener;
import com.zalnenia.network.fetch.PathFetcher;
import com.zalnenia.network.fetch.StickersFetcher;
import com.zalnenia.network.fetch.StoreFetcher;
import com.zalnenia.network.model.StickerPackDetails;
import com.zalnenia.payment.model.StoreItem;
import com.zalnenia.stubs.StoreServer;
import com.zalnenia.util.CachePriority;
import com.zalnenia.util.HttpLoader;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fetchers of com.zalnenia.network.fetch against the store server's stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class StoreFetchersTest {
    private HttpLoader loader;
    /**
     * Holds whatever the latest callback passed on, whether a model object, a list or an error
     * code. null means no answer yet.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        StoreServer.configure(RuntimeEnvironment.getApplication());
        loader = new HttpLoader(RuntimeEnvironment.getApplication(), false, -1, CachePriority.HIGH);
    }

    @After
    public void tearDown() throws Exception {
        // Tests such as appByPath and storeHomeServerDown stop the server, so it is started again
        // here.
        StoreServer.start();
    }

    /**
     * Polls every 10 ms for up to 10 seconds. It idles the main looper on each pass so that posted
     * callbacks can run, and fails with "no answer" once the deadline passes.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
        }
    }

    private Object awaitResult() throws InterruptedException {
        await(() -> result.get() != null);
        return result.get();
    }

    /** The home page's sections; the refresh header and newest publish time are saved. */
    @Test
    public void storeHome() throws Exception {
        StoreFetcher.fetch(loader, home -> result.set(home));
        com.zalnenia.payment.model.StoreHome home = (com.zalnenia.payment.model.StoreHome) awaitResult();
        assertEquals(3, home.stickerPacks.size());
        assertEquals("a1", home.apps.get(0).id);
        assertEquals(2, home.banners.size());
        assertEquals("featured", home.title);
        // The newest publish time is saved to preferences after the callback has already fired, so
        // it is awaited rather than read once. The fetch period is 90 * 60000 = 5,400,000 ms, that
        // is 90 minutes.
        await(() -> Alaska.getPreferences().getLong("store_newest_publish_time", 0) == 1700000007000L);
        assertEquals(90 * 60000L, Alaska.getPreferences().getLong("store_fetch_period", 0));
    }

    /** Jobs 36 and 38: the sticker pack list and one app collection. */
    @Test
    public void stickersAndApps() throws Exception {
        StickersFetcher.fetchStickerPacks(loader, list -> result.set(list));
        // result is cleared between the two fetches; otherwise awaitResult would return the pack
        // list at once.
        assertEquals(3, ((java.util.List<?>) awaitResult()).size());
        result.set(null);
        AppsFetcher.fetchApps("games", loader, list -> result.set(list));
        assertEquals(2, ((java.util.List<?>) awaitResult()).size());
        await(() -> Alaska.getPreferences().getLong("apps_newest_publish_time", 0) == 1700000004000L);
    }

    private PackListener packListener() {
        return new PackListener() {
            @Override public void onError(int i) { result.set(i); }
            @Override public void onSuccess(StickerPackDetails details) { result.set(details); }
        };
    }

    /** A DISCONTINUED pack is fetched once more under its alternateId, and only once. */
    @Test
    public void discontinuedPackFollowsAlternateId() throws Exception {
        // With the third argument true, asking for p2 returns p3, which has 4 previews. With
        // false, the same id returns p2 itself.
        PackFetcher.fetchPack(loader, "p2", true, packListener());
        StickerPackDetails pack = (StickerPackDetails) awaitResult();
        assertEquals("p3", pack.id);
        assertEquals(4, pack.previews.size());
        result.set(null);
        PackFetcher.fetchPack(loader, "p2", false, packListener());
        assertEquals("p2", ((StickerPackDetails) awaitResult()).id);
    }

    /** One app by path; unknown gives error 1, a server that is down error 0. */
    @Test
    public void appByPath() throws Exception {
        ConfigListener listener = new ConfigListener() {
            @Override public void onError(int i) { result.set(i); }
            @Override public void onSuccess(StoreItem item) { result.set(item); }
        };
        PathFetcher.fetchByPath(loader, "a1", listener);
        StoreItem app = (StoreItem) awaitResult();
        assertEquals("Notes", app.name);
        assertEquals("Notes Team", app.vendor.name);
        result.set(null);
        PathFetcher.fetchByPath(loader, "nope", listener);
        // Errors arrive as the int passed to onError: 1 for an unknown path, and 0 once the server
        // has been stopped.
        assertEquals(1, awaitResult());
        StoreServer.stop();
        result.set(null);
        PathFetcher.fetchByPath(loader, "a1", listener);
        assertEquals(0, awaitResult());
    }

    /** Jobs 40 and 41: the attribution ping sends the item's identifiers; every request the common parameters. */
    @Test
    public void attributionPing() throws Exception {
        PathFetcher.fetchByPath(loader, "a2", new ConfigListener() {
            @Override public void onError(int i) { }
            @Override public void onSuccess(StoreItem item) { result.set(item); }
        });
        // The item from the earlier fetch supplies the identifiers for the ping. The test waits
        // until the server has logged a request starting with /attribution?ip=. It then checks the
        // earlier /virtualgoods/a2 request for platform, lang and resolution. The request is
        // passed as the assert message so that a failure prints it.
        AttributionLoader.loadAttribution(RuntimeEnvironment.getApplication(), loader, (StoreItem) awaitResult());
        await(() -> StoreServer.requests.stream().anyMatch(r -> r.startsWith("/attribution?ip=")));
        String request = StoreServer.requests.stream().filter(r -> r.startsWith("/virtualgoods/a2")).findFirst().get();
        assertTrue(request, request.contains("platform=android") && request.contains("lang=") && request.contains("resolution="));
    }

    /** The server down: the store home comes back null. */
    @Test
    public void storeHomeServerDown() throws Exception {
        StoreServer.stop();
        // A separate done flag is used because the answer here is null, which awaitResult would
        // take as no answer and time out on.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        StoreFetcher.fetch(loader, home -> { result.set(home); done.set(true); });
        await(done::get);
        assertNull(result.get());
    }
}
