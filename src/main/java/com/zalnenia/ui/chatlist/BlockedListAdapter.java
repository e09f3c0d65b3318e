/*
 * Base adapter that draws rows for the blocked-items lists, which hold either blocked invites or
 * groups. newView inflates the row layout and stores a BlockedViewHolder in the view's tag, and
 * bindView reads that holder back and fills it. Each raw entry goes through the fragment's asItem
 * before binding, so a fragment can swap an entry for a fresher object. Contacts and avatars come
 * from the fragment's model.
 */
package com.zalnenia.ui.chatlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BlockedInvite;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.InviteType;
import com.zalnenia.data.store.ListItem;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.groups.Group;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.ListAdapterBase;
import com.zalnenia.ui.SquaredObservingImageView;
import com.zalnenia.util.ActivityTypeLabels;

public abstract class BlockedListAdapter<V> extends ListAdapterBase {
    final BaseListFragment fragment;
    protected final Context context;

    public BlockedListAdapter(BaseListFragment fragment, Context context, DataSource loader) {
        super(loader);
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected final View newView(int i, View view, ViewGroup parent) {
        // A fresh row is inflated on every call; the passed view is not reused.
        view = LayoutInflater.from(Alaska.getContext()).inflate(R.layout.list_item_blocked_invite, parent, false);
        BlockedViewHolder holder = new BlockedViewHolder(this);
        holder.nameView = (TextView) view.findViewById(R.id.item_name);
        holder.subtitleView = (TextView) view.findViewById(R.id.item_subtitle);
        holder.avatarView = (SquaredObservingImageView) view.findViewById(R.id.item_avatar);
        // bindView depends on this tag to find the row's views without further lookups.
        view.setTag(holder);
        return view;
    }

    @Override
    protected final void bindView(View view, Object chatlistItem) {
        // Rows are bound only while the fragment is added, visible and attached, so rows built at
        // other times keep their old contents.
        if (this.fragment.isAdded() && !this.fragment.isHidden() && !this.fragment.isDetached()) {
            BlockedViewHolder holder = (BlockedViewHolder) view.getTag();
            ListItem item = this.fragment.asItem(chatlistItem);
            // Items that are neither a BlockedInvite nor an Group are left unbound.
            if (item instanceof BlockedInvite) {
                // The contact is looked up by the invite's user URI and supplies the name, avatar
                // and, for contact invitations, the subtitle.
                Contact2 contact = this.fragment.model.getContact(((BlockedInvite) item).userUri);
                holder.nameView.setText(ChatTextFormat.getDisplayName(contact));

                holder.avatarView.setObservableImage(this.fragment.model.getAvatar(contact.uri, contact.avatarHash));

                InviteType inviteType = ((BlockedInvite) item).type;
                // Contact invitations use a subtitle taken from the contact; every other type
                // shows its activity-type label.
                if (inviteType == InviteType.ContactInvitation) {
                    holder.subtitleView.setText(ChatTextFormat.getInviteSubtitle(contact));
                } else {
                    holder.subtitleView.setText(ActivityTypeLabels.getLabel(this.fragment.getActivity(), inviteType));
                }
            } else if (item instanceof Group) {
                Group group = (Group) item;
                holder.nameView.setText(group.name);
                holder.subtitleView.setText(R.string.blocked_group_update_subtitle);
                // A group with an empty avatar URI shows a built-in icon picked by iconIndex from
                // the group_icons array, using resource 0 when that index holds no resource.
                if (group.avatarUri.isEmpty()) {
                    TypedArray icons = this.fragment.getResources().obtainTypedArray(R.array.group_icons);
                    int icon = icons.getResourceId((int) group.iconIndex, 0);
                    // The typed array is recycled right after the single read it is needed for.
                    icons.recycle();
                    holder.avatarView.setObservableImage(icon);
                } else {
                    holder.avatarView.setObservableImage(group.avatarUri);
                }
            }
        }
    }
}
