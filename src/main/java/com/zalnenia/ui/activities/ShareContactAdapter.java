/*
 * List adapter for the share screen that turns Contact2 items from a DataSource into rows. newView
 * inflates the admin list item layout and stores a ContactHolder in the view's tag. bindView reads
 * that holder back and fills it with the contact's avatar, display name and uri. Items are keyed
 * by their uri, and ShareItemClickListener later reads the stored contactId from the tapped row.
 */
package com.zalnenia.ui.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.ListAdapterBase;
import com.zalnenia.ui.ObservingImageView;

public final class ShareContactAdapter extends ListAdapterBase {
    final ShareActivity activity;

    public ShareContactAdapter(ShareActivity shareActivity, DataSource source) {
        super(source);
        this.activity = shareActivity;
    }

    @Override
    protected final Object getKey(Object item) {
        return ((Contact2) item).uri;
    }

    @Override
    protected final View newView(int position, View convertView, ViewGroup parent) {
        // The convertView argument is not reused; a fresh row is inflated each time newView is
        // called.
        convertView = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.list_item_admin, parent, false);
        ContactHolder holder = new ContactHolder(this.activity);
        holder.image = (ObservingImageView) convertView.findViewById(R.id.admin_photo);
        holder.name = (TextView) convertView.findViewById(R.id.admin_username);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected final void bindView(View view, Object item) {
        Contact2 contact = (Contact2) item;
        ContactHolder holder = (ContactHolder) view.getTag();
        String contactName = ChatTextFormat.getDisplayName(contact);
        String contactId = contact.uri;
        String contactPhotoId = contact.avatarHash;
        // A NullPointerException while binding is logged and the row is left partly filled,
        // instead of the exception escaping bindView.
        try {
            holder.image.setObservableImage(this.activity.appCore.getAvatar(contactId, contactPhotoId));
            holder.name.setText(contactName);
            TextView nameView = holder.name;
            holder.contactId = contactId;
        } catch (NullPointerException e) {
            Logger.error(e);
        }
    }
}
