/*
 * Handles a confirmed tap on a sticker pack tile. It opens the pack details screen with the pack
 * id, the pack's position in the sticker pack section and the update flag, then marks the pack
 * checked and logs a click event. The StoreSectionAdapter supplies the fragment, whose
 * stickerPackDataSource holds the sections searched for that position.
 */
package com.zalnenia.ui.chatlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.analytics.Analytics;
import com.zalnenia.lifecycle.AnalyticsEvent;
import com.zalnenia.lifecycle.StickerViewSource;
import com.zalnenia.lifecycle.TrackedTimer;
import com.zalnenia.payment.model.StickerPackItem;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.activities.StickerDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class StickerPackTapListener extends GestureDetector.SimpleOnGestureListener {
    final StickerPackItem stickerPack;
    final StoreSectionAdapter parent;

    StickerPackTapListener(StoreSectionAdapter storeSectionAdapter, StickerPackItem stickerPackItem) {
        super();
        this.parent = storeSectionAdapter;
        this.stickerPack = stickerPackItem;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        if (this.stickerPack != null) {
            String str = this.stickerPack.id;
            // A null pack or an empty id skips everything, but the tap is still consumed.
            if (str.length() > 0) {
                Bundle extras;
                Intent intent = new Intent(this.parent.fragment.getActivity(), StickerDetailsActivity.class);
                intent.putExtra("pack_id", str);
                // Position of the pack within the first sticker pack section
                int index = -1;
                // Only the first section whose key is STICKER_PACK is searched, because the outer
                // loop breaks after it. Each item increments index before the comparison, so a
                // match on the first item gives 0 and a match on the third gives 2. If there is no
                // such section, index stays -1.
                for (ChatsEntry chatsEntry : this.parent.fragment.stickerPackDataSource.getSections()) {
                    if (((SectionType) chatsEntry.key).equals(SectionType.STICKER_PACK)) {
                        for (Object item : chatsEntry.items) {
                            index++;
                            // Section items are GridItemKey wrappers, so the pack is compared with
                            // each wrapped value through StickerPackItem.equals.
                            if (this.stickerPack.equals(((GridItemKey) item).value)) {
                                break;
                            }
                        }
                        break;
                    }
                }
                extras = this.parent.fragment.getArguments();
                // Unlike the app tile, this reads the argument named "updateAfterPurchase";
                // missing arguments give false.
                boolean updateAfterPurchase = extras != null ? extras.getBoolean("updateAfterPurchase", false) : false;
                intent.putExtra("updateAfterPurchase", updateAfterPurchase);
                intent.putExtra("storeGridLocation", index);
                intent.putExtra("view_source", StickerViewSource.Store);
                // Started through the fragment with request code 0, so the result is delivered to
                // the fragment rather than only to its activity.
                this.parent.fragment.startActivityForResult(intent, 0);
                this.stickerPack.markChecked();
                Analytics analytics = Alaska.getAnalytics();
                StickerViewSource source = StickerViewSource.StoreHomePage;
                String packId = this.stickerPack.id;
                try {
                    JSONObject object = new JSONObject();
                    object.put(TrackedTimer.StickerPackId.toString(), packId);
                    object.put(TrackedTimer.StickerSelectionSource.toString(), source.toString());
                    switch (source) {
                        case FullSticker:
                            object.put(TrackedTimer.StickerSourceStickerId.toString(), null);
                            break;
                        default:
                            break;
                    }
                    analytics.logEvent(AnalyticsEvent.StoreStickerPackActionClickEvent, object);
                    // The tap is consumed whether or not the analytics event could be built.
                    return true;
                } catch (JSONException exception) {
                    Logger.error(exception);
                    return true;
                }
            }
        }
        return true;
    }
}
