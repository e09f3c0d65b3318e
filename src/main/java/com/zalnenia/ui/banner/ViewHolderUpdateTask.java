/*
 * Refreshes a message row once its loader holds new content. update reads the ItemViewHolder from
 * the view's tag, fills in the contact and profile if the contact's existence is still MAYBE, then
 * rebinds the indicator or asks the owner adapter for a full refresh.
 */
package com.zalnenia.ui.banner;

import android.view.View;

import com.zalnenia.Alaska;
import com.zalnenia.model.display.UserNames;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.ephemeral.MessageContent;
import com.zalnenia.util.TriState;

final class ViewHolderUpdateTask extends AbstractSystemNotification {
    final MessageListAdapter owner;
    final View view;

    ViewHolderUpdateTask(MessageListAdapter owner, View view) {
        super((byte) 0);
        this.owner = owner;
        this.view = view;
    }

    @Override
    protected final void update() {
        ItemViewHolder holder = (ItemViewHolder)this.view.getTag();
        MessageContent content = holder.loader.get();
        // Only an undecided contact is fetched again; a known one is reused as loaded.
        if(content.attachment.exists == TriState.MAYBE) {
            content.attachment = Alaska.getGroupManager().getContact(content.content.userUri);
            content.participants = UserNames.getProfile(content.attachment);
        }

        // A changed view type needs a full refresh; otherwise the existing indicator is rebound.
        int viewType = MessageListAdapter.getViewTypeFor(content.content);
        if(holder.cachedGroup != viewType) {
            if(!this.owner.binding) {
                // pendingRefresh lets many mismatched rows post a single refreshRunnable, and
                // nothing is posted while the owner is binding.
                if(!this.owner.pendingRefresh) {
                    this.owner.pendingRefresh = true;
                    this.owner.handler.post(this.owner.refreshRunnable);
                }
            }
        }
        else if(holder.indicator != null) {
            holder.indicator.bind(content);
        }
    }
}
