package com.zalnenia.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.AppComponents;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.ads.Ad;
import com.zalnenia.ads.AdEvent;
import com.zalnenia.ads.AdFormat;
import com.zalnenia.ads.AdSubType;
import com.zalnenia.data.ChannelPost;
import com.zalnenia.data.Contact;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.ContactFeedType;
import com.zalnenia.data.InviteType;
import com.zalnenia.groups.AppGroup;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.GroupUpdateType;
import com.zalnenia.ui.ObservingImageView;

import java.util.Set;

/**
 * The helpers of the updates feed: opening the item behind a row, the rows' view holders, long
 * posts that expand on a tap (their ids remembered), and the texts of contact and group updates.
 */
public final class ActivityTypeLabels {
    /** Lines a collapsed post or update shows. */
    private static final int COLLAPSED_LINES = 3;
    /** What each kind of group update says, by GroupUpdateType (read by init()). */
    private static String[] groupUpdateLabels = new String[0];

    private ActivityTypeLabels() {
    }

    /** Reads the group-update labels of the current language. */
    public static void init() {
        groupUpdateLabels = Alaska.getContext().getResources().getStringArray(R.array.updates_group_update_labels);
    }

    /** Opens the channel of a channel post. */
    public static void openChannel(ChannelPost post, Activity activity) {
        Navigator.openChannel(activity, post.channelUri);
    }

