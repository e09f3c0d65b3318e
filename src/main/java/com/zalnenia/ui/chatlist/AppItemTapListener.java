/*
 * Handles a confirmed single tap on an app tile in a store grid by opening the app details screen
 * for that item, marking the item checked and logging a click event. The AppGridAdapter supplies
 * the fragment that starts the activity and holds the arguments. The tapped VirtualGoodCollection
 * is fixed when the listener is built.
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
import com.zalnenia.lifecycle.AppViewSource;
import com.zalnenia.lifecycle.TrackedTimer;
import com.zalnenia.payment.model.VirtualGoodCollection;
import com.zalnenia.ui.activities.AppDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

final class AppItemTapListener extends GestureDetector.SimpleOnGestureListener {
    final VirtualGoodCollection app;
    final AppGridAdapter parent;

    AppItemTapListener(AppGridAdapter parent, VirtualGoodCollection app) {
        super();
        this.parent = parent;
        this.app = app;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // Stays false when the fragment has no arguments; otherwise it is read from the
        // "appUpdateAfterPurchase" argument and passed on under the different key
        // "updateAfterPurchase".
        boolean updateAfterPurchase = false;
        if (this.app != null) {
            String appId = this.app.id;
            // A null app or an empty id skips the launch and the logging, but the tap is still
            // consumed.
            if (appId.length() > 0) {
                Intent intent = new Intent(this.parent.fragment.getActivity(), AppDetailsActivity.class);
                intent.putExtra("app_id", appId);
                Bundle arguments = this.parent.fragment.getArguments();
                if (arguments != null) {
                    updateAfterPurchase = arguments.getBoolean("appUpdateAfterPurchase", false);
                }
                intent.putExtra("updateAfterPurchase", updateAfterPurchase);
                // Started through the fragment rather than its activity, so the result for request
                // code 1 is delivered to the fragment.
                this.parent.fragment.startActivityForResult(intent, 1);
                this.app.markChecked();
                Analytics analytics = Alaska.getAnalytics();
                AppViewSource source = AppViewSource.StoreHomePage;
                String id = this.app.id;
                try {
                    JSONObject object = new JSONObject();
                    object.put(TrackedTimer.StoreVGId.toString(), id);
                    object.put(TrackedTimer.StoreVGSelectionSource.toString(), source.toString());
                    analytics.logEvent(AnalyticsEvent.StoreVGActionClickEvent, object);
                } catch (JSONException exception) {
                    // A JSON failure only drops the analytics event; the details screen has
                    // already been started.
                    Logger.error(exception);
                }
            }
        }
        // Returns true in every case, so the gesture detector treats the tap as handled.
        return true;
    }
}
