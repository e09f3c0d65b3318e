package com.zalnenia.ui.chatlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Chat;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.DeliveryState;
import com.zalnenia.data.Message2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.iceberg.IcebergContact;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.ContactsGridItem;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.TaskExecutor;
import com.zalnenia.util.StringUtils;
import com.zalnenia.util.Toaster;

final class ContactGridAdapter extends ContactSectionAdapter
{
    final ContactsFragment contactsFragment;

    ContactGridAdapter(ContactsFragment contactsFragment, Context context, DataSource dataSource, TaskExecutor options)
    {
        super(contactsFragment, context, dataSource, options);
        this.contactsFragment = contactsFragment;
    }

    @Override
    protected final View createItemView(ViewGroup viewGroup, int i)
    {
        // The layout root must be a ContactsGridItem, or this cast throws.
        ContactsGridItem gridItem = (ContactsGridItem) LayoutInflater.from(Alaska.getContext()).inflate(R.layout.list_item_contact_grid, viewGroup, false);
        gridItem.getContactAvatar().setLimitedLengthAnimation(false);
        return gridItem;
    }

    @Override
    protected final void bindLocalContact(View view, IcebergContact localContact)
    {
        ContactsGridItem gridItem = (ContactsGridItem)view;
        TextView textView = gridItem.getContactName();
        ObservingImageView observingImageView = gridItem.getContactAvatar();
        // The first strong character decides; failing that, any RTL character does. An empty name
        // keeps the gravity from this view's previous bind.
        String name = localContact.name;
        // Align the name to the right for right-to-left text
        if (!StringUtils.isEmpty(name))
            if (Toaster.startsWithStrongChar(name))
                if (Toaster.startsWithRtl(name))
                    textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                else
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            else if ((StringUtils.isEmpty(name)) || (!Toaster.containsRtl(name)))
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            else
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setText(name);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(observingImageView);
        // The default avatar stays when the contact has no avatar URL.
        observingImageView.setObservableImage(R.drawable.default_avatar);
        if (!StringUtils.isEmpty(localContact.avatarUri))
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(localContact.avatarUri, observingImageView);
    }

    @Override
    protected final void bindContact(View view, Contact2 contact)
    {
        ContactsGridItem gridItem = (ContactsGridItem)view;
        TextView textView = gridItem.getContactName();
        ObservingImageView observingImageView = gridItem.getContactAvatar();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(observingImageView);
        // This placeholder uri marks the find-more-friends tile, not a real contact.
        // TextUtils.equals tolerates a null uri.
        if (TextUtils.equals(contact.uri, "contacts_fragment_find_more_fake_user_uri"))
        {
            textView.setText(R.string.find_more_friends);
            observingImageView.setObservableImage(R.drawable.add_more_friends_grid);
        }
        else
        {
            String displayName = ChatTextFormat.getDisplayName(contact);
            if (!StringUtils.isEmpty(displayName))
                if (Toaster.startsWithStrongChar(displayName))
                    if (Toaster.startsWithRtl(displayName))
                        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    else
                        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                else if ((StringUtils.isEmpty(displayName)) || (!Toaster.containsRtl(displayName)))
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                else
                    textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textView.setText(displayName);
            observingImageView.setObservableImage(this.contactsFragment.model.getAvatar(contact.uri, contact.avatarHash));
            observingImageView.setLimitedLengthAnimation(false);
            Drawable drawable;
            if (contact.flagged)
                drawable = this.contactsFragment.busyIcon;
            else
                drawable = null;
            // The left drawable is replaced only when it changed. setCompoundDrawables uses the
            // drawable's own bounds, not its intrinsic size.
            Drawable[] arrayOfDrawable = textView.getCompoundDrawables();
            if (drawable != arrayOfDrawable[0])
                textView.setCompoundDrawables(drawable, null, null, null);

            // No chat id for this contact means there is no unread marker.
            String chatId = this.contactsFragment.model.getUserChatIds().get(contact.uri);
            if (chatId != null)
            {
                // The chat and its last message must both resolve for any contact listed in
                // getUserChatIds.
                Chat chat = this.contactsFragment.model.getChat(chatId);
                Message2 lastMessage = this.contactsFragment.model.buildCacheKey(BbmdsModel.lastPathSegment(chat.uri), chat.lastMessageId);
                // Show the splat for an unread incoming message
                gridItem.getContactSplat().setVisibility(lastMessage.incoming && lastMessage.deliveryState != DeliveryState.Read ? View.VISIBLE : View.INVISIBLE);
            }
            else
            {
                // INVISIBLE keeps the splat's space.
                gridItem.getContactSplat().setVisibility(View.INVISIBLE);
            }
        }
    }
}
