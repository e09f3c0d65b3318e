/*
 * Lists the activity's options list directly, so the rows follow that list's current size and
 * order. Each row's id is the option's own id rather than its position, and that id is what the
 * item click listener switches on.
 */
package com.zalnenia.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnenia.R;

/** The options of the "use picture as" screen, each an icon and a label. */
final class SetAsAdapter extends BaseAdapter {
    final SetAsActivity activity;
    private final Context context;

    SetAsAdapter(SetAsActivity setAsActivity, Context context) {
        this.activity = setAsActivity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.activity.options.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return this.activity.options.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the inflated layout's root must be a TextView for this
        // cast to hold.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(this.context).inflate(R.layout.list_item_set_as, parent, false));
        SetAsItem item = this.activity.options.get(position);
        row.setText(item.labelRes);
        // The icon goes on the left, with nothing on the top, right or bottom.
        row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        return row;
    }
}
