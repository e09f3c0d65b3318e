/*
 * Feeds the activity's avatar sources to a list view, reading size and items from activity.sources
 * on each call so the rows follow the current list. Each row is the platform's one-line text
 * layout showing the item's label.
 */
package com.zalnenia.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Lists the activity's avatar sources. */
final class SourceListAdapter extends BaseAdapter {
    final SetChannelAvatarActivity activity;
    final Context context;

    SourceListAdapter(SetChannelAvatarActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return activity.sources.size();
    }

    @Override
    public SourceItem getItem(int position) {
        return activity.sources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes if the sources list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds for both paths because simple_list_item_1's root view is a TextView, and
        // recycled rows are always ones this method inflated.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(getItem(position).label);
        return view;
    }
}
