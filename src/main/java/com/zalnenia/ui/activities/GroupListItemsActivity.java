/*
 * Shows one group list's items as a multiple-choice list and turns taps and the add dialog into
 * requests to the group service rather than editing local state. An observer rebuilds the items
 * list and the adapter from the group manager's list items for listUri, then checks each row whose
 * item is Completed. Taps and the add dialog only send update or add requests; the rows show
 * whatever the manager returns on the observer's next update. listUri is read in onCreate, before
 * onResume activates the observer that depends on it.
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
import com.zalnenia.groups.GroupListItem;
import com.zalnenia.groups.ListItemStatus;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.FooterListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The items of one group list ("groupUri", "listUri"): a tap checks an item off or back; the
 * footer adds an item or opens the list's comments.
 */
public class GroupListItemsActivity extends BaseActivity {
    /**
     * Taken from the "listUri" extra; it selects which list's items the observer loads and which
     * list new items join.
     */
    private String listUri;
    /**
     * Kept in the same order as the adapter's rows, so a row position from a click indexes this
     * list directly.
     */
    private final List<GroupListItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    private final AbstractSystemNotification itemsObserver = new AbstractSystemNotification() {
        @Override
        protected void update() {
            // Both collections are emptied before refilling, so removed items disappear and
            // positions stay aligned with the rows.
            items.clear();
            items.addAll(Alaska.getGroupManager().getListItems(listUri).get());
            adapter.clear();
            for (int i = 0; i < items.size(); i++) {
                adapter.add(items.get(i).text);
            }
            // Checks are reset from the item status on every update, overriding whatever the tap
            // toggled locally: for three items where only the second is Completed, only row 1 ends
            // up checked.
            for (int i = 0; i < items.size(); i++) {
                listView.setItemChecked(i, items.get(i).status == ListItemStatus.Completed);
            }
        }
    };

    public GroupListItemsActivity() {
        super(GroupListsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listUri = getIntent().getStringExtra("listUri");
        setContentView(R.layout.activity_group_lists);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        listView = (ListView) findViewById(R.id.group_lists);
        // In multiple-choice mode a tap flips the row's checkmark at once; the observer later sets
        // it from the stored status.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches the items index because the observer fills items and the
                // adapter in the same order.
                GroupListItem item = items.get(position);
                // Sends the opposite status: a Completed item is sent as {"uri": its uri,
                // "status": "Pending"}, and a Pending one as "Completed".
                send(GroupJsonBuilder.update(Collections.singletonList(json("uri", item.uri, "status",
                        (item.status == ListItemStatus.Completed ? ListItemStatus.Pending : ListItemStatus.Completed).name())),
                        "groupListItem"));
            }
        });
        FooterActionBar footerBar = (FooterActionBar) findViewById(R.id.footer_action_bar);
        footerBar.addItem(new ActionBarItem(this, R.drawable.ic_groups_add_list, R.string.group_list_add_item), 0);
        footerBar.addItem(new ActionBarItem(this, R.drawable.ic_groups_view_list, R.string.group_list_comments), 1);
        footerBar.setOverflowEnabled(false);
        footerBar.setFooterActionBarListener(new FooterListener() {
            @Override
            public void onItemClicked(int position) {
                // Position 0 is the add button; any other position, here only 1, opens the
                // comments.
                if (position == 0) {
                    addItem();
                } else {
                    // The comments screen gets both the group and the list uri.
                    startActivity(new Intent(GroupListItemsActivity.this, GroupListsCommentActivity.class)
                            .putExtra("groupUri", groupUri).putExtra("listUri", listUri));
                }
            }

            @Override
            public void onClose() {
                finish();
            }
        });
    }

    /**
     * Builds a JSONObject from alternating keys and values, so callers must pass an even count:
     * json("uri", "u1", "status", "Pending") gives {"uri":"u1","status":"Pending"}. With an odd
     * count, pairs[i + 1] throws ArrayIndexOutOfBoundsException, which this method does not catch.
     */
    private static JSONObject json(String... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException is logged and the object is returned with whatever pairs were
            // already put.
            Logger.error(e);
        }
        return object;
    }

    /**
     * Attaches groupUri to each request and sends it through the group manager cast to
     * ClientRequestQueue.
     */
    private void send(GroupJsonBuilder request) {
        ((ClientRequestQueue) Alaska.getGroupManager()).send(request.setGroupUri(groupUri));
    }

    private void addItem() {
        // Final so the dialog's click listener can read the typed text.
        final EditText text = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.group_list_add_item).setView(text)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input sends nothing; text of spaces only has length above zero and
                        // is still sent.
                        if (text.length() > 0) {
                            // New items always start as Pending and are tied to this list through
                            // listUri.
                            send(GroupJsonBuilder.add(Collections.singletonList(json("listUri", listUri, "text",
                                    text.getText().toString(), "status", ListItemStatus.Pending.name())), "groupListItem"));
                        }
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Observing starts after the base class has resumed.
        itemsObserver.activate();
    }

    @Override
    protected void onPause() {
        // Observing stops before the base class pauses, mirroring onResume.
        itemsObserver.deactivate();
        super.onPause();
    }
}
