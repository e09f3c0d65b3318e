package com.zalnenia.ui.chatlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
        ContactsGridItem localContactsGridItem = (ContactsGridItem) LayoutInflater.from(Alaska.getContext()).inflate(R.layout.list_item_contact_grid, viewGroup, false);
        localContactsGridItem.getContactAvatar().setLimitedLengthAnimation(false);
        return localContactsGridItem;
    }

    @Override
    protected final void bindLocalContact(View view, IcebergContact localContact)
    {
        ContactsGridItem localContactsGridItem = (ContactsGridItem)view;
        TextView textView = localContactsGridItem.getContactName();
        ObservingImageView observingImageView = localContactsGridItem.getContactAvatar();
        // Gravity 21 is RIGHT|CENTER_VERTICAL (5+16) and 19 is LEFT|CENTER_VERTICAL (3+16). The
        // first strong character decides; failing that, any RTL character does. An empty name
        // keeps the gravity from this view's previous bind.
        String str = localContact.name;
        // Align the name to the right for right-to-left text
        if (!StringUtils.isEmpty(str))
            if (Toaster.startsWithStrongChar(str))
                if (Toaster.startsWithRtl(str))
                    textView.setGravity(21);
                else
                    textView.setGravity(19);
            else if ((StringUtils.isEmpty(str)) || (!Toaster.containsRtl(str)))
                textView.setGravity(19);
            else
                textView.setGravity(21);
        textView.setText(str);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(observingImageView);
        // The default avatar stays when the contact has no avatar URL.
        observingImageView.setObservableImage(R.drawable.default_avatar);
        if (!StringUtils.isEmpty(localContact.avatarUri))
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(localContact.avatarUri, observingImageView);
    }

    @Override
    protected final void bindContact(View view, Contact2 contact)
    {
        ContactsGridItem localContactsGridItem = (ContactsGridItem)view;
        TextView textView = localContactsGridItem.getContactName();
        ObservingImageView observingImageView = localContactsGridItem.getContactAvatar();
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
            String str1 = ChatTextFormat.getDisplayName(contact);
            if (!StringUtils.isEmpty(str1))
                if (Toaster.startsWithStrongChar(str1))
                    if (Toaster.startsWithRtl(str1))
                        textView.setGravity(21);
                    else
                        textView.setGravity(19);
                else if ((StringUtils.isEmpty(str1)) || (!Toaster.containsRtl(str1)))
                    textView.setGravity(19);
                else
                    textView.setGravity(21);
            textView.setText(str1);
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
            String str2 = (String)this.contactsFragment.model.getUserChatIds().get(contact.uri);
            if (str2 != null)
            {
                // The chat and its last message must both resolve for any contact listed in
                // getUserChatIds.
                Chat localChat = this.contactsFragment.model.getChat(str2);
                Message2 localMessage = this.contactsFragment.model.buildCacheKey(BbmdsModel.lastPathSegment(localChat.uri), localChat.lastMessageId);
                // Show the splat for an unread incoming message
                localContactsGridItem.getContactSplat().setVisibility(localMessage.incoming && localMessage.deliveryState != DeliveryState.Read ? 0 : 4);
            }
            else
            {
                // 4 is View.INVISIBLE, so the splat keeps its space. The 0 used above is VISIBLE.
                localContactsGridItem.getContactSplat().setVisibility(4);
            }
        }
    }
}
