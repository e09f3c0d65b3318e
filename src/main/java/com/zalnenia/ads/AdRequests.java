package com.zalnenia.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalnenia.Alaska;
import com.zalnenia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the ad feed: the ads not shown yet, asking the ads service for more, and the options
 * of an ad (hide it, block its sponsor).
 */
public final class AdRequests {
    private AdRequests() {
    }

    /** The first ad not rendered yet, or null. */
    public static Ad findUnrenderedAd(final List<Ad> ads) {
        for (Ad ad : ads) {
            if (!ad.isRendered) {
                return ad;
            }
        }
        return null;
    }

    public static List<Ad> getUnrenderedAds(final List<Ad> ads) {
        List<Ad> unrendered = new ArrayList<>();
        for (Ad ad : ads) {
            if (!ad.isRendered) {
                unrendered.add(ad);
            }
        }
        return unrendered;
    }

    /** Asks the ads service for this many new ads. */
    public static void requestBatch(final int size) {
        Request request = new Request("requestAds") {
        };
        request.put("count", size);
        Alaska.getAdsModel().sendRequest(request);
    }

    /** Asks the ads service to fetch one ad ahead, to be shown later. */
    public static void prefetchAd() {
        Alaska.getAdsModel().sendRequest(new Request("prefetchAd") {
        });
    }

    /** The long-press options of an ad in the feed: hide it, and block its sponsor when allowed. */
    public static void showAdOptions(final Ad ad, final Activity activity) {
        final String[] options = ad.isBlockable
                ? new String[] {activity.getString(R.string.ads_hide), activity.getString(R.string.ads_block_sponsor, ad.sponsorName)}
                : new String[] {activity.getString(R.string.ads_hide)};
        new AlertDialog.Builder(activity).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Alaska.getAdsModel().sendRequest(which == 0 ? new HideAdRequest(HideAdContext.Banner, ad.id)
                        : new BlockSponsorRequest(BlockSponsorContext.Banner, ad.sponsorName));
            }
        }).show();
    }
}