    /** Opens an ad: a channel ad opens its channel, any other its link. The ad is marked opened. */
    public static void openAd(Ad ad, Activity activity, Context context) {
        Alaska.getAdsModel().tracker.track(ad, AdEvent.Opened, AdFormat.Banner);
        if (ad.subType == AdSubType.Channel) {
            Navigator.openChannel(activity, ad.channelUri);
        } else if (!TextUtils.isEmpty(ad.browseUrl)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.browseUrl)));
            } catch (ActivityNotFoundException e) {
                Logger.warn(e);
            }
        }
    }

    /** Opens the profile of the contact an update is about. */
    public static void openContact(Contact update, Activity activity, Context context) {
        activity.startActivity(new Intent().setClassName(context, "com.zalnenia.ui.activities.ProfileActivity").putExtra("user_uri", update.userUri));
    }

    public static ChannelPostViewHolder newChannelPostViewHolder() {
        return new ChannelPostViewHolder();
    }

    public static UpdateViewHolder newUpdateViewHolder() {
        return new UpdateViewHolder();
    }

    public static SponsoredPostViewHolder newSponsoredPostViewHolder() {
        return new SponsoredPostViewHolder();
    }

    /** Finds an update row's views; the holder is the row's tag. */
    public static void bindUpdateViews(View row, UpdateViewHolder holder) {
        holder.avatarView = (ObservingImageView) row.findViewById(R.id.update_avatar);
        holder.nameView = (TextView) row.findViewById(R.id.update_name);
        holder.activityView = (TextView) row.findViewById(R.id.update_activity);
        holder.contentView = row.findViewById(R.id.update_content);
        holder.imageView = (ObservingImageView) row.findViewById(R.id.update_image);
        holder.dateView = (TextView) row.findViewById(R.id.update_date);
        row.setTag(holder);
    }

    /** Finds a channel-post row's views; the holder is kept under the tag R.id.tag_view_holder. */
    public static void bindChannelViews(View row, ChannelPostViewHolder holder) {
        bindUpdateViews(row, holder);
        holder.titleView = (TextView) row.findViewById(R.id.update_channel_title);
        holder.bodyView = (TextView) row.findViewById(R.id.update_channel_body);
        holder.statsView = (TextView) row.findViewById(R.id.update_channel_stats);
        holder.hypeButton = (ImageButton) row.findViewById(R.id.update_channel_hypes_button);
        row.setTag(R.id.tag_view_holder, holder);
    }

    /** Finds a sponsored row's views; its call to action opens the ad and its share button shares it. */
    public static void bindSponsoredViews(View row, final SponsoredPostViewHolder holder, final Activity activity) {
        holder.sponsorNameView = (TextView) row.findViewById(R.id.sponsored_name);
        holder.imageView = (ObservingImageView) row.findViewById(R.id.sponsored_image);
        holder.headerView = (TextView) row.findViewById(R.id.sponsored_header);
        holder.descriptionView = (TextView) row.findViewById(R.id.sponsored_description);
        holder.shareButton = row.findViewById(R.id.sponsored_share_button);
        holder.shareLabel = row.findViewById(R.id.sponsored_share_label);
        holder.sponsorImageView = (android.widget.ImageView) row.findViewById(R.id.sponsored_sponsor_image);
        holder.labelView = (TextView) row.findViewById(R.id.sponsored_label);
        holder.callToActionView = (TextView) row.findViewById(R.id.sponsored_call_to_action);
        holder.callToActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAd(holder.ad, activity, activity);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, holder.ad.header + " " + holder.ad.browseUrl);
                activity.startActivity(Intent.createChooser(share, activity.getString(R.string.updates_share)));
            }
        });
        row.setTag(holder);
    }

    /** A tap on a post's body expands or collapses it; the expanded ids survive view recycling. */
    public static void setUpChannelExpandToggle(final ChannelPostViewHolder holder, final Context context, final Set<String> expandedIds) {
        holder.bodyView.setOnClickListener(toggle(holder, context, expandedIds));
    }

    public static void setUpUpdateExpandToggle(UpdateViewHolder holder, Context context, Set<String> expandedIds) {
        holder.contentView.setOnClickListener(toggle(holder, context, expandedIds));
    }

    private static View.OnClickListener toggle(final UpdateViewHolder holder, final Context context, final Set<String> expandedIds) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedIds.remove(holder.itemId)) {
                    collapse(holder, context, true);
                } else {
                    expandedIds.add(holder.itemId);
                    expand(holder, context, true);
                }
            }
        };
    }

    public static void expand(UpdateViewHolder holder, Context context, boolean animate) {
        textOf(holder).setMaxLines(Integer.MAX_VALUE);
    }

    public static void collapse(UpdateViewHolder holder, Context context, boolean animate) {
        textOf(holder).setMaxLines(COLLAPSED_LINES);
    }

    private static TextView textOf(UpdateViewHolder holder) {
        return holder instanceof ChannelPostViewHolder ? ((ChannelPostViewHolder) holder).bodyView : (TextView) holder.contentView;
    }

    /** {content, summary} of a contact update: what the contact changed and to what. */
    public static String[] buildContactUpdateText(ContactFeedType type, UpdateViewHolder holder, AppComponents model, Context context, Contact update, Contact2 user, Set<String> expandedIds) {
        int summary;
        switch (type) {
            case PersonalMessage:
                summary = R.string.updates_contact_personal_message;
                break;
            case DisplayName:
                summary = R.string.updates_contact_display_name;
                break;
            case Avatar:
                summary = R.string.updates_contact_avatar;
                break;
            case NowPlayingMessage:
                summary = R.string.updates_contact_now_playing;
                break;
            default:
                summary = R.string.updates_contact_other;
                break;
        }
        if (expandedIds.contains(update.id)) {
            expand(holder, context, false);
        } else {
            collapse(holder, context, false);
        }
        return new String[] {TextUtils.htmlEncode(update.text), context.getString(summary)};
    }

    /** {title, content, summary} of a group update; an empty title stands for the group's name. */
    public static String[] buildGroupUpdateText(GroupUpdateType type, Context context, AppGroup update, Group group) {
        String summary = type.ordinal() < groupUpdateLabels.length ? groupUpdateLabels[type.ordinal()] : "";
        return new String[] {"", "", summary};
    }

    /** A sponsored row shows as a full card while cardState is set, else its description is kept short. */
    public static void applyCardLayout(AdLayoutHelper helper, SponsoredPostViewHolder holder, View row, ObservableImage<Boolean> cardState) {
        holder.descriptionView.setMaxLines(Boolean.TRUE.equals(cardState.get()) ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    /** What a blocked entry of this type stops, as shown under the user's name. */
    public static String getLabel(Activity activity, InviteType type) {
        switch (type) {
            case ContactInvitation:
                return activity.getString(R.string.blocked_type_invitation);
            case RecentUpdatePersonalMessage:
                return activity.getString(R.string.blocked_type_personal_message);
            case RecentUpdateAvatar:
                return activity.getString(R.string.blocked_type_avatar);
            case RecentUpdateDisplayName:
                return activity.getString(R.string.blocked_type_display_name);
            case NowPlaying:
                return activity.getString(R.string.blocked_type_now_playing);
            default:
                return activity.getString(R.string.blocked_type_all);
        }
    }
}
