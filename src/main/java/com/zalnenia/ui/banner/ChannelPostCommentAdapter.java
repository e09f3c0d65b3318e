/*
 * Lists the comments on a channel post as two row types, top-level comments and replies, told
 * apart by how many space-separated parts the comment id has. newView inflates a row and stores a
 * CommentViewHolder in its tag, and bindView then wires the tap listeners and calls
 * bindCommentRow, which fills in the author's name and avatar, the report and blocked state, the
 * background colour and the relative time. The helper listeners share this adapter's fields.
 * ShowHideReplyListener toggles a row's reply button and records it in openReplyImage, and
 * ReplyButtonListener starts a reply and highlights the row through highlightComment.
 * PendingCommentsLoader, started by the constructor, fills commentIdsByTrigger so that binding a
 * comment dismisses its notification.
 */
package com.zalnenia.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.Channel;
import com.zalnenia.data.ChannelComment;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.ImageSource;
import com.zalnenia.data.SubscriptionState;
import com.zalnenia.data.store.cache.KeyedCache;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Monitor;
import com.zalnenia.observable.ObservableList;
import com.zalnenia.ui.BaseListAdapter;
import com.zalnenia.ui.SquaredObservingImageView;
import com.zalnenia.ui.activities.ViewChannelPostActivity;
import com.zalnenia.util.ChannelKeys;
import com.zalnenia.util.DateFormatter;
import com.zalnenia.util.ImageLoader;
import com.zalnenia.util.Navigator;
import com.zalnenia.util.TriState;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChannelPostCommentAdapter extends BaseListAdapter {
    /**
     * Passed together with channel.uri to ChannelKeys.commentKey to build each comment's key into
     * the subscription state cache.
     */
    private final String channelUri;
    /**
     * Avatar sources for commenters who are neither the owner nor friends, keyed by user uri and
     * capped at 200 entries, so an image is picked and loaded once while it stays cached.
     */
    private final LruCache<String, DataSource<ImageSource>> imageCache;
    final Context context;
    /**
     * While either readOnly or busy is set, ShowHideReplyListener ignores row taps, so no reply
     * button is opened.
     */
    public boolean readOnly;
    public boolean busy;
    final Channel channel;
    public boolean selectionChanging = false;
    /**
     * The reply button currently shown, if any; ShowHideReplyListener hides it through
     * hideReplyImage before showing another.
     */
    ImageView openReplyImage;
    /**
     * Maps a triggering comment id to its notification key; PendingCommentsLoader fills it and
     * bindView removes entries one by one.
     */
    final HashMap<String, String> commentIdsByTrigger;
    /**
     * Set by highlightComment; clearHighlight reads it to choose the restored colour but does not
     * reset it.
     */
    private boolean highlightActive;
    private View highlightedView;
    private String highlightedCommentId;
    /**
     * List position of the highlighted row, -1 when there is none; the adapter item sits one
     * earlier, so position 3 maps to item 2.
     */
    private int highlightedPosition = -1;
    /**
     * Subscription states for this channel, looked up per comment with the ChannelKeys.commentKey
     * key to decide whether report state is shown.
     */
    final KeyedCache<SubscriptionState> contactCache;
    /**
     * One listener is shared by all avatars; it reads the comment from the avatar's tag, which
     * bindCommentRow sets.
     */
    private View.OnClickListener commentClickListener = new CommentRowClickListener(this);

    public ChannelPostCommentAdapter(ObservableList<ChannelComment> comments, Channel channel, String channelUri, boolean readOnly, Context context) {
        super(comments, 40);
        this.channel = channel;
        this.channelUri = channelUri;
        this.imageCache = new LruCache<>(200);
        // Monitoring is turned on only when the list already holds comments.
        if (comments.size() > 0) {
            comments.setMonitoring(true);
        }
        this.context = context;
        this.contactCache = (KeyedCache) Alaska.getBbmdsModel().getSubscriptionStates(this.channel.uri);
        this.readOnly = readOnly;
        this.commentIdsByTrigger = new HashMap<>();
        // Runs PendingCommentsLoader, whose check scans the notifications once they have loaded
        // and fills commentIdsByTrigger.
        Monitor.start(new PendingCommentsLoader(this));
    }

    @Override
    public final View newView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Type 0 inflates the top-level row layout and type 1 the reply layout; each gets a fresh
        // CommentViewHolder under R.id.view_holder, which bindView and bindCommentRow read back.
        switch (getItemViewType(position)) {
            case 0:
                rowView = LayoutInflater.from(this.context).inflate(R.layout.activity_channel_post_comment_row, null);
                initViewHolder(rowView);
                break;
            case 1:
                rowView = LayoutInflater.from(this.context).inflate(R.layout.activity_channel_post_comment_reply_row, null);
                initViewHolder(rowView);
                break;
        }
        return rowView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list or a negative position falls back to the top-level type.
        if (getCount() <= 0 || position < 0) {
            return 0;
        }
        ChannelComment comment = (ChannelComment) getItem(position);
        // Ids with more than two space-separated parts belong to replies
        return (comment == null || comment.commentId.split(" ").length <= 2) ? 0 : 1;
    }

    @Override
    public final void bindView(View view, Object item) {
        View rowView = view;
        ChannelComment entry = (ChannelComment) item;
        ViewChannelPostActivity activity = (ViewChannelPostActivity) this.context;
        // A pending notification for this comment is dismissed and its mapping is removed, so
        // showing the comment clears that notification only once.
        if (this.commentIdsByTrigger.get(entry.commentId) != null) {
            Navigator.dismissNotification(this.commentIdsByTrigger.remove(entry.commentId));
        }
        // Same rule as getItemViewType: for example, an id with three space-separated parts binds
        // as a reply.
        switch (entry.commentId.split(" ").length > 2 ? 1 : 0) {
            case 0:
                // The reply button is wired only when the channel allows replies and the comment
                // is not blocked; otherwise no reply listeners are set here.
                if (!(this.channel.replyDisabled || entry.blocked)) {
                    CommentViewHolder viewHolder = (CommentViewHolder) rowView.getTag(R.id.view_holder);
                    viewHolder.replyButton = (ImageView) rowView.findViewById(R.id.channel_post_replyImage);
                    // A new listener on each bind captures this comment and this row, so a
                    // recycled row replies to the comment it now shows.
                    viewHolder.replyButton.setOnClickListener(new ReplyButtonListener(this, entry, viewHolder, rowView));
                    ShowHideReplyListener showHideReplyListener = new ShowHideReplyListener(this, viewHolder);
                    if (!entry.blocked) {
                        rowView.setOnClickListener(showHideReplyListener);
                    }
                    // The button starts hidden. ShowHideReplyListener shows it when
                    // the row is tapped.
                    viewHolder.replyButton.setVisibility(View.GONE);
                }
                bindCommentRow(rowView, entry, activity, 0);
                return;
            default:
                // Reply rows get no reply button; a tap on one only hides the keyboard.
                rowView.setOnClickListener(new HideKeyboardListener(this, activity));
                bindCommentRow(rowView, entry, activity, 1);
                return;
        }
    }

    /**
     * Restores the highlighted row's background and resets all highlight state. It does nothing
     * unless a view is highlighted at a position above 0. Blocked comments get the blocked colour.
     * Otherwise the row turns white while highlightActive is set, or the subcomment colour if
     * it is not.
     */
    public final void clearHighlight() {
        if (this.highlightedView != null && this.highlightedPosition > 0) {
            // List positions run one ahead of adapter items, hence the minus one.
            ChannelComment comment = (ChannelComment) getItem(this.highlightedPosition - 1);
            if (comment != null) {
                if (this.highlightActive) {
                    this.highlightedView.setBackgroundColor(comment.blocked ? this.context.getResources().getColor(R.color.channel_post_blocked_comment_color) : Color.WHITE);
                } else {
                    this.highlightedView.setBackgroundColor(comment.blocked ? this.context.getResources().getColor(R.color.channel_post_blocked_comment_color) : this.context.getResources().getColor(R.color.channel_post_subcomment_color));
                }
            }
            this.highlightedView = null;
            this.highlightedCommentId = null;
            this.highlightedPosition = -1;
        }
    }

    public final void highlightComment(View view, int position) {
        // The previous highlight is restored first, so only one row carries the highlight colour.
        clearHighlight();
        this.highlightedPosition = position;
        this.highlightedView = view;
        // The comment id is stored only for positions above 0; bindCommentRow matches it so the
        // highlight stays on whichever row shows that comment after recycling.
        if (this.highlightedPosition > 0) {
            this.highlightedCommentId = ((ChannelComment) getItem(this.highlightedPosition - 1)).commentId;
        }
        this.highlightActive = true;
        this.highlightedView.setBackgroundColor(this.context.getResources().getColor(R.color.channel_post_highlight_background));
    }

    /**
     * Hides the button last opened by ShowHideReplyListener; the reference itself is not cleared.
     */
    public final void hideReplyImage() {
        if (this.openReplyImage != null) {
            this.openReplyImage.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each child view once and keeps them in the row's tag so binding can reuse them;
     * replyButton is left unset here.
     */
    private static void initViewHolder(View convertview) {
        CommentViewHolder viewHolder = new CommentViewHolder();
        viewHolder.nameText = (TextView) convertview.findViewById(R.id.channel_post_commentor_name);
        viewHolder.bodyText = (TextView) convertview.findViewById(R.id.channel_post_commentor_text);
        viewHolder.avatar = (SquaredObservingImageView) convertview.findViewById(R.id.channel_post_commentor_photo);
        viewHolder.timeText = (TextView) convertview.findViewById(R.id.channel_post_timeposted);
        viewHolder.reportedIcon = (ImageView) convertview.findViewById(R.id.channel_post_comment_reported);
        viewHolder.reportedCountText = (TextView) convertview.findViewById(R.id.channel_post_comment_reported_count);
        viewHolder.blockedIcon = (ImageView) convertview.findViewById(R.id.channel_post_blocked_subscriber_icon);
        convertview.setTag(R.id.view_holder, viewHolder);
    }

    /**
     * Fills a row from one comment and returns the same view; viewType 0 marks a top-level row and
     * 1 a reply, and the type only changes the default background.
     */
    private View bindCommentRow(View view, ChannelComment entry, Activity activity, int viewType) {
        // With no items, nothing is bound and the view is returned unchanged.
        if (getCount() != 0) {
            CommentViewHolder viewHolder = (CommentViewHolder) view.getTag(R.id.view_holder);
            Contact2 contact = Alaska.getBbmdsModel().getUser(entry.userUri);
            // Name and avatar come from the channel for owner comments, from the contact for
            // friends, and otherwise from the comment's own name and avatar data.
            if (entry.isOwnerComment) {
                viewHolder.nameText.setText(this.channel.title);
                viewHolder.avatar.setObservableImage(Alaska.getBbmdsModel().getAvatarForEntry(this.channel));
            } else if (contact.isFriend == TriState.YES) {
                viewHolder.nameText.setText(contact.displayName);
                viewHolder.avatar.setObservableImage(Alaska.getBbmdsModel().getAvatarFor(contact));
            } else {
                viewHolder.nameText.setText(entry.userName);
                // The cache is filled only when avatar data exists, so a user without data is
                // checked again on every bind and gets the default avatar.
                DataSource<ImageSource> imageSource = this.imageCache.get(entry.userUri);
                if (imageSource == null) {
                    List<JSONObject> usefulImages = entry.avatarData;
                    if (usefulImages != null && usefulImages.size() > 0) {
                        // The image is picked to suit the avatar view's layout height before it is
                        // loaded.
                        imageSource = ImageLoader.pick(usefulImages, viewHolder.avatar.getLayoutParams().height).load(this.context);
                        this.imageCache.put(entry.userUri, imageSource);
                    }
                }
                if (imageSource != null) {
                    viewHolder.avatar.setObservableImage(imageSource);
                } else {
                    viewHolder.avatar.setImageDrawable(Alaska.getBbmdsModel().imageDrawables.getDefaultAvatar());
                }
            }
            String channelUriCommentUrlkey = ChannelKeys.commentKey(this.channel.uri, this.channelUri, entry.commentId);
            // Report icon and count show only for an owned channel, or for a subscription-only
            // channel where this comment's key is marked subscribed YES; in every other case both
            // are hidden.
            if (this.channel.owned || (this.channel.requiresSubscription && ((SubscriptionState) this.contactCache.get(channelUriCommentUrlkey)).subscribed == TriState.YES)) {
                Navigator.showReportState(this.channel, entry.reportedBy, entry.reportCount, viewHolder.reportedIcon, viewHolder.reportedCountText);
            } else {
                viewHolder.reportedIcon.setVisibility(View.GONE);
                viewHolder.reportedCountText.setVisibility(View.GONE);
            }
            if (entry.blocked) {
                viewHolder.blockedIcon.setVisibility(View.VISIBLE);
                if (viewHolder.replyButton != null) {
                    viewHolder.replyButton.setClickable(false);
                }
                // Blocked rows are dimmed to 70% opacity and their reply button stops responding;
                // the blocked colour is skipped on the highlighted view so the highlight stays
                // visible.
                view.setAlpha(0.7f);
                if (view != this.highlightedView) {
                    view.setBackgroundColor(activity.getResources().getColor(R.color.channel_post_blocked_comment_color));
                }
            } else {
                viewHolder.blockedIcon.setVisibility(View.GONE);
                if (viewHolder.replyButton != null) {
                    viewHolder.replyButton.setClickable(true);
                }
                view.setAlpha(1.0f);
                // A row whose comment id matches the highlighted one keeps the highlight colour;
                // otherwise top-level rows are white and replies use the subcomment colour, which
                // also replaces colours left on a recycled view.
                int i = TextUtils.equals(entry.commentId, this.highlightedCommentId) ? R.color.channel_post_highlight_background : viewType == 0 ? R.color.white : R.color.channel_post_subcomment_color;
                view.setBackgroundColor(activity.getResources().getColor(i));
            }
            viewHolder.bodyText.setText(entry.text, TextView.BufferType.SPANNABLE);
            TextView textView = viewHolder.timeText;
            // The timestamp is divided by 1000 into seconds for formatRelative, so 90500 becomes
            // 90; any value under 1000 gives 0 and an empty label.
            Long timestamp = Long.valueOf(entry.timestamp);
            Long seconds = Long.valueOf(timestamp.longValue() / 1000);
            String timeLabel = seconds.longValue() > 0 ? DateFormatter.formatRelative(this.context, seconds.longValue()) : "";
            textView.setText(timeLabel);
            // The comment is stored on the avatar so the shared CommentRowClickListener knows
            // whose avatar was tapped.
            viewHolder.avatar.setTag(R.id.channel_comment_avatar, entry);
            viewHolder.avatar.setOnClickListener(this.commentClickListener);
        }
        return view;
    }
}
