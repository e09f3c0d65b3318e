/*
 * Serves a collection widget's rows from a snapshot of a loader's list. onCreate builds the
 * loader, observes it and takes a first snapshot. When the loader reports a change, onChanged asks
 * AppWidgetManager to refresh the list view, and the host then calls onDataSetChanged, which
 * retakes the snapshot. Rows come from subclass hooks and are read only from the snapshot, so
 * count and positions agree between refreshes.
 */
package com.zalnenia.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zalnenia.R;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of one widget's list, taken from a loader. The widget is told to ask again whenever the
 * loader's list changes.
 */
public abstract class BaseRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory, Observer {
    private final Context appContext;
    private final int widgetId;
    private DataSource<? extends List<?>> loader;
    /**
     * Empty until the first snapshot, so getCount is 0 before onCreate.
     */
    private List<?> items = Collections.emptyList();

    protected BaseRemoteViewsFactory(Context context, int widgetId) {
        this.appContext = context;
        this.widgetId = widgetId;
    }

    /** The item's identity; its hash is the row's id. */
    protected abstract Object getItemText(Object item);

    protected abstract void populateViews(RemoteViews remoteViews, Object item);

    /** True while the list cannot be had; the widget shows none. */
    protected abstract boolean isUnavailable();

    protected abstract DataSource<? extends List<?>> createLoader();

    protected abstract RemoteViews createRemoteViews();

    @Override
    public void onCreate() {
        // The loader is null until here, so onCreate must precede onDataSetChanged and onDestroy.
        loader = createLoader();
        loader.addObserver(this);
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        // A copy, so loader changes cannot shift rows mid-render; an unavailable source yields
        // zero rows.
        items = isUnavailable() ? Collections.emptyList() : new ArrayList<>(loader.get());
    }

    @Override
    public void onDestroy() {
        loader.removeObserver(this);
    }

    @Override
    public void onChanged() {
        AppWidgetManager.getInstance(appContext).notifyAppWidgetViewDataChanged(widgetId, R.id.appwidget_chat_list);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews views = createRemoteViews();
        populateViews(views, items.get(position));
        return views;
    }

    @Override
    public long getItemId(int position) {
        // The identity's hash widened to long; equal identities give equal ids, as hasStableIds
        // promises.
        return getItemText(items.get(position)).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
