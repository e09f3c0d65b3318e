/*
 * Handles a tap on a comment's avatar by opening either the channel's details or a screen about
 * the commenter. It reads the comment from the avatar's tag, which
 * ChannelPostCommentAdapter.bindCommentRow sets.
 */
package com.zalnenia.ui.banner;

import android.content.Intent;
import android.view.View;

import com.zalnenia.R;
import com.zalnenia.data.ChannelComment;
import com.zalnenia.ui.activities.ChannelDetailsActivity;
import com.zalnenia.ui.activities.ViewChannelPostActivity;
import com.zalnenia.ui.channel.activities.ChannelInviteToBBM;
import com.zalnenia.util.ImageLoader;
import com.zalnenia.util.StringUtils;
import com.zalnenia.util.image.ImageUtils;

import java.util.List;

import org.json.JSONObject;

final class CommentRowClickListener implements View.OnClickListener {
    final ChannelPostCommentAdapter adapter;

    CommentRowClickListener(ChannelPostCommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        ViewChannelPostActivity activity = (ViewChannelPostActivity) this.adapter.context;
        ChannelComment entry = (ChannelComment) v.getTag(R.id.channel_comment_avatar);
        Intent intent;
        // An owner comment opens the channel details only when the activity has a non-empty
        // channel uri; otherwise it falls through to the user path below.
        if (entry.isOwnerComment && !StringUtils.isEmpty(activity.getChannelUri())) {
            intent = new Intent(this.adapter.context, ChannelDetailsActivity.class);
            intent.putExtra("bbm_channel_uri", activity.getChannelUri());
            this.adapter.context.startActivity(intent);
            return;
        }
        intent = new Intent(this.adapter.context, ChannelInviteToBBM.class);
        intent.putExtra("userUri", entry.userUri);
        List<JSONObject> avatar = entry.avatarData;
        // The image uri extra is added only when avatar data exists, with the image picked to suit
        // the display width.
        if (avatar != null && avatar.size() > 0) {
            intent.putExtra("imageUri", ImageLoader.pick(avatar, ImageUtils.getDisplaySize((ViewChannelPostActivity) this.adapter.context).x).uri);
        }
        intent.putExtra("userName", entry.userName);
        this.adapter.context.startActivity(intent);
    }
}
