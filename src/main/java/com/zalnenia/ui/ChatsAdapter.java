/*
 * Turns a data source of sections into a flat item list plus a matching array of section keys for
 * the sticky-header grid. start activates a monitor that re-reads the source on each check and
 * resumes the batch binder. stop disposes the monitor and pauses the binder, and release also
 * empties the binder's queue and clears the data. getView returns a placeholder, binds the view at
 * once, or tags the view with its item key and queues it. The BatchBinder later binds only views
 * whose tag still matches, and an ItemsAddedListener hears how many items a reload added.
 */
package com.zalnenia.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Monitor;
import com.zalnenia.util.TaskExecutor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A sectioned adapter for the sticky-header grid. While started it follows its source of
 * sections (ChatsEntry) and binds header and item views through the subclass hooks. With a load
 * batch size, item views are bound a batch at a time, delayMillis apart; a view rebound to another
 * item in the meantime is skipped. With MODE_PLACEHOLDERS the ViewFactory's views show while the
 * source is pending.
 */
public abstract class ChatsAdapter<T, K, S> extends BaseAdapter implements StickyGridHeadersBaseAdapter {
    /**
     * The modes are bit flags tested with &, so a mode of 3 turns on both section headers and
     * placeholders.
     */
    public static final int MODE_SECTIONS = 1;
    public static final int MODE_PLACEHOLDERS = 2;

    /** Told when a reload brought more items than before. */
    public interface ItemsAddedListener {
        void onItemsAdded(int count);
    }

    protected final Context context;
    protected final TaskExecutor executor;
    private final DataSource<List<ChatsEntry<T, S>>> source;
    /**
     * entries is replaced as a whole on each reload and never edited in place. sections[i] is
     * always the key of entries.get(i).
     */
    public List<ChatsEntry<T, S>> entries = Collections.emptyList();
    public Object[] sections = new Object[0];
    /**
     * items holds every section's items in order, so a grid position indexes straight into it. For
     * example, sections of 2 and 3 items put the second section's first item at position 2.
     */
    private final List<T> items = new ArrayList<>();
    private int mode = MODE_SECTIONS;
    private ViewFactory viewFactory;
    private ItemsAddedListener listener;
    /**
     * A value of 0 or less binds each item view at once in getView; a value above 0 queues the
     * view for the BatchBinder.
     */
    int batchSize;
    public final BatchBinder imageFetcher = new BatchBinder();
    public final Monitor itemsObserver = new Monitor() {
        @Override
        protected boolean check() {
            // Each check re-reads the whole source and rebuilds every list.
            reload(source.get());
            return false;
        }
    };

    protected ChatsAdapter(Context context, DataSource<List<ChatsEntry<T, S>>> source, TaskExecutor executor) {
        this.context = context;
        this.source = source;
        this.executor = executor;
    }

    protected abstract View createHeaderView();

    protected abstract View createItemView(ViewGroup parent, int viewType);

    protected abstract void bindHeaderView(View view, Object section);

    protected abstract void bindItemView(View view, Object item);

