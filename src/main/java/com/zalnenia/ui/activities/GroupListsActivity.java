/*
 * Lists a group's shared lists by name and sends new lists to the group service. An observer
 * refills lists and the adapter from the group manager's lists for groupUri in the same order, so
 * a tapped row's position picks its GroupList. A tap opens GroupListItemsActivity with that list's
 * uri and the group's uri. The footer's single button opens a name dialog whose result is sent as
 * an add request of type "groupList". The observer is active only between onResume and onPause.
 */
package com.zalnenia.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupList;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.FooterListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** A group's shared lists ("groupUri"): a tap opens a list's items; the footer adds a list. */
public class GroupListsActivity extends SlidingChildActivity {
    /**
     * Same order as the adapter's rows; a row position indexes this list.
     */
    private final List<GroupList> lists = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private final AbstractSystemNotification listsObserver = new AbstractSystemNotification() {
        @Override
        protected void update() {
            // Cleared first so lists removed from the group drop out and positions stay aligned.
            lists.clear();
            lists.addAll(Alaska.getGroupManager().getLists(groupUri).get());
            adapter.clear();
            for (GroupList list : lists) {
                adapter.add(list.name);
            }
        }
    };

    public GroupListsActivity() {
        super(GroupLobbyActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_lists);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Local because only onCreate needs it; later changes go through the adapter.
        ListView listView = (ListView) findViewById(R.id.group_lists);
        listView.setAdapter(adapter);
        // The empty view shows while the adapter has no rows, e.g. before the first update or for
        // a group with no lists.
        listView.setEmptyView(findViewById(R.id.group_lists_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // GroupListItemsActivity reads "listUri"; groupUri is passed on as well.
                startActivity(new Intent(GroupListsActivity.this, GroupListItemsActivity.class)
                        .putExtra("groupUri", groupUri).putExtra("listUri", lists.get(position).uri));
            }
        });
        FooterActionBar footerBar = (FooterActionBar) findViewById(R.id.footer_action_bar);
        // One button only, at position 0.
        footerBar.addItem(new ActionBarItem(this, R.drawable.ic_groups_add_list, R.string.slide_menu_add_list), 0);
        footerBar.setOverflowEnabled(false);
        footerBar.setFooterActionBarListener(new FooterListener() {
            @Override
            public void onItemClicked(int position) {
                // With a single button the position needs no check.
                addList();
            }

            @Override
            public void onClose() {
                finish();
            }
        });
    }

    /** Asks for the new list's name and adds the list to the group. */
    private void addList() {
        // Final so the positive button's listener can read it.
        final EditText name = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.slide_menu_add_list).setView(name)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name sends nothing; the dialog still closes.
                        if (name.length() == 0) {
                            return;
                        }
                        try {
                            // The request body is only {"name": ...}; the group is named by
                            // setGroupUri, not inside the JSON.
                            JSONObject list = new JSONObject().put("name", name.getText().toString());
                            ((ClientRequestQueue) Alaska.getGroupManager()).send(GroupJsonBuilder.add(
                                    Collections.singletonList(list), "groupList").setGroupUri(groupUri));
                        } catch (JSONException e) {
                            // On a JSONException nothing is sent and the error is only logged.
                            Logger.error(e);
                        }
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        // Observing starts after the base class has resumed.
        super.onResume();
        listsObserver.activate();
    }

    @Override
    protected void onPause() {
        // Observing stops before the base class pauses.
        listsObserver.deactivate();
        super.onPause();
    }
}
