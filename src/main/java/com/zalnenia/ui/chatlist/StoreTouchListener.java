/*
 * Turns taps on the store banner pager into link launches and an analytics event. The listener
 * records where a touch starts and ends and treats an up within 10 pixels of the down as a tap. It
 * then looks up the banner on the current page and either opens its link through
 * StoreHomeFragment.openLink or launches an installed package directly, then logs the click. It
 * always returns false, so the pager still handles the touch itself.
 */
package com.zalnenia.ui.chatlist;

import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.lifecycle.SelectionSource;
import com.zalnenia.lifecycle.TrackedTimer;
import com.zalnenia.analytics.Analytics;
import com.zalnenia.lifecycle.AnalyticsEvent;
import com.zalnenia.payment.model.Preview;
import com.zalnenia.ui.banner.BannerPagerAdapter;
import com.zalnenia.util.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

final class StoreTouchListener implements View.OnTouchListener {

    /**
     * The down position is kept between events so the up event can measure movement; the up
     * coordinates are used only for that difference.
     */
    private float downX, downY, upX, upY;
    final StoreHomeFragment fragment;

    StoreTouchListener(final StoreHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // This touch listener is for detecting banner taps only. Keep the parent from intercepting the touches
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.downX = event.getX();
                this.downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.upX = event.getX();
                this.upY = event.getY();

                final float deltaX = this.downX - this.upX;
                final float deltaY = this.downY - this.upY;

                if ((this.fragment.banners != null) && (this.fragment.banners.size() != 0)) {
                    // Treat it as a tap when the finger barely moved, and link out
                    if ((Math.abs(deltaX) <= 10) && (Math.abs(deltaY) <= 10)) {
                        final Preview selectedPreview;
                        try {
                            final BannerPagerAdapter pagerAdapter = (BannerPagerAdapter) this.fragment.bannerView.getAdapter();
                            // The adapter converts the pager's current item into an index of the
                            // banners list; any failure here is logged and the tap is dropped.
                            final int realPosition = pagerAdapter.toRealPosition(this.fragment.bannerView.getCurrentItem());
                            selectedPreview = this.fragment.banners.get(realPosition);
                        } catch (final Exception ex) {
                            Logger.error(ex);
                            break;
                        }
                        if (selectedPreview != null) {
                            String url = selectedPreview.url;
                            Uri uri = null;
                            try {
                                uri = Uri.parse(url);
                                if (TextUtils.isEmpty(uri.getScheme())) {
                                    // Only the parsed uri gains the https prefix. url keeps its
                                    // original text, and openLink applies its own http default
                                    // when url is passed to it.
                                    uri = Uri.parse("https://" + url);
                                }
                            } catch (final Exception e) {
                                Logger.error(e);
                            }
                            if (uri != null) {
                                final String scheme = uri.getScheme().toUpperCase(Locale.US);
                                boolean isHttpScheme = ("HTTP".equals(scheme) || "HTTPS".equals(scheme));
                                List<String> paths = new ArrayList<String>(uri.getPathSegments());
                                final String host = (uri.getHost() == null) ? null : uri.getHost().toUpperCase(Locale.US);
                                if (isHttpScheme == true) {
                                    // For the shop host, url is rebuilt as a shop uri from the
                                    // first two path segments. Segments p and q give the shop
                                    // prefix plus "p/q", a single segment p gives "p/", and no
                                    // segments leave url unchanged.
                                    if ("SHOP.BBM.COM".equals(host)) {
                                        if (paths.size() > 0) {
                                            url = "bbmi://shop/" + paths.get(0) + "/";
                                        }
                                        if (paths.size() > 1) {
                                            url = url + paths.get(1);
                                        }
                                        this.fragment.openLink(url);
                                    } else if ("PLAY.GOOGLE.COM".equals(host)) {
                                        // For the Google Play host, the id query parameter names a
                                        // package. If that package is installed its launch intent
                                        // is started; otherwise the link opens as usual.
                                        final String pkgName = uri.getQueryParameter("id");
                                        if ((pkgName == null) || (!Toaster.isPackageInstalled(this.fragment.context, pkgName))) {
                                            this.fragment.openLink(url);
                                        } else {
                                            try {
                                                this.fragment.startActivity(this.fragment.context.getPackageManager().getLaunchIntentForPackage(pkgName));
                                            } catch (final Exception ex) {
                                                Logger.error(ex);
                                            }
                                        }
                                    } else {
                                        this.fragment.openLink(url);
                                    }
                                } else {
                                    // Links with any scheme other than http or https go straight
                                    // to openLink.
                                    this.fragment.openLink(url);
                                }

                                // The event is logged after any launch, with the selection source,
                                // the banner id and url as rewritten above.
                                Analytics tracker = Alaska.getAnalytics();
                                // Banner tapped inside the store
                                SelectionSource selectionOrigin = SelectionSource.Store;
                                String bannerId = selectedPreview.id;
                                try {
                                    final JSONObject data = new JSONObject();
                                    String key = TrackedTimer.StoreSelectionSource.toString();
                                    String value = selectionOrigin.toString();
                                    data.put(key, value);
                                    key = TrackedTimer.StoreBannerId.toString();
                                    value = bannerId;
                                    data.put(key, value);
                                    data.put(TrackedTimer.StoreBannerClickLink.toString(), url);
                                    tracker.logEvent(AnalyticsEvent.StoreBannerActionClickEvent, data);
                                } catch (final JSONException e) {
                                    Logger.error(e);
                                }
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the pager's own touch handling,
        // including swiping, still runs.
        return false;
    }
}
