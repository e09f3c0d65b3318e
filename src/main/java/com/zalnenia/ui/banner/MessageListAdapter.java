/*
 * Turns one conversation's messages, taken from the group manager, into list rows of four view
 * types: incoming and outgoing text, and incoming and outgoing stickers. The constructor registers
 * MessageListObserver on the messages result; on each change the observer recomputes the first and
 * last message ids, re-selects the live ItemViewHolders and notifies the list. For a new row,
 * getView builds an ItemViewHolder with a text or sticker MessageIndicator. Each row also gets one
 * ViewHolderUpdateTask, kept in a view tag and refreshed on every bind.
 * NotifyDataSetChangedRunnable, together with the handler on the constructing thread's looper,
 * gives a deferred refresh tracked by pendingRefresh.
 */
package com.zalnenia.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.group.ContentType;
import com.zalnenia.groups.GroupMember;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Observer;
import com.zalnenia.observable.Monitor;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.activities.TouchState;
import com.zalnenia.ui.ephemeral.MessageIndicator;
import com.zalnenia.ui.ephemeral.StickerListener;
import com.zalnenia.ui.ephemeral.StickerMessageIndicator;
import com.zalnenia.ui.ephemeral.TextMessageIndicator;
import com.zalnenia.util.SelectionSet;
import com.zalnenia.util.image.CacheParams;
import com.zalnenia.util.image.ImageDecoder;
import com.zalnenia.util.image.ImageWorker;

public final class MessageListAdapter extends BaseAdapter implements ListAdapter {
    /**
     * Registered on messages in the constructor; on each change it refreshes the boundary ids and
     * live holders, then notifies the list.
     */
    public final Observer messageObserver = new MessageListObserver(this);
    public StickerListener stickerListener = null;
    public ImageWorker stickerSet = null;
    public final Activity activity;
    private final LayoutInflater inflater;
    private final boolean useNewLayout;
    /**
     * Cleared by NotifyDataSetChangedRunnable just before it notifies, so a new refresh can be
     * scheduled after that.
     */
    boolean pendingRefresh;
    /**
     * Bound to the looper of the thread that builds the adapter; refreshRunnable runs there when
     * posted.
     */
    final Handler handler = new Handler(Looper.myLooper());
    final Runnable refreshRunnable = new NotifyDataSetChangedRunnable(this);
    private final int titleColor;
    public final Result<GroupMember> messages;
    /**
     * Holders of the rows built so far; MessageListObserver re-selects each one's position when
     * the messages change.
     */
    final SelectionSet<ItemViewHolder> itemHolders = new SelectionSet<>();
    /**
     * True only while getView activates a new row's update task.
     */
    boolean binding;
    private Drawable placeholderDrawable = null;
    /**
     * Ids of the first and last message, kept by updateBoundaryIds; both stay empty until the list
     * first holds messages.
     */
    String firstMessageId = "";
    String lastMessageId = "";
    public ImageDecoder imageDownloader;
    public View.OnTouchListener touchListener = null;
    private Monitor dataObserver = new GroupConversationCheckTask(this);
    final String conversationUri;
    private final TouchState itemCache = new TouchState();

    public MessageListAdapter(Activity activity, String conversationUri) {
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.placeholderDrawable = this.activity.getResources().getDrawable(R.drawable.ic_item_message_read);
        this.conversationUri = conversationUri;
        // The observer is added before the boundary ids are computed from the current contents.
        this.messages = Alaska.getGroupManager().getConversationMessages(this.conversationUri);
        this.messages.addObserver(this.messageObserver);
        this.dataObserver.activate();
        this.imageDownloader = new ImageDecoder(activity, -1);
        CacheParams cp = new CacheParams();
        // The image decoder gets a memory cache sized at a 0.25 fraction.
        cp.setMemoryCacheFraction(0.25f);
        this.imageDownloader.setImageCache(cp);
        updateBoundaryIds();
        this.titleColor = activity.getResources().getColor(R.color.listItemTitle);
        this.useNewLayout = Alaska.getSettings().useNewLayout();
    }

