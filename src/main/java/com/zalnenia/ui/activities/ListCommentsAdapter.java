/*
 * Adapter over the chat service's live comment Result for the activity's list. An observer on that
 * Result calls notifyDataSetChanged on each change. Every getter reads comments.get() anew, so
 * rows are drawn from the current data.
 */
package com.zalnenia.ui.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.zalnenia.R;
import com.zalnenia.groups.GroupListComment;
import com.zalnenia.observable.Observer;
import com.zalnenia.observable.Result;
import com.zalnenia.util.DateUtil;

/** The comments of a group list: author, text and time. */
final class ListCommentsAdapter extends BaseAdapter {
    private final GroupListsCommentActivity activity;
    private final Result<GroupListComment> comments;

    ListCommentsAdapter(GroupListsCommentActivity activity) {
        this.activity = activity;
        // The Result is fetched once, here, so the activity's listUri must already be set when
        // this adapter is built.
        comments = activity.chatService.getListComments(activity.listUri);
        comments.addObserver(new Observer() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return comments.get().size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the comment id's hashCode, so two ids with equal hashes give the same row
        // id.
        return comments.get().get(position).id.hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row is reused as is; only its three text fields are rewritten below.
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_group_comment, parent, false);
        }
        // The timestamp is multiplied by 1000L, seconds to milliseconds, in long arithmetic:
        // 1,700,000,000 becomes 1,700,000,000,000, which would overflow an int product.
        GroupListComment comment = comments.get().get(position);
        ((TextView) view.findViewById(R.id.comment_author)).setText(activity.chatService.getContact(comment.authorUri).displayName);
        ((TextView) view.findViewById(R.id.comment_text)).setText(comment.text);
        ((TextView) view.findViewById(R.id.comment_time)).setText(DateUtil.formatDate(activity, comment.timestamp * 1000L, 1));
        return view;
    }
}
