/*
 * Binds the group picture grid, whose rows come in two sections, recent pictures and all pictures,
 * each under a header. Item views are inflated once with their child views cached in a
 * GroupPictureViewHolder tag; binding then shows a comment count for recent pictures, or like and
 * new markers for all pictures, and sets a thumbnail from the activity's shared image cache,
 * decoding it on a miss.
 */
package com.zalnenia.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.ImageSource;
import com.zalnenia.groups.GroupPicture;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.ChatsAdapter;
import com.zalnenia.ui.ListHeaderView;
import com.zalnenia.ui.SquaredObservingImageView;
import com.zalnenia.util.ThreadPool;
import com.zalnenia.util.image.ImageDecoder;

import java.util.List;

final class PictureGridAdapter extends ChatsAdapter {
    final GroupPictureActivity activity;

    @Override
    protected final View createHeaderView() {
        ListHeaderView headerView = new ListHeaderView(this.activity);
        // The header's right label is hidden.
        headerView.setRightLabelViewVisibility(View.GONE);
        return headerView;
    }

    @Override
    protected final View createItemView(ViewGroup parent, int viewType) {
        View view = this.activity.getLayoutInflater().inflate(R.layout.list_group_picture, null);
        GroupPictureViewHolder holder = new GroupPictureViewHolder(this);
        holder.image = ((SquaredObservingImageView) view.findViewById(R.id.group_pic));
        holder.liking = ((ImageView) view.findViewById(R.id.group_pic_liking));
        holder.splat = ((ImageView) view.findViewById(R.id.group_pic_splat));
        holder.commentCount = ((TextView) view.findViewById(R.id.group_pic_comment_count));
        // The tag lets bindItemView find the child views without searching the layout again.
        view.setTag(holder);
        return view;
    }

    @Override
    protected final void bindHeaderView(View view, Object header) {
        // The header object is the section's mode; any mode other than RecentPictures is labelled
        // as all pictures.
        GroupPictureMode mode = (GroupPictureMode) header;
        ((ListHeaderView) view).setLeftLabel(mode == GroupPictureMode.RecentPictures
                ? this.activity.getString(R.string.recent_pictures)
                : this.activity.getString(R.string.all_pictures));
    }

    @Override
    protected final void bindItemView(View view, Object itemObject) {
        GroupPictureItem item = (GroupPictureItem) itemObject;
        GroupPicture picture = item.picture;
        GroupPictureViewHolder holder = (GroupPictureViewHolder) view.getTag();
        // The splat starts visible and is hidden unless the
        // all-pictures branch keeps it.
        int splatVisibility = View.VISIBLE;
        ImageView splatView;
        // Recent pictures show a comment count and hide both the like icon and the splat; all
        // pictures hide the count.
        if (item.mode == GroupPictureMode.RecentPictures) {
            holder.commentCount.setVisibility(View.VISIBLE);
            Result comments = Alaska.getGroupManager().getPictureComments(picture.uri);
            // The count is the size of the picture's current comment list, so 3 comments show "3".
            holder.commentCount.setText("" + ((List) comments.get()).size());
            holder.liking.setVisibility(View.GONE);
            splatView = holder.splat;
            splatVisibility = View.GONE;
        } else {
            holder.commentCount.setVisibility(View.GONE);
            holder.liking.setVisibility(picture.liked ? View.VISIBLE : View.GONE);
            splatView = holder.splat;
            // In all-pictures mode the splat stays visible if the picture is new or has new
            // comments, so isNew false with hasNewComments true still shows it.
            if (!picture.isNew && !picture.hasNewComments) {
                splatVisibility = View.GONE;
            }
        }
        splatView.setVisibility(splatVisibility);
        ImageSource imageSource = this.activity.imageCache.get(picture.thumbnailPath);
        if (imageSource == null) {
            // On a cache miss the thumbnail is decoded at the image view's current width and
            // height, stored under its path and read back, so later bindings of that path reuse
            // it.
            Bitmap bitmap = ImageDecoder.decode(picture.thumbnailPath, holder.image.getWidth(), holder.image.getHeight());
            this.activity.imageCache.put(picture.thumbnailPath, new ImageSource(this.activity.getResources(), bitmap));
            imageSource = this.activity.imageCache.get(picture.thumbnailPath);
        }
        holder.image.setImageDrawable(imageSource.drawable);
    }

    @Override
    protected final Object getItemKey(Object itemObject) {
        GroupPictureItem item = (GroupPictureItem) itemObject;
        // Prefixing the mode's string keeps keys distinct when one picture appears in both
        // sections, so the same uri yields one key per mode.
        return item.mode.toString() + item.picture.uri;
    }

    public PictureGridAdapter(GroupPictureActivity activity, Context context, DataSource dataSource) {
        super(context, dataSource, ThreadPool.getInstance());
        this.activity = activity;
    }
}
