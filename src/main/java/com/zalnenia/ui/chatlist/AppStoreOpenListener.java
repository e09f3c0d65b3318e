/*
 * Opens the app store screen for the collection shown in a grid header when that header is tapped,
 * passing the fragment's storeTitle as the collection id and its leftLabel as the collection name.
 */
package com.zalnenia.ui.chatlist;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalnenia.ui.activities.AppStoreActivity;

final class AppStoreOpenListener extends GestureDetector.SimpleOnGestureListener {
    final AppGridAdapter parent;

    AppStoreOpenListener(AppGridAdapter parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        Intent intent = new Intent(this.parent.fragment.getActivity().getApplicationContext(), AppStoreActivity.class);
        // The cast requires the adapter's fragment to be a StoreHomeFragment; any other fragment
        // type throws ClassCastException here.
        intent.putExtra("collection_id", ((StoreHomeFragment) this.parent.fragment).storeTitle);
        intent.putExtra("collection_name", ((StoreHomeFragment) this.parent.fragment).leftLabel);
        this.parent.fragment.getActivity().startActivity(intent);
        return true;
    }
}
