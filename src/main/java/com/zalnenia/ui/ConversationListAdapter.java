/*
 * Passes every adapter query through to the inner ListAdapter except the count, which pagination
 * caps at pageCount times 20 rows. start and stop register and unregister an observer that relays
 * the inner adapter's change and invalidation notices as this adapter's own. getView hands the
 * work to the inner adapter, fades in rows beyond the largest count seen so far, and adds one page
 * when the last visible row is bound while more rows remain.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a list's adapter: it shows the inner rows pageCount pages at a time and shows the next
 * page when its last row is bound (unless pagination is off), fades in rows that were added
 * (when animateChanges), and starts and stops the inner adapter's observation.
 */
public class ConversationListAdapter extends BaseAdapter {
    static final int PAGE_SIZE = 20;

    public int pageCount = 1;
    public boolean paginationEnabled = true;
    public boolean animateChanges = true;
    private final ListAdapter inner;
    /**
     * This flag guards start and stop, so the observer is registered at most once and is
     * unregistered only when it is registered.
     */
    private boolean started;
    /**
     * knownCount is the largest inner count seen in getView. It is 0 until the first row is bound,
     * so nothing fades in on the first fill.
     */
    private int knownCount;
    private final DataSetObserver forward = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public ConversationListAdapter(Context context, ListAdapter inner) {
        this.inner = inner;
    }

    /** Follows the inner adapter's changes. */
    public void start() {
        if (!started) {
            started = true;
            inner.registerDataSetObserver(forward);
            // The list is told to re-read the inner adapter, because its changes were not passed
            // on while stopped.
            notifyDataSetChanged();
        }
    }

    public void stop() {
        if (started) {
            started = false;
            inner.unregisterDataSetObserver(forward);
        }
    }

    /** Stops, and disposes an inner ListAdapterBase. */
    public void release() {
        stop();
        if (inner instanceof ListAdapterBase) {
            ((ListAdapterBase<?, ?>) inner).dispose();
        }
    }

    @Override
    public int getCount() {
        int count = inner.getCount();
        // With pageCount 2 and 55 inner rows this reports 40; with pagination off it reports all
        // 55.
        return paginationEnabled ? Math.min(count, pageCount * PAGE_SIZE) : count;
    }

    @Override
    public Object getItem(int position) {
        return inner.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return inner.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return inner.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return inner.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return inner.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inner.getView(position, convertView, parent);
        // With knownCount at 20, rows 20 and later fade in from transparent over 250 ms, while
        // rows already seen appear at once.
        if (animateChanges && knownCount > 0 && position >= knownCount) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(250);
        }
        knownCount = Math.max(knownCount, inner.getCount());
        // With 20 rows shown and 30 inner rows, binding row 19 moves pageCount to 2. The notify is
        // posted rather than called here, so the list is not told of a change in the middle of
        // building a view.
        if (paginationEnabled && position == getCount() - 1 && getCount() < inner.getCount()) {
            pageCount++;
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
