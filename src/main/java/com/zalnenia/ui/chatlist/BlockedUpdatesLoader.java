/*
 * Builds the mixed list behind BlockedUpdatesFragment by reading the owner's model and group
 * manager during the asynchronous load. Contact invitations are left out, since that fragment
 * lists only other update types and ignored groups.
 */
package com.zalnenia.ui.chatlist;

import com.zalnenia.data.BlockedInvite;
import com.zalnenia.data.InviteType;
import com.zalnenia.data.store.ListItem;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.groups.Group;
import com.zalnenia.observable.Result;

import java.util.ArrayList;
import java.util.List;

final class BlockedUpdatesLoader extends AsyncLoader<ListItem> {
    final BlockedUpdatesFragment owner;

    BlockedUpdatesLoader(BlockedUpdatesFragment blockedUpdatesFragment) {
        this.owner = blockedUpdatesFragment;
    }

    @Override
    protected final List<ListItem> load() {
        boolean hadError = false;
        List<ListItem> result = new ArrayList<>();
        Result invitesResult = this.owner.model.getContactUpdatesCached();
        // Any pending source counts as an error, so nothing partial is shown.
        if (invitesResult.isPending()) {
            hadError = true;
        } else {
            for (BlockedInvite invite : (List<BlockedInvite>) invitesResult.get()) {
                if (invite.type != InviteType.ContactInvitation) {
                    result.add(invite);
                }
            }
        }
        Result groupsResult = this.owner.groupManager.getGroups();
        if (groupsResult.isPending()) {
            hadError = true;
        } else {
            for (Group group : (List<Group>) groupsResult.get()) {
                if (group.ignoreUpdates) {
                    result.add(group);
                }
            }
        }
        // Example: invites are ready but groups are still pending, so the caller gets an empty
        // list, not the invites alone.
        return hadError ? new ArrayList<>() : result;
    }
}
