/*
 * Backs a settings spinner. getView draws the label over the option at the selected index whatever
 * position it is asked for, so the closed spinner shows the current choice, while getDropDownView
 * draws each row's own option. SpinnerSelectionListener sets selected and calls
 * notifyDataSetChanged to redraw.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A settings spinner adapter: the closed spinner shows the label with the current option under
 * it, the drop-down lists the options, and a disabled adapter draws greyed out.
 */
public class OptionsAdapter extends BaseAdapter {
    private final Context context;
    private final String label;
    private final List<String> options;
    private boolean enabled = true;
    /**
     * Not bounded here; getView clamps it, so with 3 options a selected of 5 shows the option at
     * index 2.
     */
    int selected;

    public OptionsAdapter(Context context, String label, List<String> options) {
        this.context = context;
        this.label = label;
        this.options = options;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Every position reports the same flag, so disabling the adapter disables every row at
        // once.
        return enabled;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        TextView title = (TextView) view.findViewById(android.R.id.text1);
        TextView value = (TextView) view.findViewById(android.R.id.text2);
        title.setText(label);
        // An empty list shows an empty value instead of indexing out of range.
        value.setText(options.isEmpty() ? "" : options.get(Math.min(selected, options.size() - 1)));
        // 0.4 alpha gives the greyed-out look of a disabled adapter.
        view.setAlpha(enabled ? 1f : 0.4f);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(options.get(position));
        return view;
    }
}
