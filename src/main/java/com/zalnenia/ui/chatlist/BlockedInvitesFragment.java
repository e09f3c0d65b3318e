/*
 * Lists blocked invites from the model's cached contact updates and removes the selected ones from
 * the blocked list. BaseListFragment uses asItem and keyOf to handle each entry; onCreateView sets
 * the empty-list label, and deleteItems gathers the selected users' URIs and passes them on in one
 * call.
 */
package com.zalnenia.ui.chatlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.BlockedInvite;
import com.zalnenia.data.store.ListItem;
import com.zalnenia.helper.BlockedListRemover;
import com.zalnenia.observable.DataSource;
import com.zalnenia.util.Toaster;

import java.util.ArrayList;
import java.util.List;

public class BlockedInvitesFragment extends BaseListFragment<BlockedInvite, String> {
    @Override
    final ListItem asItem(Object chatlistItem) {
        // Every entry of this list is a BlockedInvite, so the cast is all the mapping needed.
        return (BlockedInvite) chatlistItem;
    }

    @Override
    final Object keyOf(Object chatlistItem) {
        // The key joins the user URI and the invite type, so one user blocked for two types gives
        // two distinct keys.
        return ((BlockedInvite) chatlistItem).userUri + ((BlockedInvite) chatlistItem).type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Logger.debug("onCreateView", BlockedInvitesFragment.class);
        ((TextView) view.findViewById(R.id.empty_label)).setText(R.string.no_blocked_invites);
        return view;
    }

    @Override
    final DataSource<List<BlockedInvite>> createLoader() {
        return this.model.getContactUpdatesCached();
    }

    @Override
    final void deleteItems(List<BlockedInvite> itemsToDelete) {
        Logger.info("Delete Blocked invites", BlockedInvitesFragment.class);
        // A user chosen under several invite types adds their URI once per invite.
        ArrayList<String> userUriList = new ArrayList<>();
        for (BlockedInvite blockedInvite : itemsToDelete) {
            userUriList.add(blockedInvite.userUri);
        }
        // An empty selection sends nothing and shows no toast.
        if (!userUriList.isEmpty()) {
            BlockedListRemover.remove(userUriList);
            Toaster.show(getActivity(), getString(R.string.update_removed_from_blocked_list), 1);
        }
    }
}
