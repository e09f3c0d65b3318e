/*
 * Handles taps in the group picker. In onlyOne mode the tapped group's uri is added and the
 * selection is returned at once. Otherwise the tap toggles the row and its uri in
 * selectedGroupUris, updates the header count title and refreshes the adapter.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zalnenia.R;
import com.zalnenia.groups.Group;

import java.text.MessageFormat;

final class SelectGroupItemClickListener implements AdapterView.OnItemClickListener {

    final SelectGroupActivity activity;

    SelectGroupItemClickListener(final SelectGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> listView, final View view, final int position,
            final long id) {
        final Group appEntry = (Group) activity.adapter.getItem(position);
        if (activity.onlyOne) {
            activity.selectedGroupUris.add(appEntry.uri);
            SelectGroupActivity.returnSelection(activity);
        } else {
            final boolean isActivated = !view.isActivated();
            view.setActivated(isActivated);

            if (isActivated) {
                activity.selectedGroupUris.add(appEntry.uri);
            } else {
                activity.selectedGroupUris.remove(appEntry.uri);
            }
            // Example: with three groups selected, MessageFormat fills the title string with 3.
            final String title = MessageFormat.format(
                    activity.getResources().getString(
                            R.string.select_group_activity_title),
                    activity.selectedGroupUris.size());
            activity.headerActionBar.setTitle(title);
            activity.adapter.notifyDataSetChanged();
        }
        // The positive button is enabled only while at least one group is selected; in onlyOne
        // mode it is untouched because the selection has already been returned.
        if (!activity.onlyOne) {
            activity.headerActionBar.setPositiveButtonEnabled(!activity.selectedGroupUris.isEmpty());
        }
    }
}
