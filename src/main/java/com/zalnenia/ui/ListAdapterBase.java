package com.zalnenia.ui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter over an observable list. It is started while a list view observes it (onStart
 * and onStop follow), reloads the items and tells the view on each change, and has stable ids
 * from the item keys. getView makes the view with newView and binds it with bindView.
 */
public abstract class ListAdapterBase<T, K> extends BaseAdapter {
    private final DataSource<List<T>> source;
    private List<T> items = Collections.emptyList();
    private int viewObservers;
    private boolean started;
    private final Observer observer = new Observer() {
        @Override
        public void onChanged() {
            reload();
        }
    };

    protected ListAdapterBase(DataSource<List<T>> source) {
        this.source = source;
    }

    protected abstract View newView(int position, View convertView, ViewGroup parent);

    protected abstract void bindView(View view, Object item);

    /** The stable key of an item; by default the item itself. */
    protected Object getKey(Object item) {
        return item;
    }

    public void onStart() {
        if (!started) {
            started = true;
            source.addObserver(observer);
            reload();
        }
    }

    public void onStop() {
        if (started) {
            started = false;
            source.removeObserver(observer);
        }
    }

    /** Stops observing and drops the items. */
    public void dispose() {
        onStop();
        items = Collections.emptyList();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    void reload() {
        List<T> list = source.get();
        items = list == null ? Collections.<T>emptyList() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        super.registerDataSetObserver(dataSetObserver);
        if (viewObservers++ == 0) {
            onStart();
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        super.unregisterDataSetObserver(dataSetObserver);
        if (--viewObservers == 0) {
            onStop();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        Object key = getKey(getItem(position));
        return key == null ? position : key.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = newView(position, convertView, parent);
        bindView(view, getItem(position));
        return view;
    }
}