    /** The stable key of an item; by default the item itself. */
    protected Object getItemKey(Object item) {
        return item;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setViewFactory(ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    public void setLoadBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void setListener(ItemsAddedListener listener) {
        this.listener = listener;
    }

    /** Follows the source. */
    public void start() {
        itemsObserver.activate();
        imageFetcher.resume();
    }

    public void stop() {
        itemsObserver.dispose();
        imageFetcher.pause();
    }

    /** Reloads the sections from the source now. */
    public void refresh() {
        reload(source.get());
    }

    /** Stops and drops the sections. */
    public void release() {
        stop();
        // Clearing the queue stops a later start from binding old views with items from before the
        // release.
        imageFetcher.pending.clear();
        reload(null);
    }

    void reload(List<ChatsEntry<T, S>> list) {
        int before = items.size();
        // The outer list is copied, so later changes to the source's list do not reach entries. A
        // null list gives an empty one.
        entries = list == null ? Collections.<ChatsEntry<T, S>>emptyList() : new ArrayList<>(list);
        sections = new Object[entries.size()];
        items.clear();
        for (int i = 0; i < entries.size(); i++) {
            sections[i] = entries.get(i).key;
            items.addAll(entries.get(i).items);
        }
        notifyDataSetChanged();
        // Only growth is reported: going from 5 to 8 items reports 3, while a drop or an equal
        // count reports nothing.
        if (listener != null && items.size() > before) {
            listener.onItemsAdded(items.size() - before);
        }
    }

    /** The number of items in the section with this key, 0 if there is none. */
    public int getSectionCount(Object sectionKey) {
        for (ChatsEntry<T, S> entry : entries) {
            // Keys are matched with equals, a null key matches a null section, and the first
            // matching section wins.
            if (entry.key == null ? sectionKey == null : entry.key.equals(sectionKey)) {
                return entry.items.size();
            }
        }
        return 0;
    }

    @Override
    public int getCountForHeader(int header) {
        // Counts come from entries whatever the mode, while getNumHeaders reports 0 when
        // MODE_SECTIONS is off.
        return entries.get(header).items.size();
    }

    @Override
    public int getNumHeaders() {
        return (mode & MODE_SECTIONS) != 0 ? entries.size() : 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createHeaderView();
        bindHeaderView(view, entries.get(position).key);
        return view;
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
        Object key = getItemKey(getItem(position));
        // The id is the key's hashCode, so it follows the item rather than its position. A null
        // key falls back to the position.
        return key == null ? position : key.hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While the source is pending in placeholder mode, a new factory view is returned each
        // time. convertView is ignored and no item is read or bound.
        if ((mode & MODE_PLACEHOLDERS) != 0 && viewFactory != null && source.isPending()) {
            return viewFactory.createView(parent);
        }
        View view = convertView != null ? convertView : createItemView(parent, getItemViewType(position));
        T item = getItem(position);
        // The tag records which item this view was last asked to show, and the BatchBinder checks
        // it before binding.
        view.setTag(com.zalnenia.R.id.tag_item_key, getItemKey(item));
        if (batchSize <= 0) {
            bindItemView(view, item);
        } else {
            imageFetcher.queue(view, item);
        }
        return view;
    }

    /** Binds queued item views batchSize at a time, delayMillis apart, while not paused. */
    public final class BatchBinder implements Runnable {
        public long delayMillis;
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Each job is a two-slot array holding the view and then the item.
         */
        final ArrayDeque<Object[]> pending = new ArrayDeque<>();
        private boolean paused;

        void queue(View view, T item) {
            pending.add(new Object[]{view, item});
            // Only the first job added to an empty queue posts a run. Later jobs are handled by
            // the run already scheduled, which posts itself again while work remains.
            if (!paused && pending.size() == 1) {
                handler.postDelayed(this, delayMillis);
            }
        }

        public void resume() {
            paused = false;
            // Removing any pending post first keeps two copies of this runnable from being
            // scheduled if resume is called twice.
            handler.removeCallbacks(this);
            if (!pending.isEmpty()) {
                handler.postDelayed(this, delayMillis);
            }
        }

        public void pause() {
            paused = true;
            handler.removeCallbacks(this);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            // Each run handles at most batchSize jobs. With batchSize 4 and 10 jobs, the runs bind
            // 4, 4 and 2, each delayMillis after the one before.
            for (int i = 0; i < batchSize && !pending.isEmpty(); i++) {
                Object[] job = pending.poll();
                View view = (View) job[0];
                Object key = getItemKey(job[1]);
                // A view recycled for another item since it was queued carries a different tag, so
                // the old job is dropped without binding. The newer job for that view is still in
                // the queue.
                if (key == null ? view.getTag(com.zalnenia.R.id.tag_item_key) == null : key.equals(view.getTag(com.zalnenia.R.id.tag_item_key))) {
                    bindItemView(view, job[1]);
                }
            }
            // No new run is posted while paused; resume posts one again if jobs remain.
            if (!pending.isEmpty() && !paused) {
                handler.postDelayed(this, delayMillis);
            }
        }
    }
}
