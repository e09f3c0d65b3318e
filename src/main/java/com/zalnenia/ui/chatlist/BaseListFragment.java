/*
 * Sets up a multi-choice list whose adapter is fed by the subclass's createLoader() and keyed
 * through keyOf. Its remove button is enabled only while at least one row is checked. Tapping
 * remove gathers the checked rows' items, clears the checks and passes the items to deleteItems.
 * The adapter is disposed when the view is destroyed.
 */
package com.zalnenia.ui.chatlist;

import android.app.Fragment;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.store.ListItem;
import com.zalnenia.observable.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A blocked list: the rows of createLoader() (keyed by keyOf), an empty label while there are
 * none, and rows the user checks, which the remove button hands to deleteItems.
 */
public abstract class BaseListFragment<T, K> extends Fragment {
    final BbmdsModel model = Alaska.getBbmdsModel();
    ListView listView;
    BlockedListAdapter<K> adapter;
    private Button removeButton;

    abstract ListItem asItem(Object chatlistItem);

    abstract Object keyOf(Object chatlistItem);

    abstract DataSource<List<T>> createLoader();

    abstract void deleteItems(List<T> itemsToDelete);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blocked_list, container, false);
        listView = (ListView) view.findViewById(R.id.blocked_list);
        listView.setEmptyView(view.findViewById(R.id.empty_label));
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        // The anonymous subclass routes the adapter's getKey to this fragment's keyOf, so each
        // subclass chooses its keys without an adapter class of its own.
        adapter = new BlockedListAdapter<K>(this, getActivity(), createLoader()) {
            @Override
            protected Object getKey(Object item) {
                return keyOf(item);
            }
        };
        listView.setAdapter(adapter);
        removeButton = (Button) view.findViewById(R.id.blocked_remove);
        removeButton.setEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // In CHOICE_MODE_MULTIPLE each tap toggles a row's check, so the button state is
                // recomputed from the current checked count after every tap.
                removeButton.setEnabled(listView.getCheckedItemCount() > 0);
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                List<T> selected = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < checked.size(); i++) {
                    // Only positions that are still checked and still below the adapter's count
                    // are taken. A checked position the list no longer has is skipped, for example
                    // position 4 after the loader shrinks the list to 3 rows.
                    if (checked.valueAt(i) && checked.keyAt(i) < adapter.getCount()) {
                        selected.add((T) adapter.getItem(checked.keyAt(i)));
                    }
                }
                // Checks are cleared and the button disabled before deleteItems runs, so the
                // deleted rows leave no stale checked positions behind.
                listView.clearChoices();
                removeButton.setEnabled(false);
                deleteItems(selected);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        adapter.dispose();
        super.onDestroyView();
    }
}
