/*
 * Sends a one-time attribution startup request over HTTPS, built from the web view user agent, the
 * device model and OS release, and either the advertising ID or the Android ID. BackgroundTask
 * runs it off the main thread through doInBackground, reading the context and web settings from
 * the owning SponsoredPostManager. When the request gets a response or the URL is malformed, the
 * settings mark attribution as done; a timeout or other I/O error leaves the flag unset. On return
 * it clears the owner's publicIpListener and attributionTask references.
 */
package com.zalnenia.ads;

import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.util.BackgroundTask;
import com.zalnenia.util.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

final class AttributionRequestTask extends BackgroundTask {
    /**
     * Read once while the URL is built; if it is null or empty, no origination_ip parameter is
     * added.
     */
    String originationIp;
    final SponsoredPostManager owner;

    AttributionRequestTask(SponsoredPostManager owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchAttributionId();
    }

    private Void fetchAttributionId() {
        // With no web settings no request is sent, but the owner references below are still
        // cleared.
        if (owner.webSettings != null) {
            String deviceUA = owner.webSettings.getUserAgentString();
            String adId = "";
            String optOut = "";
            // Each way this lookup can fail is logged and leaves adInfo null, which leads to the
            // android_id fallback further down.
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(owner.context);
            } catch (IOException e) {
                Logger.info(e, "AdvertisingId could not be retrieved");
            } catch (GooglePlayServicesRepairableException e2) {
                Logger.info(e2, "AdvertisingId could not be retrieved");
            } catch (GooglePlayServicesNotAvailableException e3) {
                Logger.info(e3, "AdvertisingId could not be retrieved");
            } catch (Exception e4) {
                Logger.error(e4, "AdvertisingId could not be retrieved");
            }
            if (adInfo != null) {
                adId = adInfo.getId();
                // The value is the inverse of the limit flag: with limit-ad-tracking on,
                // advertiser_tracking_enabled is sent as "0", otherwise as "1".
                if (adInfo.isLimitAdTrackingEnabled()) {
                    optOut = "0";
                } else {
                    optOut = "1";
                }
            }
            // For example, model "Pixel 7" with release "14" gives "Pixel 7-Android-14".
            String extdeviceVer = Build.MODEL + "-Android-" + Build.VERSION.RELEASE;
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https").authority("control.ads.example").appendPath("v1").appendPath("cpi").appendPath("startup").appendQueryParameter("device_ua", deviceUA).appendQueryParameter("app_id", "YOUR_APP_ID").appendQueryParameter("device_ver", extdeviceVer);
            // AttributionUrl adds its parameters to the same builder, before the device ID
            // parameters.
            AttributionUrl.apply(builder, owner.context);
            if (!StringUtils.isEmpty(this.originationIp)) {
                builder.appendQueryParameter("origination_ip", this.originationIp);
            }
            // A missing or empty advertising ID sends the Secure android_id with device_id_type
            // android_id, and advertiser_tracking_enabled is left out.
            if (StringUtils.isEmpty(adId) || StringUtils.isEmpty(optOut)) {
                Logger.info("Failed to fetch ad_id, fall back");
                builder.appendQueryParameter("device_id", Settings.Secure.getString(owner.context.getContentResolver(), "android_id")).appendQueryParameter("device_id_type", "android_id");
            } else {
                // alt_device_id[android_id] is sent with an empty value alongside the advertising
                // ID.
                builder.appendQueryParameter("device_id", adId).appendQueryParameter("advertiser_tracking_enabled", optOut).appendQueryParameter("device_id_type", "adid").appendQueryParameter("alt_device_id[android_id]", "");
            }
            String finalUrl = builder.build().toString();
            URL url = null;
            HttpURLConnection connection = null;
            try {
                url = new URL(finalUrl);
                connection = (HttpURLConnection) url.openConnection();
                // The connect and read timeouts are both set here.
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);
                connection.connect();
                // Reading the response code completes the exchange; the response body is never
                // read.
                Logger.info("Attribution request with response code " + connection.getResponseCode());
                // Any response code counts, so an error status still marks attribution as done.
                Alaska.getSettings().setAttributionDone();
            } catch (MalformedURLException e5) {
                Logger.error(e5);
                // A malformed URL is also marked done, so a later manager start does not try it
                // again.
                Alaska.getSettings().setAttributionDone();
            } catch (SocketTimeoutException e6) {
                // The flag stays unset, so the next SponsoredPostManager built will start
                // attribution again.
                Logger.info("Attribution request timeout");
            } catch (IOException e7) {
                Logger.error(e7, "Attribution request IOE");
            } catch (IllegalStateException e8) {
                Logger.error(e8, "Attribution request illegal E");
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        this.owner.publicIpListener = null;
        this.owner.attributionTask = null;
        return null;
    }
}
