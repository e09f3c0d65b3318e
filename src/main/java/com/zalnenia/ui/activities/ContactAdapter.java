/*
 * Builds and binds the rows of the contact picker from a DataSource of Contact2 objects. newView
 * inflates a row and caches its views in a ContactViewHolder stored as the view tag, and bindView
 * reads that tag back to fill name, avatar, status and a leading state icon. Rows are keyed by
 * contact uri. Selection state is read from the activity's selectedContacts, so the activity calls
 * notifyDataSetChanged after changing that list for rows to repaint.
 */
package com.zalnenia.ui.activities;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.ListAdapterBase;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.ContactPolicy;

final class ContactAdapter extends ListAdapterBase {

    final SelectContactActivity activity;

    ContactAdapter(final SelectContactActivity activity, final DataSource<?> dataSource) {
        super(dataSource);
        this.activity = activity;
    }

    /**
     * Returning false makes the ListView ask about each row's enabled state instead of assuming
     * every row is enabled.
     */
    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    protected final View newView(final int position, final View convertView, final ViewGroup parent) {
        // The false argument inflates without attaching to parent, leaving the list to add the row
        // itself.
        final View view = LayoutInflater.from(this.activity).inflate(R.layout.list_item_select_contact,
                parent, false);

        final ContactViewHolder holder = new ContactViewHolder(this);
        holder.nameView = (TextView) view.findViewById(R.id.contact_name);
        holder.photoView = (ObservingImageView) view.findViewById(R.id.contact_photo);
        holder.statusView = (TextView) view.findViewById(R.id.contact_status);

        view.setTag(holder);
        return view;
    }

    @Override
    protected final Object getKey(final Object object) {
        final Contact2 contact = (Contact2) object;
        return contact.uri;
    }

    @Override
    protected final void bindView(final View view, final Object object) {
        final Contact2 contact = (Contact2) object;
        final ContactViewHolder holder = (ContactViewHolder) view.getTag();
        // The placeholder added by ContactListLoader carries only this uri, so it gets a fixed
        // label and icon and skips the name, avatar and status lookups.
        if (TextUtils.equals(contact.uri, "select_contact_activity_find_more_fake_user_uri")) {
            holder.nameView.setText(R.string.find_more_friends);
            holder.statusView.setVisibility(View.GONE);
            holder.photoView.setObservableImage(R.drawable.selector_find_friend_bbm);
        } else {
            holder.nameView.setText(ChatTextFormat.getDisplayName(contact));
            final Drawable imageRes;
            // Icons are chosen from most to least specific: busy and protected together gives the
            // avatar icon, then busy alone, then protected alone, else none. Example: with
            // showIfBusy on and showIfProtected off, a busy contact gets busyIcon; with both flags
            // on, a busy protected contact gets avatarIcon.
            if (activity.showIfBusy &&
                            contact.busy &&
                            activity.showIfProtected &&
                            ContactPolicy.isProtected(contact)) {
                // Selected rows use the white icon variant, matching the white name text set
                // further down.
                if (activity.selectedContacts.contains(contact.uri)) {
                    imageRes = activity.avatarIconWhite;
                } else {
                    imageRes = activity.avatarIcon;
                }
            } else if (activity.showIfBusy && contact.busy) {
                imageRes = activity.busyIcon;
            } else if (activity.showIfProtected && ContactPolicy.isProtected(contact)) {
                if (activity.selectedContacts.contains(contact.uri)) {
                    imageRes = activity.protectedIconWhite;
                } else {
                    imageRes = activity.protectedIcon;
                }
            } else {
                imageRes = null;
            }
            // Passing null removes any icon an earlier bind left on this view.
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(imageRes, null, null, null);

            holder.photoView.setObservableImage(activity.dataService.getAvatar(contact.uri, contact.avatarHash));

            final String status = ChatTextFormat.getStatusText(activity, contact);
            // An empty status hides the line instead of leaving a blank gap.
            if (!status.isEmpty()) {
                holder.statusView.setText(status);
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }

            // Selection is checked under both the uri and the identifier, because
            // SelectContactItemClickListener stores identifiers for group invites and uris
            // otherwise.
            if (activity.selectedContacts.contains(contact.uri) ||
                activity.selectedContacts.contains(ChatTextFormat.getIdentifier(contact))) {
                // Activated state is set in both branches, so a view last bound to a selected
                // contact loses the highlight.
                view.setActivated(true);
                holder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
                activity.getResources().getColor(R.color.white);
            } else {
                view.setActivated(false);
                activity.getResources().getColor(R.color.white);
                activity.getResources().getColor(R.color.white);
            }
        }
    }
}
