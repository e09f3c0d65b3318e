/*
 * Tests of buying a sticker pack, run under Robolectric. open() builds a pack's page for a network
 * operator and polls the main looper until the buy button is enabled. A click on that button
 * starts a purchase screen for a result: started() checks and builds that screen, and
 * returnResult() hands its result back to the page. The tests then read the core's "purchase" and
 * "failedPurchase" lists to see what the server granted or recorded. Before each test a new,
 * uniquely named account is signed in; after each test the charging store is switched off, the
 * carrier configuration is removed and the last page is destroyed.
 */
package com.zalnenia.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.blackberry.ids.IDS;
import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.payment.billing.carrier.CarrierBillingResult;
import com.zalnenia.payment.billing.google.BillingService;
import com.zalnenia.payment.billing.google.GooglePlayManager;
import com.zalnenia.stubs.StoreServer;
import com.zalnenia.ui.activities.CarrierBillingActivity;
import com.zalnenia.ui.activities.StickerDetailsActivity;
import com.zalnenia.ui.activities.StoreHomeActivity;
import com.zalnenia.util.TriState;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Buying a sticker pack from its page, through the billing stand-ins and the core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * One core instance serves every test; assertions look up what the server stored by list name
     * and key, such as a purchase token.
     */
    private final BbmCore core = BbmPlatformService.getInstance().core;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last page built by open(); close() tears it down, so a test that opens a second
     * page must first destroy the first one itself.
     */
    private ActivityController<StickerDetailsActivity> page;
    /**
     * Base URL returned by StoreServer.configure; enableCarrier builds the carrier host URL from
     * it, and the carrier test compares the loaded page URL against it.
     */
    private String server;

    /** The app store's billing as only a test may have it: it charges. */
    public static final class PaidStore extends BillingService {
        public static void pays(boolean paid) {
            use(paid ? new PaidStore() : null);
        }

        /**
         * Succeeds for every product id, so the purchase screen returns purchase data that
         * includes a purchase token.
         */
        @Override
        protected boolean charge(String productId) {
            return true;
        }

        /**
         * Makes PaymentController.getPaymentInfo report YES in paymentInfoAndStickerPackId.
         */
        @Override
        public boolean hasPaymentMethod() {
            return true;
        }
    }

    @Before
    public void signIn() throws Exception {
        // Points the app at the test server, then signs in under a name made unique with nanoTime.
        // Each test therefore has its own account tag, and purchases from other runs cannot match
        // it.
        server = StoreServer.configure(app);
        IDS.signIn("buyer" + System.nanoTime());
        // Makes Alaska read the new sign-in state before any page is opened.
        Alaska.getInstance().checkBbidState();
    }

    @After
    public void close() throws Exception {
        // Switches the charging store off first, so the next test starts with a store that
        // refuses.
        PaidStore.pays(false);
        // Removes the configuration that enableCarrier delivered, selected by the same id. This
        // runs even in tests that never delivered it.
        core.remove("paymentConfiguration", new JSONObject().put("id", "GOOG"));
        // page is null in tests that never call open(), such as the PaymentController tests.
        if (page != null) {
            page.pause().stop().destroy();
        }
    }

    /**
     * Runs every main-looper task that is due now, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The developer payload expected for the current account: the hash of its ecoId joined with a
     * fixed suffix. forgedPurchaseIsNotValidated and storePurchase use it so that a purchase
     * carries this account's payload.
     */
    private static String accountTag() {
        return IDS.hashEcoId(Alaska.getIdsState().ecoId + "YOUR_PLATFORM_ID");
    }

    /** Opens a pack's page on this network operator and waits until it can be bought. */
    private StickerDetailsActivity open(String packId, String operator) throws Exception {
        page = Robolectric.buildActivity(StickerDetailsActivity.class,
                new Intent(app, StickerDetailsActivity.class).putExtra("pack_id", packId));
        // The operator is set before setup() so the page already sees it while it is created. An
        // empty operator leads to the app store screen.
        shadowOf((TelephonyManager) page.get().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(operator);
        page.setup();
        Button buy = page.get().findViewById(R.id.sticker_pack_buy);
        // Pack details arrive asynchronously, so the loop idles the looper, checks the button and
        // sleeps 10 ms per pass, for up to 10 seconds. After that it fails with "pack not shown".
        for (long end = System.currentTimeMillis() + 10000; !buy.isEnabled(); Thread.sleep(10)) {
            idle();
            assertTrue("pack not shown", System.currentTimeMillis() < end);
        }
        return page.get();
    }

    private static Button buy(Activity page) {
        return (Button) page.findViewById(R.id.sticker_pack_buy);
    }

    /** The screen the page started for a result, as the given class. */
    private static <T extends Activity> T started(Activity page, Class<T> screen, int requestCode) {
        // peek leaves the intent in the queue, so returnResult can take the same intent later with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult started = shadowOf(page).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // setup() runs the screen's lifecycle up to resume, so a screen that sets its result
        // during creation (the purchase screen) already holds that result here.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands the screen's result back to the page that started it. */
    private static void returnResult(Activity page, Activity screen) {
        // Removes the started intent and delivers the screen's result code and data to the page's
        // onActivityResult.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Lets the page's follow-up work finish, such as server validation and updating the
        // button, before the test asserts.
        idle();
    }

    private static boolean owned(Activity page) {
        // contentEquals compares the button's CharSequence with the String, whatever CharSequence
        // type getText returns.
        return page.getString(R.string.payments_owned).contentEquals(buy(page).getText());
    }

    /** The carrier's payment page returns to this URL. */
    private static void carrierReturns(CarrierBillingActivity screen, String query) {
        // The web view is the first child of the carrier screen's main layout; the screen's
        // WebViewClient is what sees navigation.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.cb_main_layout)).getChildAt(0);
        // Acts as if the carrier page navigated to the result URL carrying this query, which the
        // screen's client is expected to intercept.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/carrierbilling-result?" + query);
    }

    /** The web view's part: it loads the stand-in page the screen asked for and is sent on to the page's return URL. */
    private static String carrierPageReturns(CarrierBillingActivity screen) throws Exception {
        WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.cb_main_layout)).getChildAt(0);
        // Fetches the page the screen last asked the web view to load.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // With redirects not followed, the Location header of the server's reply can be read as
        // the return URL instead of being followed.
        page.setInstanceFollowRedirects(false);
        String returnUrl = page.getHeaderField("Location");
        // Hands that URL to the client as the web view's next navigation. The URL is returned so
        // the test can read the transaction id from it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, returnUrl);
        return returnUrl;
    }

    private void enableCarrier() throws Exception {
        // Enables carrier billing for a single carrier entry; in the tests, operator 31026 gets
        // the carrier screen and 23410 does not. The host URL is server + "carrierbilling/", and
        // close() removes this configuration by its id.
        core.deliver("paymentConfiguration", new JSONObject("{\"id\":\"GOOG\",\"version\":1,\"cacheduration\":3600,"
                + "\"cachedversion\":1,\"bangohostedurl\":\"" + server + "carrierbilling/\",\"carrierbillinginfo\":"
                + "{\"enabledcarriers\":[{\"id\":\"GOOG31026\",\"store\":\"GOOG\",\"subenabled\":\"Y\"}]}}"));
        // Lets the page configuration be processed before any page is opened.
        idle();
    }

    /** Jobs 28-30: unpaid, the store refuses and nothing is granted; paid, the server validates the pack and it is owned. */
    @Test
    public void buyInTheAppStore() throws Exception {
        // An empty operator gets no carrier, so the buy click opens the app store screen with
        // request code 8001.
        StickerDetailsActivity page = open("p1", "");
        buy(page).performClick();
        // The store does not charge yet, so the screen's result is a refusal: a "not bought"
        // toast, the button not showing owned, and the page's own result still RESULT_CANCELED.
        returnResult(page, started(page, BillingService.PurchaseScreen.class, 8001));
        assertEquals(page.getString(R.string.payments_not_bought), ShadowToast.getTextOfLatestToast());
        assertFalse(owned(page));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        PaidStore.pays(true);
        buy(page).performClick();
        BillingService.PurchaseScreen store = started(page, BillingService.PurchaseScreen.class, 8001);
        // The token is read before the result is handed back, so the grant can be looked up
        // afterwards in the core's "purchase" list.
        String token = new JSONObject(shadowOf(store).getResultIntent().getStringExtra(BillingService.PURCHASE_DATA)).getString("purchaseToken");
        returnResult(page, store);
        assertTrue(owned(page));
        assertEquals("p1", shadowOf(page).getResultIntent().getStringExtra("purchasedStickerPackId"));
        JSONObject granted = core.get("purchase", token);
        // Pack "p1" is sold as product "stickers_p1", and the grant carries this account's tag as
        // its payload.
        assertEquals("stickers_p1", granted.getString("productId"));
        assertEquals(accountTag(), granted.getString("developerPayload"));
    }

    /** Jobs 26, 27: carrier billing only where the configuration enables the carrier; an OK result is paid (1001). */
    @Test
    public void carrierBillingForAnEnabledCarrier() throws Exception {
        enableCarrier();
        StickerDetailsActivity page = open("p3", "23410");
        buy(page).performClick();
        // Operator 23410 is not in the enabled list, so the page falls back to the app store
        // screen.
        started(page, BillingService.PurchaseScreen.class, 8001);
        // The local variable page shadows the field, so this.page refers to the first page's
        // controller, which open() is about to overwrite.
        this.page.pause().stop().destroy();

        page = open("p3", "31026");
        buy(page).performClick();
        // Carrier billing uses request code 8002.
        CarrierBillingActivity carrier = started(page, CarrierBillingActivity.class, 8002);
        WebView web = (WebView) ((ViewGroup) carrier.findViewById(R.id.cb_main_layout)).getChildAt(0);
        // The screen loads the configured host URL plus "cb_" and the pack id, here "cb_p3".
        assertEquals(server + "carrierbilling/cb_p3", shadowOf(web).getLastLoadedUrl());
        carrierReturns(carrier, "ResponseCode=OK&BangoTransactionId=t1&BangoUserId=u1");
        assertEquals(1001, shadowOf(carrier).getResultCode());
        returnResult(page, carrier);
        assertTrue(owned(page));
    }

    /**
     * A failed carrier payment (the stand-in page's answer) is reported to the server and "pay in store" (1000)
     * opens the app store; a cancel is neither.
     */
    @Test
    public void failedCarrierPaymentIsReportedAndFallsBackToTheAppStore() throws Exception {
        enableCarrier();
        StickerDetailsActivity page = open("p3", "31026");
        buy(page).performClick();
        CarrierBillingActivity carrier = started(page, CarrierBillingActivity.class, 8002);
        // A transaction id unique to this run, so the null check on "failedPurchase" below cannot
        // match a record left by another run.
        String cancelled = "c" + System.nanoTime();
        carrierReturns(carrier, "ResponseCode=CANCEL&BangoTransactionId=" + cancelled);
        // A cancel followed by the cancel button gives result code 1002, and its result extra is
        // not marked as failed.
        carrier.findViewById(R.id.purchase_cancel_button).performClick();
        assertEquals(1002, shadowOf(carrier).getResultCode());
        assertFalse(((CarrierBillingResult) shadowOf(carrier).getResultIntent().getSerializableExtra("bangoResult")).isFailed());
        returnResult(page, carrier);
        assertFalse(owned(page));

        buy(page).performClick();
        carrier = started(page, CarrierBillingActivity.class, 8002);
        // This time the server's page answers; its redirect carries the transaction id that the
        // failure must be reported under.
        String transaction = Uri.parse(carrierPageReturns(carrier)).getQueryParameter("BangoTransactionId");
        assertEquals(page.getString(R.string.purchase_failed_message), ((TextView) carrier.findViewById(R.id.result_text_view)).getText().toString());
        carrier.findViewById(R.id.purchase_continue_button).performClick();
        assertEquals(1000, shadowOf(carrier).getResultCode());
        returnResult(page, carrier);
        // Once the 1000 result is back at the page, the failure is recorded with "NOT_PAID" under
        // that transaction, and nothing is recorded for the cancelled one.
        assertEquals("NOT_PAID", core.get("failedPurchase", transaction).getString("errormessage"));
        assertNull(core.get("failedPurchase", cancelled));
        // The page then opens the app store screen, and the pack is still not owned.
        started(page, BillingService.PurchaseScreen.class, 8001);
        assertFalse(owned(page));
    }

    /** A purchase result the store did not make is refused by the server, so nothing is granted. */
    @Test
    public void forgedPurchaseIsNotValidated() throws Exception {
        StickerDetailsActivity page = open("p1", "");
        // The click starts the store screen, but the test skips it and hands the page a made-up
        // result instead.
        buy(page).performClick();
        // Product and payload are correct for this account; the token is new and the signature is
        // empty, so only validation by the server can reject it.
        String forged = new JSONObject().put("productId", "stickers_p1").put("purchaseToken", "forged" + System.nanoTime())
                .put("developerPayload", accountTag()).toString();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(BillingService.PURCHASE_DATA, forged).putExtra(BillingService.SIGNATURE, ""));
        idle();
        assertFalse(owned(page));
        // No grant exists under the forged token.
        assertNull(core.get("purchase", new JSONObject(forged).getString("purchaseToken")));
    }

    /** Viewing the store validates again the purchases made under this account, not another's. */
    @Test
    public void viewingTheStoreRestoresThisAccountsPurchases() throws Exception {
        PaidStore.pays(true);
        // Both purchases are made in the charging store before the home page opens. Only the first
        // carries this account's tag.
        String mine = storePurchase("stickers_p1", accountTag());
        String other = storePurchase("stickers_p3", "another account");
        ActivityController<StoreHomeActivity> home = Robolectric.buildActivity(StoreHomeActivity.class).setup();
        idle();
        // Opening the store home restores purchases: the purchase with this account's tag is
        // validated and granted, and the other account's is not.
        assertNotNull(core.get("purchase", mine));
        assertNull(core.get("purchase", other));
        android.view.View loading = home.get().findViewById(R.id.loading_container);
        // The controller is destroyed only after the loading container is hidden.
        com.zalnenia.ui.chatlist.StoreScreensTest.await(() -> !loading.isShown()); // the home page's fetch is done
        home.pause().stop().destroy();
    }

    private String storePurchase(String productId, String accountTag) throws Exception {
        // Builds the purchase screen straight from BillingService.buyIntent, so a purchase happens
        // without any pack page; its result data holds the token.
        Activity store = Robolectric.buildActivity(BillingService.PurchaseScreen.class,
                BillingService.buyIntent(app, productId, accountTag)).setup().get();
        return new JSONObject(shadowOf(store).getResultIntent().getStringExtra(BillingService.PURCHASE_DATA)).getString("purchaseToken");
    }

    /** The payment system is released by its last user, and only after a running restore. */
    @Test
    public void releaseWaitsForTheLastUserAndTheRestore() throws Exception {
        // Two users take the payment system, so it takes two release() calls before it is freed.
        PaymentController.getInstance(app);
        PaymentController.getInstance(app);
        GooglePlayManager manager = GooglePlayManager.getInstance(app);
        PaidStore.pays(true);
        storePurchase("stickers_p1", accountTag());
        // Starts a restore before the releases, so the release has to wait for it.
        PaymentController.restore(null, true);
        PaymentController.release();
        PaymentController.release();
        // After both releases the manager is still the same until the looper runs; once the
        // restore finishes, getInstance returns a new manager.
        assertSame(manager, GooglePlayManager.getInstance(app));
        idle();
        assertNotSame(manager, GooglePlayManager.getInstance(app));
        // Takes and releases the payment system once more after the old manager has been replaced.
        PaymentController.getInstance(app);
        PaymentController.release();
    }

    /** Whether the account can pay in the app store; a pack's id from its package id. */
    @Test
    public void paymentInfoAndStickerPackId() {
        PaymentController.getInstance(app);
        // Without a charging store, getPaymentInfo reports NO; with one that reports a payment
        // method, it reports YES.
        assertEquals(TriState.NO, PaymentController.getPaymentInfo());
        PaidStore.pays(true);
        assertEquals(TriState.YES, PaymentController.getPaymentInfo());
        PaymentController.release();
        // The pack id is what follows either the paid or the free package prefix. A name with
        // neither prefix, such as "stickers_p1", gives "".
        assertEquals("p1", PaymentController.getStickerPackId("com_blackberry_bbm_stickerpack_p1"));
        assertEquals("p1", PaymentController.getStickerPackId("com_blackberry_bbm_free_stickerpack_p1"));
        assertEquals("", PaymentController.getStickerPackId("stickers_p1"));
    }
}
