package com.zalnenia.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.ads.Ad;
import com.zalnenia.ads.AdEvent;
import com.zalnenia.ads.AdFormat;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.FooterActionBar;

/** One sponsored post (the ad the "adId" extra names): sponsor, header and text; footer item 0 opens its link. */
public class SponsoredAdActivity extends BaseActivity {
    private Ad ad;

    private final Monitor adMonitor = new Monitor() {
        @Override
        protected boolean check() {
            ad = Alaska.getAdsModel().getAdById(getIntent().getStringExtra("adId"));
            ((TextView) findViewById(R.id.sponsored_ad_sponsor)).setText(ad.sponsorName);
            ((TextView) findViewById(R.id.sponsored_ad_header)).setText(ad.header);
            ((TextView) findViewById(R.id.sponsored_ad_description)).setText(ad.description);
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsored_ad);
        FooterActionBar footer = (FooterActionBar) findViewById(R.id.footer_action_bar);
        footer.addItem(new ActionBarItem(this, R.drawable.channel_post_reply, R.string.sponsored_ad_open), 0);
        footer.setOverflowEnabled(false);
        footer.setFooterActionBarListener(new SponsoredAdFooterListener(this));
        adMonitor.activate();
        // Shared by a contact ("contextUserUri"): a chat with them about the ad
        final String senderUri = getIntent().getStringExtra("contextUserUri");
        findViewById(R.id.sponsored_ad_chat).setVisibility(senderUri == null ? android.view.View.GONE : android.view.View.VISIBLE);
        findViewById(R.id.sponsored_ad_chat).setOnClickListener(v -> startChat(this, senderUri));
    }

    /** Starts (or finds) the chat with the contact and opens it with the ad as its context. */
    static void startChat(SponsoredAdActivity activity, String senderUri) {
        com.google.common.util.concurrent.ListenableFuture<String> response = Alaska.getBbmdsModel().getConversationUri(senderUri);
        response.addListener(new StartChatRunnable(activity, response, senderUri, activity.ad.id), activity::runOnUiThread);
    }

    @Override
    protected void onDestroy() {
        adMonitor.dispose();
        super.onDestroy();
    }

    /** Opens the ad's link in the browser; the ad is marked opened. */
    static void openAdLink(SponsoredAdActivity activity) {
        Alaska.getAdsModel().tracker.track(activity.ad, AdEvent.Opened, AdFormat.Banner);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.ad.browseUrl)));
        } catch (ActivityNotFoundException e) {
            Logger.warn(e);
        }
    }
}
