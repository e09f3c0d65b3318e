package com.zalnenia.ui;

import android.view.View;
import android.view.ViewGroup;

import com.zalnenia.observable.ObservableList;

/**
 * A ListAdapterBase over an ObservableList that shows pageSize items at first and another page
 * each time the list reaches its last shown row.
 */
public abstract class BaseListAdapter<T> extends ListAdapterBase<T, Object> {
    private final int pageSize;
    private int shown;

    protected BaseListAdapter(ObservableList<T> list, int pageSize) {
        super(list);
        this.pageSize = pageSize;
        this.shown = pageSize;
    }

    @Override
    public int getCount() {
        return Math.min(super.getCount(), shown);
    }

    /** Binding the last shown row shows the next page. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (position == shown - 1 && shown < super.getCount()) {
            shown += pageSize;
            parent.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
        return view;
    }
}