    // Same-side text messages with equal text, less than 300 apart in time
    static boolean isRepeatedMessage(GroupMember first, GroupMember second) {
        // Text is compared ignoring case, so "Hi" and "hi" match; for time, 1000 and 1250 (a gap
        // of 250) match, while 1000 and 1300 do not.
        ContentType type = first.contentType;
        return type == second.contentType && type == ContentType.Text && first.text.equalsIgnoreCase(second.text)
                && first.outgoing == second.outgoing && Math.abs(first.timestamp - second.timestamp) < 300L;
    }

    protected final void updateBoundaryIds() {
        // With no messages the previous ids are kept; a null entry gives an empty id.
        if (!this.messages.get().isEmpty()) {
            GroupMember first = (GroupMember) this.messages.get().get(0);
            GroupMember last = (GroupMember) this.messages.get().get(this.messages.get().size() - 1);
            this.firstMessageId = first != null ? first.messageId : "";
            this.lastMessageId = last != null ? last.messageId : "";
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The type is read before the holder is built or reused, and is stored on the view under
        // R.id.item_type at the end.
        int type = getItemViewType(position);
        if (convertView == null) {
            ItemViewHolder holder = new ItemViewHolder(this);
            MessageIndicator indicator = null;
            holder.cachedGroup = getItemViewType(position);
            // Types 0 and 1 build a text indicator and types 2 and 3 a sticker indicator; the flag
            // passed is true for the outgoing types, 1 and 3.
            switch (holder.cachedGroup) {
                case 0:
                case 1:
                    indicator = new TextMessageIndicator(this.activity, holder.cachedGroup == 1, this.itemCache, this.touchListener, this.useNewLayout, this.imageDownloader, this.titleColor, this.placeholderDrawable);
                    break;
                case 2:
                case 3:
                    indicator = new StickerMessageIndicator(this.activity, holder.cachedGroup == 3, Alaska.getBbmdsModel(), this.stickerSet, this.stickerListener, this.titleColor, this.placeholderDrawable);
                    break;
            }
            holder.indicator = indicator;
            view = holder.indicator.createView(this.inflater, parent);
            // The holder and its loader are made once per new view; a recycled view keeps its
            // holder and only re-selects the position.
            holder.loader = new MessageInfoLoaderTask(this, holder);
            holder.select(position);
            view.setTag(holder);
            if (this.touchListener != null) {
                view.setOnTouchListener(this.touchListener);
            }
        } else {
            view = convertView;
        }
        ((ItemViewHolder) view.getTag()).select(position);
        AbstractSystemNotification updateTask = (AbstractSystemNotification) view.getTag(R.id.observable_monitor);
        // Each view gets one update task, created on its first bind and kept under
        // R.id.observable_monitor; binding is true only while that task activates.
        if (updateTask == null) {
            updateTask = new ViewHolderUpdateTask(this, view);
            this.binding = true;
            updateTask.activate();
            this.binding = false;
        }
        // Refreshing on every bind makes a recycled view show the message now at its position.
        updateTask.refresh();
        view.setTag(R.id.observable_monitor, updateTask);
        view.setTag(R.id.item_type, Integer.valueOf(type));
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        return 4;
    }

    @Override
    public final int getItemViewType(int position) {
        return getViewTypeFor(getMessage(position));
    }

    static int getViewTypeFor(GroupMember message) {
        // Incoming text is 0 and outgoing text 1, incoming stickers 2 and outgoing stickers 3; any
        // other content type falls back to 1, the outgoing text layout.
        switch (message.contentType) {
            case Text:
                return !message.outgoing ? 0 : 1;
            case Sticker:
                return !message.outgoing ? 2 : 3;
            default:
                return 1;
        }
    }

    @Override
    public final int getCount() {
        return this.messages.get().size();
    }

    public final GroupMember getMessage(int position) {
        // An empty list, or an index at or past the size, yields a fresh empty GroupMember instead
        // of an item.
        return (this.messages.get().isEmpty() || this.messages.get().size() <= position) ? new GroupMember() : (GroupMember) this.messages.get().get(position);
    }

    @Override
    public final Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they shift as messages are added; hasStableIds returns false to
        // match.
        return (long) position;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }
}
