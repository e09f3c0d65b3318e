/*
 * Ad service for sponsored posts and invites. The constructor creates a WebView to get its
 * settings, builds a single shared device-properties collector on first use, and starts the
 * attribution precondition only if the settings say attribution is not yet done. The getters build
 * filtered ad observables on demand and cache them through weak references, so the same instance
 * comes back while anyone holds it and a new one is built after it is collected. The two request
 * methods wrap one JSON change in a list change sent through the base service.
 */
package com.zalnenia.ads;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.session.SessionContext;
import com.zalnenia.session.RequestException;
import com.zalnenia.data.store.ServiceConfig;
import com.zalnenia.observable.Monitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsoredPostManager extends AdService {

    private static final String LOG_TAG = SponsoredPostManager.class.getName() + ": ";

    public static AdEvent RENDERED_EVENT = AdEvent.Rendered;
    public static AdEvent BROWSED_EVENT = AdEvent.Browsed;
    public static AdEvent OPENED_EVENT = AdEvent.Opened;
    public static AdEvent VIEWED_EVENT = AdEvent.Viewed;

    public static AdFormat BANNER_TYPE = AdFormat.Banner;
    public static AdFormat INTERSTITIAL_TYPE = AdFormat.Interstitial;

    /**
     * Static and shared by every manager; the first manager to be constructed creates it with its
     * own context and web settings.
     */
    private static DevicePropertiesCollector sharedDeviceHelper;
    Context context;
    public DeviceHelper deviceHelper;
    public final AdTracker tracker = new AdTracker(this);
    WebSettings webSettings;

    /**
     * Set by AttributionStarter together with attributionTask, and both are cleared by the task
     * when it finishes.
     */
    PublicIpListener publicIpListener;
    AttributionRequestTask attributionTask;

    /**
     * Weak references let unused observables be collected; each getter rebuilds its value when
     * get() returns null.
     */
    private WeakReference<com.zalnenia.observable.DataSource<List<Ad>>> sponsoredPostsCache = new WeakReference<>(null);
    private WeakReference<com.zalnenia.observable.Result<Ad>> inviteRequestCache = new WeakReference<>(null);
    private WeakReference<com.zalnenia.observable.Result<Ad>> postRequestCache = new WeakReference<>(null);

    public SponsoredPostManager(SessionContext session, Context context, ServiceConfig config) {
        super(session, config);
        this.context = context;
        deviceHelper = new DeviceHelper(context);
        long startTime = System.currentTimeMillis();
        // The WebView exists only to read its settings, and building it costs enough that the time
        // is logged; Android requires a WebView to be built on the main thread, so this
        // constructor must run there.
        WebView webView = new WebView(this.context);
        WebSettings webSettings = webView.getSettings();
        long endTime = System.currentTimeMillis();
        Logger.info(LOG_TAG + "WebView took " + (endTime - startTime) + " milliseconds to create");
        this.webSettings = webSettings;

        if (sharedDeviceHelper == null) {
            sharedDeviceHelper = new DevicePropertiesCollector(this, context, context.getContentResolver(), (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), webSettings);
        }

        // Attribution is attempted only until the settings record it as done.
        if (!Alaska.getSettings().isAttributionDone()) {
            Monitor.start(new AttributionStarter(this));
        } else {
            Logger.info("Attribution request has done already");
        }

    }

    public static void clearSharedCache() {
        // sharedDeviceHelper is null until a manager has been constructed, so calling this earlier
        // throws NullPointerException.
        sharedDeviceHelper.refresh();
    }

    public final com.zalnenia.observable.Result<Ad> getPostRequest() {
        com.zalnenia.observable.Result<Ad> filteredResult = postRequestCache.get();
        if (filteredResult == null) {
            AdFilter filter = new AdFilter();
            filter.setType(AdType.Post);
            filter.setDismissed(false);
            // Observes ads of type Post that have not been dismissed.
            filteredResult = super.observeAds(filter);
            postRequestCache = new WeakReference<>(filteredResult);
        }
        return filteredResult;
    }

    public final com.zalnenia.observable.Result<Ad> getInviteRequest() {
        com.zalnenia.observable.Result<Ad> filteredResult = inviteRequestCache.get();
        if (filteredResult == null) {
            AdFilter filter = new AdFilter();
            filter.setType(AdType.Invite);
            filter.setDismissed(false);
            filteredResult = super.observeAds(filter);
            inviteRequestCache = new WeakReference<>(filteredResult);
        }
        return filteredResult;
    }

    public final com.zalnenia.observable.DataSource<List<Ad>> getSponsoredPosts() {
        com.zalnenia.observable.DataSource<List<Ad>> store = sponsoredPostsCache.get();
        if (store == null) {
            // Built over the invite request, so it lists undismissed invites that have not yet
            // been opened.
            store = new SponsoredPostList(this, getInviteRequest());
            sponsoredPostsCache = new WeakReference<>(store);
        }
        return store;
    }

    public final void requestOrderingChange(String adId, String orderingIndex) {
        Logger.debug("Requesting list change for SponsoredPost " + adId + ": orderingIndex=" + orderingIndex);
        try {
            // For adId "42" and orderingIndex "3", the change is
            // {"id":"42","position":{"orderingIndex":"3"}}.
            JSONObject id = new JSONObject();
            id.put("id", adId);
            JSONObject param = new JSONObject();
            param.put("orderingIndex", orderingIndex);
            id.put("position", param);

            List<JSONObject> changes = new ArrayList<>();
            changes.add(id);

            super.sendRequest(DefaultListRequestFactory.newListChange(changes, "ad"));
        } catch (JSONException e) {
            Logger.error(e, "Requesting list change for SponsoredPost " + adId);
        }
    }

    /**
     * Unlike requestOrderingChange, a JSON error here is rethrown as RequestException.
     */
    public final void requestGlobalChange(String param, Boolean val) {
        try {
            // For example {"name":param,"value":true}; a null val makes org.json drop the key, so
            // the item then has no "value".
            JSONObject item = new JSONObject().put("name", param).put("value", val);
            List<JSONObject> changes = new ArrayList<>();
            changes.add(item);
            super.sendRequest(DefaultListRequestFactory.newListChange(changes, "global"));
        } catch (JSONException e) {
            throw new RequestException(e);
        }
    }

}
