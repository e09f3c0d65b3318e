/*
 * Two monitors keep the preview in step with the model for channelUri. One fills the header views
 * and shows the chats button only for a channel the user owns, and the other rebuilds the list of
 * post rows. Both are activated in onResume and disposed in onPause, and both read getView(), so
 * they need the view made by onCreateView. The host must set footerActionBar before onCreateView
 * and channelUri before onResume.
 */
package com.zalnenia.ui.chatlist;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.Channel;
import com.zalnenia.data.ChannelPost;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.ui.activities.ChannelChatListActivity;
import com.zalnenia.util.Navigator;

/**
 * The preview of one channel: its avatar, title and name, and its posts, each opening the post
 * screen. The owner also reaches the channel's chats. Footer item 0 invites contacts.
 */
public class ChannelPreviewFragment extends Fragment {
    public FooterActionBar footerActionBar;
    public String channelUri;

    public final Monitor channelObserver = new Monitor() {
        @Override
        protected boolean check() {
            Channel channel = Alaska.getBbmdsModel().getChannel(channelUri);
            View view = getView();
            ((TextView) view.findViewById(R.id.channel_preview_title)).setText(channel.title);
            ((TextView) view.findViewById(R.id.channel_preview_name)).setText(channel.name);
            ((ObservingImageView) view.findViewById(R.id.channel_preview_avatar)).setObservableImage(Alaska.getBbmdsModel().getAvatarForEntry(channel));
            view.findViewById(R.id.channel_preview_chats).setVisibility(channel.owned ? View.VISIBLE : View.GONE);
            // Returning false, as SponsoredChannelMonitor does while the channel is still unknown,
            // leaves the monitor watching, so later changes to the channel redraw the header.
            return false;
        }
    };

    public final Monitor contentObserver = new Monitor() {
        @Override
        protected boolean check() {
            LinearLayout posts = (LinearLayout) getView().findViewById(R.id.channel_preview_posts);
            // Every check discards all post rows and inflates one per post again, so the rows
            // match the current post list in its order.
            posts.removeAllViews();
            for (final ChannelPost post : Alaska.getBbmdsModel().getChannelPosts(channelUri).get()) {
                // Each row shows the post's title, body and stats line, where an empty hype or
                // comment count is shown as 0.
                View row = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_channel_preview_post, posts, false);
                ((TextView) row.findViewById(R.id.channel_preview_post_title)).setText(post.title);
                ((TextView) row.findViewById(R.id.channel_preview_post_body)).setText(post.body);
                ((TextView) row.findViewById(R.id.channel_preview_post_stats)).setText(getString(R.string.channel_preview_post_stats,
                        post.hypeCount.isEmpty() ? "0" : post.hypeCount, post.commentCount.isEmpty() ? "0" : post.commentCount));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The post and the channel uri are captured per row, so each row opens its
                        // own post.
                        Navigator.openChannelPost(getActivity(), post.postId, channelUri, true, false, null);
                    }
                });
                posts.addView(row);
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_preview, container, false);
        view.findViewById(R.id.channel_preview_chats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChannelChatListActivity.class).putExtra("bbm_channel_uri", channelUri));
            }
        });
        // Each call of onCreateView adds the invite item at position 0 of footerActionBar.
        footerActionBar.addItem(new ActionBarItem(getActivity(), R.drawable.ic_overflow_invite_to_group, R.string.channel_invite_contacts), 0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        channelObserver.activate();
        contentObserver.activate();
    }

    @Override
    public void onPause() {
        channelObserver.dispose();
        contentObserver.dispose();
        super.onPause();
    }
}
