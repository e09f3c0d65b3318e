package com.zalnenia.ui;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The item taps and long presses of a list. A tap calls the host; a long press that the host
 * accepts starts a multi-selection with a contextual action bar from menuRes, whose items go to
 * the host. The bottom bar hides while the contextual bar shows.
 */
public class MultiSelectController<T> {
    private final AbsListView list;
    private ActionMode actionMode;
    /** True while a multi-selection is on. */
    public boolean active;

    public MultiSelectController(final ItemClickListener<T> host, final int menuRes, final AbsListView list,
                                 final BottomVisibilityListener visibility) {
        this.list = list;
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionMode == null) {
                    host.onItemClick((T) itemAt(parent, position));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = itemAt(parent, position);
                if (actionMode != null || !host.onItemLongClick((T) item)) {
                    return false;
                }
                // Modal only from here: in that mode the list starts a selection on a long press
                // itself, without asking this listener.
                list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
                list.setItemChecked(listPosition(item, position), true);
                return true;
            }
        });
        list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                actionMode = mode;
                active = true;
                mode.getMenuInflater().inflate(menuRes, menu);
                visibility.onVisibilityChanged(false);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return host.onActionItemClicked(item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                actionMode = null;
                active = false;
                visibility.onVisibilityChanged(true);
                // Back to no choice mode once this mode has ended (setChoiceMode here would finish
                // it a second time), unless a new selection has begun by then.
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        if (actionMode == null) {
                            list.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                        }
                    }
                });
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                mode.setTitle(String.valueOf(list.getCheckedItemCount()));
            }
        });
    }

    /**
     * The item at a position that the list's click listeners get. The sticky-header grid hands them
     * the position in its sections adapter, without the header and filler cells.
     */
    private static Object itemAt(AdapterView<?> parent, int position) {
        Adapter adapter = parent.getAdapter();
        return adapter instanceof StickyGridHeadersBaseAdapterWrapper
                ? ((StickyGridHeadersBaseAdapterWrapper) adapter).getWrappedAdapter().getItem(position)
                : parent.getItemAtPosition(position);
    }

    /** The list's own position of the item (in the sticky-header grid, with its header cells). */
    private int listPosition(Object item, int position) {
        if (list.getAdapter() instanceof StickyGridHeadersBaseAdapterWrapper) {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) == item) {
                    return i;
                }
            }
        }
        return position;
    }

    @SuppressWarnings("unchecked")
    public List<T> getSelectedItems() {
        List<T> selected = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                selected.add((T) list.getItemAtPosition(checked.keyAt(i)));
            }
        }
        return selected;
    }

    /** Ends the selection and its contextual bar. */
    public void clearSelection() {
        list.clearChoices();
        if (actionMode != null) {
            actionMode.finish();
        }
    }
}
