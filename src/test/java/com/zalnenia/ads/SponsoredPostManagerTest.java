/*
 * Exercises the ads model against the core singleton. Ads and globals are delivered, or requests
 * are sent through the model, then the main looper is idled so the posted work runs, and the
 * model's lists or the core's lists are checked. Each test's ads carry a nanosecond suffix; ids()
 * strips it and drops everything else, so leftovers from earlier tests in the same core leave the
 * order assertions intact. The last tests go through the app's start and sign-in and count the
 * install-attribution requests that StoreServer recorded, or point the attribution setting at a
 * closed loopback port to force a failure.
 */
package com.zalnenia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.blackberry.ids.IDS;
import com.zalnenia.Alaska;
import com.zalnenia.Device;
import com.zalnenia.data.ImageSource;
import com.zalnenia.observable.DataSource;
import com.zalnenia.stubs.StoreServer;
import com.zalnenia.util.ObservableImage;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SponsoredPostManagerTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    private final String n = Long.toString(System.nanoTime());

    /** A new install: no account on the device yet, and the servers' setting at the store server's stand-in. */
    @Before
    public void newInstall() throws Exception {
        // These steps run before each test in this order: the servers' setting is rewritten,
        // IDS.signIn is called, and only then does the app re-read its sign-in state.
        StoreServer.configure(Alaska.getContext());
        IDS.signIn("");
        Alaska.getInstance().checkBbidState();
    }

    /**
     * Runs the tasks queued on the main looper; deliveries and requests show up in the model only
     * after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background tasks post to it), for 10 s at most. */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The condition is checked before each sleep, so one that already holds costs no wait;
        // after 1000 misses the loop ends and the assert below fails the test.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Builds an Invite ad whose id and sponsor end in this test's suffix, then applies the key and
     * value pairs in order, so a pair such as ("type", "Post") overrides a default. The pairs need
     * String keys and an even count, or the cast or the index fails.
     */
    private void ad(String id, Object... keysAndValues) throws Exception {
        JSONObject ad = new JSONObject().put("id", id + n).put("type", "Invite").put("sponsorName", "S" + n);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            ad.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        core.deliver("ad", ad);
    }

    /** The ids (without this test's suffix) of this test's ads in the list, in its order. */
    private List<String> ids(List<Ad> ads) {
        List<String> ids = new ArrayList<>();
        for (Ad ad : ads) {
            // Ads from other tests end differently and are skipped; with n = "123", the id "a123"
            // becomes "a".
            if (ad.id.endsWith(n)) {
                ids.add(ad.id.substring(0, ad.id.length() - n.length()));
            }
        }
        return ids;
    }

    @Test
    public void listsTheAdsAndFollowsTheirChanges() throws Exception {
        SponsoredPostManager model = Alaska.getAdsModel();
        DataSource<List<Ad>> posts = model.getSponsoredPosts();
        // The list is read once before any ad is delivered, so the source already exists when the
        // deliveries arrive and the later get() calls see its updated value.
        posts.get();
        ad("a", "position", new JSONObject().put("orderingIndex", "100"));
        ad("b", "position", new JSONObject().put("orderingIndex", "200"));
        ad("p", "type", "Post");
        core.deliver("global", new JSONObject().put("name", "adsEnabled").put("value", true));
        idle();
        // Only the two Invite ads are listed, ordered by orderingIndex 100 then 200; the ad
        // delivered as type Post is left out.
        assertEquals(List.of("a", "b"), ids(posts.get()));
        assertTrue(model.getGlobal("adsEnabled").json.optBoolean("value"));

        // b moves to orderingIndex 50 and a gets an Opened event; afterwards only b is listed, and
        // it holds its new index.
        model.requestOrderingChange("b" + n, "50");
        model.tracker.track(model.getAdById("a" + n), AdEvent.Opened, AdFormat.Banner);
        idle();
        assertEquals(List.of("b"), ids(posts.get()));
        assertEquals("50", model.getAdById("b" + n).position.optString("orderingIndex"));
    }

    @Test
    public void adRequestsAndGlobalChangesReachTheCoresGlobals() throws Exception {
        SponsoredPostManager model = Alaska.getAdsModel();
        long before = System.currentTimeMillis();
        AdRequests.requestBatch(3);
        model.requestGlobalChange("scrollEnabled", true);
        idle();
        // lastRequestedAd holds a millisecond time no earlier than the moment taken before
        // requestBatch.
        assertTrue(model.getGlobal("lastRequestedAd").json.optLong("value") >= before);
        assertTrue(model.getGlobal("scrollEnabled").json.optBoolean("value"));
    }

    @Test
    public void anAdImageIsDecodedIntoItsRow() throws Exception {
        // A 40 by 30 PNG is written under the files directory for AdImageTask to decode; the width
        // assert checks that the decoded drawable keeps the 40 pixel width.
        File file = new File(Alaska.getContext().getFilesDir(), "ad" + n + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        AdImageLoader row = new AdImageLoader();
        ObservableImage<ImageSource> image = new ObservableImage<>(AdImageLoader.emptyImage());
        // The row holds the image only through a weak reference; the local variable keeps it
        // reachable while the task runs.
        row.imageRef = new java.lang.ref.WeakReference<>(image);
        new AdImageTask(row, Alaska.getContext(), image, null, image, file.getPath()).execute();
        // Done once the observable no longer holds the empty image, compared by identity rather
        // than by content.
        await(() -> image.get() != AdImageLoader.emptyImage());
        assertEquals(40, image.get().drawable.getIntrinsicWidth());
    }

    @Test
    public void hidingAnAdAndBlockingASponsorChangeTheCoresLists() throws Exception {
        ad("a");
        ad("b", "isBlockable", true);
        ad("c", "sponsorName", "other" + n);
        idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Item 0 of the options dialog hides this ad: it leaves the core's ad list and appears in
        // hiddenAd.
        AdRequests.showAdOptions(Alaska.getAdsModel().getAdById("a" + n), activity);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertNull(core.get("ad", "a" + n));
        assertNotNull(core.get("hiddenAd", "a" + n));

        AdRequests.showAdOptions(Alaska.getAdsModel().getAdById("b" + n), activity);
        // Item 1 on the blockable ad blocks its sponsor: the ad goes and blockedSponsor gains "S"
        // plus the suffix, while c, from another sponsor, stays.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertNull(core.get("ad", "b" + n));
        assertNotNull(core.get("blockedSponsor", "S" + n));
        assertNotNull(core.get("ad", "c" + n));
    }

    @Test
    public void expiredAdsAreCleared() throws Exception {
        SponsoredPostManager model = Alaska.getAdsModel();
        DataSource<List<Ad>> posts = model.getSponsoredPosts();
        posts.get();
        // Expiry times are millisecond strings: one second in the past, one hour ahead (3600000
        // ms), and none at all; after ClearExpiredAdsRequest only the past one is gone.
        ad("old", "expiryTime", Long.toString(System.currentTimeMillis() - 1000));
        ad("new", "expiryTime", Long.toString(System.currentTimeMillis() + 3600000));
        ad("never");
        idle();
        model.sendRequest(new ClearExpiredAdsRequest());
        idle();
        assertEquals(List.of("new", "never"), ids(posts.get()));
    }

    /**
     * After the first collection, sent when the app started (the collector lives as long as the process, so
     * in this JVM only the first app's start sends it whole), a property that changes is sent alone.
     */
    @Test
    public void aChangedDevicePropertyIsSentAlone() throws Exception {
        // The 200 ms pause comes before the listener is added, so only sends made after it are
        // recorded.
        Alaska.getAdsModel();
        Thread.sleep(200);
        final List<JSONObject> sent = new CopyOnWriteArrayList<>();
        // Each send is recorded, then echoed back to the core as a change whose id is "device".
        core.on("deviceProperties", data -> {
            sent.add(data);
            core.change("deviceProperties", data.put("id", "device"));
        });
        Settings.Secure.putString(Alaska.getContext().getContentResolver(), "android_id", "id" + n);
        // clearSharedCache is called on every poll, before the check for a send.
        await(() -> {
            SponsoredPostManager.clearSharedCache();
            return !sent.isEmpty();
        });
        // The first send carries the new androidId and has no limitAdTracking key, since that
        // property did not change.
        assertEquals("id" + n, sent.get(0).getString("androidId"));
        assertFalse(sent.get(0).has("limitAdTracking"));
    }

    /** The setting that names the attribution server. */
    private static void pointAttributionAt(int port) throws Exception {
        // Replaces the whole file with a stickers section and an attribution section whose baseUrl
        // is the loopback address at the given port, creating the bbmcore folder first.
        File config = new File(Alaska.getContext().getFilesDir(), "bbmcore/bbmcore.cfg");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("[stickers]\nurlPrefix=x\n[attribution]\nbaseUrl=http://127.0.0.1:" + port + "\n").getBytes());
    }

    /** The install pings of this device that the store server's stand-in, which the setting names, received since the app started. */
    private static long installPings() {
        // Counts only the requests recorded after requestsAtStart that have the startup path and
        // the ANDROID_ID that ProvisionedAlaska sets.
        return StoreServer.requests.subList(com.zalnenia.ProvisionedAlaska.requestsAtStart, StoreServer.requests.size()).stream().filter(r -> r.startsWith("/v1/cpi/startup?") && r.contains("device_id=5ca1ab1e0ddba11")).count();
    }

    /** From a new install's start through sign-in: the install-attribution ping goes once, to the server the setting names. */
    @Test
    public void aNewInstallSendsTheAttributionPingOnce() throws Exception {
        Device.signedIn("new" + n);
        await(() -> Alaska.getSettings().isAttributionDone());
        // Exactly one ping after sign-in; a second model built after attribution is done must
        // leave the count at one.
        assertEquals(1, installPings());
        new SponsoredPostManager(new com.zalnenia.session.SessionContext(Alaska.getContext()), Alaska.getContext(),
                new com.zalnenia.data.store.ServiceConfig("ads"));
        idle();
        assertEquals(1, installPings());
    }

    @Test
    public void aFailedAttributionRequestIsNotMarkedDone() throws Exception {
        // Waits for the start's own attribution task to end so it cannot set the done flag after
        // the flag is removed below.
        await(() -> Alaska.getAdsModel().attributionTask == null); // the start's own request
        // Binding port 0 and closing the socket at once yields a loopback port with no listener,
        // so the attribution request fails to connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        pointAttributionAt(closed.getLocalPort());
        // commit writes the removal synchronously, before the new model reads the flag.
        Alaska.getPreferences().edit().remove("attribution_done").commit();
        SponsoredPostManager model = new SponsoredPostManager(new com.zalnenia.session.SessionContext(Alaska.getContext()),
                Alaska.getContext(), new com.zalnenia.data.store.ServiceConfig("ads"));
        // Once the failed task has ended, the flag must still be unset.
        await(() -> model.attributionTask == null);
        assertFalse(Alaska.getSettings().isAttributionDone());
    }
}
