/*
 * Applies a fetched store home to StoreHomeFragment's views and data. A null or fully empty result
 * shows the server unavailable message, with retry controls while retries remain. Otherwise the
 * grids are shown according to which lists are present, and checked flags are carried from the
 * previous data onto the new items. storeHome is then replaced, the matching loaders are reloaded,
 * and the banner pager is configured last.
 */
package com.zalnenia.ui.chatlist;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

import com.zalnenia.network.fetch.AttributionCallback;
import com.zalnenia.payment.model.StickerPackItem;
import com.zalnenia.payment.model.StoreHome;
import com.zalnenia.payment.model.VirtualGoodCollection;
import com.zalnenia.ui.banner.BannerPagerAdapter;
import com.trinea.view.autoscrollviewpager.ScrollDuration;

/**
 * Called with the store home data once it has been fetched
 */
final class StoreLoadCallback implements AttributionCallback {

    final StoreHomeFragment fragment;

    StoreLoadCallback(final StoreHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final StoreHome storeHome) {
        // The loading view is hidden whatever the outcome.
        this.fragment.loadingContainer.setVisibility(View.GONE);
        if (storeHome == null ||
                (storeHome.stickerPacks.isEmpty() &&
                        storeHome.banners.isEmpty()
                        && storeHome.apps.isEmpty())) {

            this.fragment.homePageContainer.setVisibility(View.GONE);
            this.fragment.serverUnavailableMessage.setVisibility(View.VISIBLE);

            // Retry is offered while fewer than two retries have been made. It shows after the
            // first failure (count 0) and after the first retry (count 1), and it hides after the
            // second retry (count 2).
            if (this.fragment.retryCount < 2) {
                this.fragment.serverUnavailableRetryMessage.setVisibility(View.VISIBLE);
                this.fragment.retryButton.setVisibility(View.VISIBLE);
            } else {
                this.fragment.serverUnavailableRetryMessage.setVisibility(View.GONE);
                this.fragment.retryButton.setVisibility(View.GONE);
            }
        } else {
            // Any usable result resets the retry budget.
            this.fragment.retryCount = 0;
            this.fragment.homePageContainer.setVisibility(View.VISIBLE);
            this.fragment.serverUnavailableMessage.setVisibility(View.GONE);
            // When one of the two lists is empty, both grids are hidden first and only the
            // non-empty one is shown again; with both empty, only the banners remain.
            if (storeHome.stickerPacks.isEmpty() || storeHome.apps.isEmpty()) {
                this.fragment.stickerGridView.setVisibility(View.GONE);
                this.fragment.appGridView.setVisibility(View.GONE);
                if (!storeHome.stickerPacks.isEmpty()) {
                    this.fragment.stickerGridView.setVisibility(View.VISIBLE);
                    // On the first result there is no earlier list to read, so the carry-over is
                    // skipped.
                    if (this.fragment.storeHome != null) {
                        final Set<String> checkedReceiptIds = new HashSet<String>();
                        // Find all checked sticker packs locally
                        for (final StickerPackItem stickerPack : this.fragment.stickerPacks) {
                            if (stickerPack.isChecked()) {
                                checkedReceiptIds.add(stickerPack.id);
                            }
                        }
                        // Mark any updated sticker packs as checked
                        if ((checkedReceiptIds.isEmpty() == false)) {
                            for (final StickerPackItem stickerPack : storeHome.stickerPacks) {
                                if (checkedReceiptIds.contains(stickerPack.id)) {
                                    stickerPack.markChecked();
                                }
                            }
                        }
                    }
                    // storeHome must be set before reload because the loader reads it; this branch
                    // leaves storeTitle and leftLabel unchanged.
                    this.fragment.storeHome = storeHome;
                    this.fragment.stickerPackDataSource.reload();
                } else if (!storeHome.apps.isEmpty()) {
                    this.fragment.appGridView.setVisibility(View.VISIBLE);
                    if (this.fragment.storeHome != null) {
                        final Set<String> checkedIds = new HashSet<String>();
                        // Find all checked apps locally
                        for (final VirtualGoodCollection vgc : this.fragment.apps) {
                            if (vgc.isChecked()) {
                                checkedIds.add(vgc.id);
                            }
                        }
                        // Mark any updated apps as checked
                        if ((checkedIds.isEmpty() == false)) {
                            for (final VirtualGoodCollection vgc : storeHome.apps) {
                                if (checkedIds.contains(vgc.id)) {
                                    vgc.markChecked();
                                }
                            }
                        }
                    }
                    // The app branch also takes the title and the left label that the app grid
                    // header uses.
                    this.fragment.storeHome = storeHome;
                    this.fragment.storeTitle = this.fragment.storeHome.title;
                    this.fragment.leftLabel = this.fragment.storeHome.leftLabel;
                    this.fragment.appDataSource.reload();
                }
            } else {
                this.fragment.stickerGridView.setVisibility(View.VISIBLE);
                this.fragment.appGridView.setVisibility(View.VISIBLE);
                if (this.fragment.storeHome != null) {
                    final Set<String> checkedReceiptIds = new HashSet<String>();
                    // Find all checked sticker packs locally
                    for (final StickerPackItem stickerPack : this.fragment.stickerPacks) {
                        if (stickerPack.isChecked()) {
                            checkedReceiptIds.add(stickerPack.id);
                        }
                    }
                    // Mark any updated sticker packs as checked
                    if ((checkedReceiptIds.isEmpty() == false)) {
                        for (final StickerPackItem stickerPack : storeHome.stickerPacks) {
                            if (checkedReceiptIds.contains(stickerPack.id)) {
                                stickerPack.markChecked();
                            }
                        }
                    }
                    // Apps carry their checked flags over the same way, matched by id against the
                    // previous fragment.apps list.
                    final Set<String> checkedIds = new HashSet<String>();
                    // Find all checked apps locally
                    for (final VirtualGoodCollection vgc : this.fragment.apps) {
                        if (vgc.isChecked()) {
                            checkedIds.add(vgc.id);
                        }
                    }
                    // Mark any updated apps as checked
                    if ((checkedIds.isEmpty() == false)) {
                        for (final VirtualGoodCollection vgc : storeHome.apps) {
                            if (checkedIds.contains(vgc.id)) {
                                vgc.markChecked();
                            }
                        }
                    }
                }
                // Stored before either reload because both loaders read it.
                this.fragment.storeHome = storeHome;
                this.fragment.storeTitle = this.fragment.storeHome.title;
                this.fragment.leftLabel = this.fragment.storeHome.leftLabel;
                // Both views should be updated asynchronously
                this.fragment.stickerPackDataSource.reload();
                this.fragment.appDataSource.reload();
            }

            // Banners are handled after the grids in every non-empty case; a result with no
            // banners hides the pager.
            if (!storeHome.banners.isEmpty()) {
                this.fragment.storeHome = storeHome;
                this.fragment.banners = this.fragment.storeHome.banners;
                this.fragment.bannerView.setVisibility(View.VISIBLE);
                // The duration is treated as seconds and the scroll animation time is added. A
                // duration of 5 gives 5000 ms plus ScrollDuration.millis.
                this.fragment.bannerIntervalMs = (this.fragment.banners.get(0).duration * 1000)
                        + ScrollDuration.millis;
                final BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(
                        this.fragment.context, this.fragment.banners, this.fragment.bannerImageProcessor,
                        this.fragment.stickerImageCache);
                // Only with more than one banner does the adapter scroll infinitely and the pager
                // auto-scroll; a single banner stays fixed.
                if (this.fragment.banners.size() > 1) {
                    bannerPagerAdapter.infiniteScroll = true;
                    this.fragment.bannerView.startAutoScroll();
                }
                this.fragment.bannerView.setAdapter(bannerPagerAdapter);
                this.fragment.bannerView.setInterval(this.fragment.bannerIntervalMs);
                // Auto scroll pauses while the user touches the pager, which StoreTouchListener
                // also watches for taps.
                this.fragment.bannerView.setStopScrollWhenTouch(true);
            } else {
                this.fragment.bannerView.setVisibility(View.GONE);
            }
        }
    }
}
