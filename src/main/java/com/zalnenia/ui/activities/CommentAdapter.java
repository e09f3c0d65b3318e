package com.zalnenia.ui.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.GroupPictureEntry;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Observer;
import com.zalnenia.util.DateUtil;
import java.util.List;

/** The comments of a group picture: author, text and time. */
final class CommentAdapter extends BaseAdapter {
    private final GroupPictureCommentsActivity activity;
    private final DataSource<List<GroupPictureEntry>> comments;
    private final Observer observer = new Observer() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    CommentAdapter(GroupPictureCommentsActivity activity, DataSource<List<GroupPictureEntry>> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    void startObserving() {
        comments.addObserver(observer);
        notifyDataSetChanged();
    }

    void stopObserving() {
        comments.removeObserver(observer);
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
        return comments.get().get(position).id.hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_group_comment, parent, false);
        }
        GroupPictureEntry comment = comments.get().get(position);
        ((TextView) view.findViewById(R.id.comment_author)).setText(Alaska.getGroupManager().getContact(comment.authorUri).displayName);
        ((TextView) view.findViewById(R.id.comment_text)).setText(comment.text);
        ((TextView) view.findViewById(R.id.comment_time)).setText(DateUtil.formatDate(activity, comment.timestamp * 1000L, 1));
        return view;
    }
}
