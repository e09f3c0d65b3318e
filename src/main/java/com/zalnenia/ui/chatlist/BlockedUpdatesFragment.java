/*
 * Lists blocked contact updates together with groups whose updates are ignored, and unblocks the
 * selected ones. BlockedUpdatesLoader builds the mixed list, asItem swaps each group for the group
 * manager's current entry, and keyOf gives each entry a key. deleteItems sends one list-removal
 * request to the model for the invites and one update to the group manager for the groups.
 */
package com.zalnenia.ui.chatlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.BlockedInvite;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.data.store.ListItem;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.groups.GroupManagerImpl;
import com.zalnenia.observable.DataSource;
import com.zalnenia.util.Toaster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockedUpdatesFragment extends BaseListFragment<ListItem, String> {
    /**
     * Read once when the fragment is created and shared with BlockedUpdatesLoader.
     */
    GroupManager groupManager = Alaska.getGroupManager();

    @Override
    final ListItem asItem(Object chatlistItem) {
        ListItem item = (ListItem) chatlistItem;
        // Anything that is not a BlockedInvite must be an Group. It is replaced by the group
        // manager's current entry for that uri.
        return !(item instanceof BlockedInvite) ? this.groupManager.getGroup(((Group) item).uri) : item;
    }

    @Override
    final Object keyOf(Object chatlistItem) {
        ListItem listItem = (ListItem) chatlistItem;
        // Invites are keyed by user URI plus type, and groups by their URI alone.
        return listItem instanceof BlockedInvite ? ((BlockedInvite) listItem).userUri + ((BlockedInvite) listItem).type : ((Group) listItem).uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Logger.debug("onCreateView", BlockedUpdatesFragment.class);
        ((TextView) view.findViewById(R.id.empty_label)).setText(R.string.no_blocked_updates);
        return view;
    }

    @Override
    final DataSource<List<ListItem>> createLoader() {
        return new BlockedUpdatesLoader(this);
    }

    @Override
    final void deleteItems(List<ListItem> itemsToDelete) {
        Logger.info("Delete Blocked updates", BlockedUpdatesFragment.class);
        try {
            ArrayList<JSONObject> jsonUserInvites = new ArrayList<>();
            ArrayList<JSONObject> jsonGroupInvites = new ArrayList<>();
            // Entries that are neither invites nor groups are skipped.
            for (ListItem item : itemsToDelete) {
                if (item instanceof BlockedInvite) {
                    JSONObject jsonInvite = new JSONObject();
                    jsonInvite.put("userUri", ((BlockedInvite) item).userUri);
                    jsonInvite.put("type", ((BlockedInvite) item).type);
                    jsonInvite.put("typeUri", ((BlockedInvite) item).typeUri);
                    jsonUserInvites.add(jsonInvite);
                } else if (item instanceof Group) {
                    JSONObject inviteItem = new JSONObject();
                    inviteItem.put("uri", ((Group) item).uri);
                    // A false flag tells the group manager to stop ignoring this group's updates.
                    inviteItem.put("ignoreUpdatesForThisGroup", false);
                    jsonGroupInvites.add(inviteItem);
                }
            }
            // Each request is sent only when it has at least one item, so a selection of only
            // groups makes no list-removal call.
            if (!jsonUserInvites.isEmpty()) {

                ((ActionDispatcher) this.model).send(ConversationRequests.listRemove(jsonUserInvites, "userBlockedItem"));
            }
            if (!jsonGroupInvites.isEmpty()) {
                ((GroupManagerImpl) this.groupManager).send(GroupJsonBuilder.update(jsonGroupInvites, "group"));
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        // The toast follows the try block, so it appears whether or not any request was sent.
        Toaster.show(getActivity(), getString(R.string.update_removed_from_blocked_list), 1);
    }
}
