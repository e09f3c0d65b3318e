/*
 * Reads the post id from the intent and builds a list whose non-selectable header shows the post,
 * which postMonitor fills from the core model. commentsLoader waits until the post's channel is
 * known, then builds the comment adapter; that adapter receives this activity and may call
 * startReply and hideKeyboard. Hype and comment sends go to the model as requests, and replyTo
 * decides whether a comment carries a parent comment id. Both monitors are activated in onCreate
 * and disposed in onDestroy, along with the adapter.
 */
package com.zalnenia.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Bundle;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Channel;
import com.zalnenia.data.ChannelPost;
import com.zalnenia.data.ConversationRequest;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.observable.Monitor;
import com.zalnenia.ui.banner.ChannelPostCommentAdapter;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.TriState;

/**
 * One channel post (the list's header) with its comments and a comment box. A reply started on a
 * comment goes under that comment; an empty comment is not sent. The post can be hyped.
 */
public class ViewChannelPostActivity extends BaseChannelActivity {
    /** The list position of the comment being replied to (-1: none); the header is position 0. */
    public int replyPosition = -1;
    /**
     * Id of the comment being answered, or null; hideKeyboard(true) clears it.
     */
    private String replyTo;
    private String postId;
    private ChannelPost post;
    private ListView commentsList;
    private View header;
    private View composeBar;
    private EditText commentInput;
    private ChannelPostCommentAdapter adapter;
    private final BbmdsModel model = Alaska.getBbmdsModel();

    private final Monitor postMonitor = new Monitor() {
        @Override
        protected boolean check() {
            // Reads the post again on each check, so the hype button below acts on its current
            // hyped state.
            post = model.getChannelPost(postId);
            ((TextView) header.findViewById(R.id.channel_post_title)).setText(post.title);
            ((TextView) header.findViewById(R.id.channel_post_body)).setText(post.body);
            ((TextView) header.findViewById(R.id.channel_post_hype_count)).setText(getString(R.string.channel_post_hypes, post.hypeCount.isEmpty() ? "0" : post.hypeCount));
            ((TextView) header.findViewById(R.id.channel_post_comment_count)).setText(getString(R.string.channel_post_comments, post.commentCount.isEmpty() ? "0" : post.commentCount));
            ((Button) header.findViewById(R.id.channel_post_hype)).setText(post.hyped ? R.string.channel_post_unhype : R.string.channel_post_hype);
            // Always false, unlike commentsLoader, which returns true once it has built the
            // adapter.
            return false;
        }
    };

    /** The comments are shown once the channel is known (the adapter reads it). */
    private final Monitor commentsLoader = new Monitor() {
        @Override
        protected boolean check() {
            Channel channel = model.getChannel(getChannelUri());
            // While the channel is still MAYBE no adapter exists yet, which is why onDestroy,
            // hideKeyboard and disableInteraction check adapter for null.
            if (channel.getState() == TriState.MAYBE) {
                return false;
            }
            // The adapter starts read-only if disableInteraction has already hidden the compose
            // bar; a later call sets readOnly on the adapter directly.
            adapter = new ChannelPostCommentAdapter(model.getChannelComments(postId), channel, postId, composeBar.getVisibility() != View.VISIBLE, ViewChannelPostActivity.this);
            commentsList.setAdapter(adapter);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_channel_post);
        postId = getIntent().getStringExtra("postId");
        commentsList = (ListView) findViewById(R.id.channel_post_comments);
        header = LayoutInflater.from(this).inflate(R.layout.view_channel_post_header, commentsList, false);
        // The header is not selectable and takes list position 0, so comments start at position 1.
        commentsList.addHeaderView(header, null, false);
        composeBar = findViewById(R.id.channel_post_compose);
        commentInput = (EditText) findViewById(R.id.channel_post_comment_input);
        header.findViewById(R.id.channel_post_hype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite of the post's current hyped state.
                model.send(ConversationRequests.setPostHyped(getChannelUri(), !post.hyped, postId));
            }
        });
        findViewById(R.id.channel_post_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        postMonitor.activate();
        commentsLoader.activate();
    }

    @Override
    protected void onDestroy() {
        postMonitor.dispose();
        commentsLoader.dispose();
        if (adapter != null) {
            adapter.dispose();
        }
        super.onDestroy();
    }

    void sendComment() {
        // Trimmed, so a comment of only spaces is dropped and the input keeps its text.
        String text = commentInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        ConversationRequest request = new ConversationRequest("channelCommentAdd").put("channelUri", getChannelUri())
                .put("postId", postId).put("text", text);
        // Set by startReply; without it the comment is sent with no parent comment id.
        if (replyTo != null) {
            request.put("parentCommentId", replyTo);
        }
        model.send(request);
        commentInput.setText("");
        // Clearing ends the reply, restores the normal hint and removes the adapter's highlight.
        hideKeyboard(true);
    }

    /** The next comment sent is a reply to this one. */
    public void startReply(String commentId) {
        replyTo = commentId;
        commentInput.setHint(R.string.channel_post_reply_hint);
        // The input takes focus before the soft keyboard is shown for it.
        commentInput.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentInput, 0);
    }

    /** Hides the keyboard; clearing also ends a reply and its highlight. */
    public void hideKeyboard(boolean clear) {
        Toaster.hideKeyboard(this, clear);
        // With clear false only the keyboard is hidden, and a reply in progress goes on.
        if (clear) {
            replyTo = null;
            replyPosition = -1;
            commentInput.setHint(R.string.channel_post_comment_hint);
            if (adapter != null) {
                adapter.clearHighlight();
            }
        }
    }

    @Override
    protected void disableInteraction() {
        super.disableInteraction();
        // Hiding the compose bar leaves no way to start a comment or a reply.
        composeBar.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.readOnly = true;
        }
    }
}
