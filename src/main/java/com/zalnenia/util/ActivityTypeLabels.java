package com.zalnenia.util;

import android.app.Activity;

import com.zalnenia.R;
import com.zalnenia.data.InviteType;

/** Helpers of the updates feed: the label of a kind of invite or update. */
public final class ActivityTypeLabels {
    private ActivityTypeLabels() {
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
