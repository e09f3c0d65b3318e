package com.zalnenia.ui.chatlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.zalnenia.data.MessageType;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.iceberg.IcebergContact;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.InlineImageTextView;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.TaskExecutor;
import com.zalnenia.util.StringUtils;

final class ContactListAdapter extends ContactSectionAdapter
{
    final ContactsFragment contactsFragment;

    ContactListAdapter(ContactsFragment contactsFragment, Context context, DataSource dataSource, TaskExecutor options)
    {
        super(contactsFragment, context, dataSource, options);
        this.contactsFragment = contactsFragment;
    }

    @Override
    protected final View createItemView(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(Alaska.getContext()).inflate(R.layout.list_item_contact_list, viewGroup, false);
        ((ObservingImageView)view.findViewById(R.id.contact_avatar)).setLimitedLengthAnimation(false);
        return view;
    }

    @Override
    protected final void bindLocalContact(View view, IcebergContact localContact)
    {
        // Resets the background that a recycled find-more row may have coloured.
        view.setBackgroundColor(Color.TRANSPARENT);
        TextView textView = (TextView)view.findViewById(R.id.contact_name);
        ObservingImageView observingImageView = (ObservingImageView)view.findViewById(R.id.contact_avatar);
        // Local contacts show the invite icon in place of a message line.
        view.findViewById(R.id.contact_message).setVisibility(View.GONE);
        view.findViewById(R.id.invite_icon).setVisibility(View.VISIBLE);
        textView.setText(localContact.name);
        // The blank drawable fills the flag slot. Normal style clears bold left over from a
        // recycled unread row.
        textView.setCompoundDrawablesWithIntrinsicBounds(this.contactsFragment.availableIcon, null, null, null);
        textView.setTypeface(null, Typeface.NORMAL);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(observingImageView);
        observingImageView.setObservableImage(R.drawable.default_avatar);
        if (!StringUtils.isEmpty(localContact.avatarUri))
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(localContact.avatarUri, observingImageView);
    }

    @Override
    protected final void bindContact(View view, Contact2 contact)
    {
        // Stays empty unless a status or preview is found. Empty text hides the message line at
        // the end.
        CharSequence messageText = "";
        view.setBackgroundColor(Color.TRANSPARENT);
        view.findViewById(R.id.invite_icon).setVisibility(View.GONE);
        TextView textView = (TextView)view.findViewById(R.id.contact_name);
        ObservingImageView observingImageView = (ObservingImageView)view.findViewById(R.id.contact_avatar);
        InlineImageTextView inlineImageTextView = (InlineImageTextView)view.findViewById(R.id.contact_message);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(observingImageView);
        if (TextUtils.equals(contact.uri, "contacts_fragment_find_more_fake_user_uri"))
        {
            textView.setText(R.string.find_more_friends);
            observingImageView.setObservableImage(R.drawable.add_more_friends_list);
            view.setBackgroundColor(this.contactsFragment.getResources().getColor(R.color.invite_more_background));
            inlineImageTextView.setVisibility(View.GONE);
            // The find-more row ends here, with its message line hidden.
            return;
        }
        textView.setText(ChatTextFormat.getDisplayName(contact));
        Drawable nameIcon;
        if (contact.flagged)
            nameIcon = this.contactsFragment.busyTinyIcon;
        else
            nameIcon = this.contactsFragment.availableIcon;
        textView.setCompoundDrawablesWithIntrinsicBounds(nameIcon, null, null, null);
        textView.setTypeface(null, Typeface.NORMAL);
        observingImageView.setObservableImage(this.contactsFragment.model.getAvatar(contact.uri, contact.avatarHash));
        observingImageView.setLimitedLengthAnimation(false);
        com.google.common.base.Optional chatIdOptional = com.google.common.base.Optional.fromNullable(this.contactsFragment.model.getUserChatIds().get(contact.uri));

        Message2 message;
        Drawable messageIcon;
        // With a chat, the last message decides what the second line shows. Without one, the
        // contact's status is shown.
        if (chatIdOptional.isPresent())
        {
            Chat chat = this.contactsFragment.model.getChat((String)chatIdOptional.get());
            message = this.contactsFragment.model.buildCacheKey(BbmdsModel.lastPathSegment(chat.uri), chat.lastMessageId);
            // Bold name for an unread incoming message
            int typeface = Typeface.NORMAL;
            if (message.incoming)
                if (message.deliveryState != DeliveryState.Read)
                    typeface = Typeface.BOLD;
            textView.setTypeface(null, typeface);
            // For an outgoing or already read last message, the status is shown. A non-empty
            // custom status message wins over the status text.
            if ((!message.incoming) || (message.deliveryState == DeliveryState.Read))
            {
                CharSequence statusText = ChatTextFormat.getStatusText(this.contactsFragment.getActivity(), "", contact.status);
                if (!TextUtils.isEmpty(contact.statusMessage))
                    statusText = contact.statusMessage;
                messageText = statusText;
                messageIcon = this.contactsFragment.availableIcon;
            }
            else
            {
                // For an unread incoming message, a text preview is shown with an icon chosen by
                // message type. Picture and file transfers share one icon.
                CharSequence preview = ChatTextFormat.formatPreview(this.contactsFragment.context, this.contactsFragment.model, message, null, null, null);
                if (!TextUtils.isEmpty(preview))
                    messageText = preview.toString();
                if (message.type == MessageType.Ping)
                {
                    messageIcon = this.contactsFragment.pingIcon;
                }
                else if ((message.type == MessageType.PictureTransfer) || (message.type == MessageType.FileTransfer))
                {
                    messageIcon = this.contactsFragment.fileIcon;
                }
                else if (message.type == MessageType.Broadcast)
                {
                    messageIcon = this.contactsFragment.broadcastUnreadIcon;
                }
                else
                {
                    messageIcon = this.contactsFragment.unreadIcon;
                }
            }
        }
        else
        {
            CharSequence statusText = ChatTextFormat.getStatusText(this.contactsFragment.getActivity(), "", contact.status);
            if (!TextUtils.isEmpty(contact.statusMessage))
                statusText = contact.statusMessage;
            messageText = statusText;
            messageIcon = this.contactsFragment.availableIcon;
        }
        // When the layout has no message view, only the name and avatar are bound.
        if (inlineImageTextView != null)
        {
            inlineImageTextView.setCompoundDrawablesWithIntrinsicBounds(messageIcon, null, null, null);
            // Empty text hides the line and clears old text, so a recycled row shows nothing
            // stale.
            if (TextUtils.isEmpty(messageText))
            {
                inlineImageTextView.setVisibility(View.GONE);
                inlineImageTextView.setText("");
                return;
            }
            inlineImageTextView.setVisibility(View.VISIBLE);
            inlineImageTextView.setText(messageText);
            return;
        }
    }
}
