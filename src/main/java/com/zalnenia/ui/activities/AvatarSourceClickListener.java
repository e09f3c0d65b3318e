/*
 * Reacts to taps in the list of avatar sources; only an entry of type PICTURE acts, launching an
 * image picker with request code 0.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.util.Toaster;

/** The picture source opens the gallery picker (request 0). */
final class AvatarSourceClickListener implements AdapterView.OnItemClickListener {
    final SetChannelAvatarActivity activity;

    AvatarSourceClickListener(SetChannelAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.sources directly, so the list's rows must keep the order of
        // that list.
        if (activity.sources.get(position).type == SourceType.PICTURE) {
            activity.startActivityForResult(Toaster.createPickImageIntent(activity), 0);
        }
    }
}
