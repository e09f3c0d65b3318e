/*
 * Builds the attribution URL in the background from the config's attribution section. It first
 * gathers device values into a map: the advertising id when tracking is not limited, ANDROID_ID,
 * the WebView user agent captured by AttributionLoader, and the IP address. It then appends one
 * query parameter for each configured identifier type, named by the matching entry in
 * identifierNames. Missing values are sent as empty strings, and the method returns null when the
 * final string is not a valid URL.
 */
package com.zalnenia.network.fetch;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.data.Contact2;
import com.zalnenia.payment.model.StoreItem;
import com.zalnenia.util.BackgroundTask;
import com.zalnenia.util.NetworkUtil;
import com.zalnenia.util.TriState;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

class AttributionUrlTask extends BackgroundTask {
    Context context;
    StoreItem config;

    @Override
    protected final Object doInBackground(Object[] params) {
        return buildUrl();
    }

    public AttributionUrlTask(Context context, StoreItem configItem) {
        this.context = context;
        this.config = configItem;
    }

    private URL buildUrl() {
        // identifierTypes and identifierNames are read as parallel lists, so the names list needs
        // at least as many entries as the types list for values.get(i) to succeed.
        ArrayList<String> keys = this.config.attribution.identifierTypes;
        ArrayList<String> values = this.config.attribution.identifierNames;
        String attributeUrl = this.config.attribution.url;
        Uri.Builder attrUrlBuilder = Uri.parse(attributeUrl).buildUpon();
        URL fullURL = null;
        HashMap<String, String> hashMap = new HashMap();
        Info adInfo = null;
        // getAdvertisingIdInfo must not run on the main thread, and here it runs inside
        // doInBackground. Any failure leaves adInfo null, so the id is just left out of the map.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
        } catch (IOException e) {
            Logger.debug(e, "AdvertisingId could not be retrieved");
        } catch (GooglePlayServicesRepairableException e) {
            Logger.debug(e, "AdvertisingId could not be retrieved");
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.debug(e, "AdvertisingId could not be retrieved");
        } catch (Exception e) {
            Logger.error(e, "AdvertisingId could not be retrieved");
        }
        if (adInfo != null) {
            String advertId = adInfo.getId();
            boolean isTrackingLimited = adInfo.isLimitAdTrackingEnabled();
            // When limit ad tracking is on, the id is not put in the map, and a
            // GOOGLE_ADVERTISING_ID parameter is then sent empty.
            if (!isTrackingLimited) {
                hashMap.put("GOOGLE_ADVERTISING_ID", advertId);
            }
        }
        hashMap.put("ANDROID_ID", Settings.Secure.getString(this.context.getContentResolver(), "android_id"));
        // settings is null if loadAttribution never ran, and in that case the user agent parameter
        // is sent empty.
        if (AttributionLoader.settings != null) {
            hashMap.put("DEVICE_USER_AGENT", AttributionLoader.settings.getUserAgentString());
        }
        hashMap.put("IP_ADDRESS", NetworkUtil.getIpAddress());
        // each configured key selects the device value sent under the query parameter at the same index
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            String value = (String) values.get(i);
            if ("ANDROID_ID".equals(key)) {
                attrUrlBuilder.appendQueryParameter(value, hashMap.get("ANDROID_ID") != null ? (String) hashMap.get("ANDROID_ID") : "");
            } else if ("DEVICE_ID".equals(key)) {
                attrUrlBuilder.appendQueryParameter(value, hashMap.get("ANDROID_ID") != null ? (String) hashMap.get("ANDROID_ID") : "");
            } else if ("DEVICE_USER_AGENT".equals(key)) {
                attrUrlBuilder.appendQueryParameter(value, hashMap.get("DEVICE_USER_AGENT") != null ? (String) hashMap.get("DEVICE_USER_AGENT") : "");
            } else if ("IP_ADDRESS".equals(key)) {
                attrUrlBuilder.appendQueryParameter(value, hashMap.get("IP_ADDRESS") != null ? (String) hashMap.get("IP_ADDRESS") : "");
            } else if ("GOOGLE_ADVERTISING_ID".equals(key)) {
                attrUrlBuilder.appendQueryParameter(value, hashMap.get("GOOGLE_ADVERTISING_ID") != null ? (String) hashMap.get("GOOGLE_ADVERTISING_ID") : "");
            } else if ("REGID".equals(key)) {
                // The regId is sent only when regIdState is YES; any other state sends an empty
                // value.
                Contact2 contact = Alaska.getBbmdsModel().getSelfUser();
                attrUrlBuilder.appendQueryParameter(value, contact.regIdState == TriState.YES ? "" + contact.regId : "");
            } else {
                // Unknown types still add their parameter with an empty value. For example, types
                // [IP_ADDRESS, FOO] with names [ip, x] give ip=<address>&x=.
                attrUrlBuilder.appendQueryParameter(value, "");
            }
        }
        // On a MalformedURLException fullURL stays null, and AttributionTask then sends nothing.
        try {
            String attributionUrl = attrUrlBuilder.build().toString();
            Logger.debug("attributionUrl :: " + attributionUrl);
            fullURL = new URL(attributionUrl);
        } catch (MalformedURLException e) {
            Logger.error(e);
        }
        return fullURL;
    }
}
