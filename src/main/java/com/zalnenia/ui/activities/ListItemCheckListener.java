/*
 * Sends a single update of one list item's status, chosen from the checkbox's state when clicked:
 * Completed if checked, Pending if not. The update addresses the item by its uri and list uri, and
 * is tagged with the list's group uri.
 */
package com.zalnenia.ui.activities;

import android.view.View;
import android.widget.CheckBox;
import com.zalnenia.Logger;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupList;
import com.zalnenia.groups.GroupListItem;
import com.zalnenia.groups.ListItemStatus;
import java.util.Collections;
import org.json.JSONException;
import org.json.JSONObject;

/** Checks off the latest list item from the lobby, or back. */
final class ListItemCheckListener implements View.OnClickListener {
    private final GroupLobbyActivity activity;
    private final CheckBox checkBox;
    private final GroupList list;
    private final GroupListItem item;

    ListItemCheckListener(GroupLobbyActivity activity, CheckBox checkBox, GroupList list, GroupListItem item) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.list = list;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        try {
            // The status is sent as the enum constant's name(), so a checked box sends "Completed"
            // and an unchecked one "Pending".
            JSONObject change = new JSONObject().put("uri", item.uri).put("listUri", list.uri)
                    .put("status", (checkBox.isChecked() ? ListItemStatus.Completed : ListItemStatus.Pending).name());
            ((ClientRequestQueue) activity.service).send(GroupJsonBuilder.update(Collections.singletonList(change),
                    "groupListItem").setGroupUri(list.groupUri));
        } catch (JSONException e) {
            // On a JSON failure the error is only logged; nothing is sent and the checkbox keeps
            // whatever state it shows.
            Logger.error(e);
        }
    }
}
