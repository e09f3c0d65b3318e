/*
 * Shows the contacts found by a friend search as a sectioned list on top of ChatsAdapter. Items
 * are IcebergContact values keyed by their id. Headers are FriendsPromptType values: the label
 * depends on the type, and the right side shows how many items the section holds. Avatars come
 * from a shared image cache keyed by avatar uri; on a miss the image is decoded from the uri at
 * avatar size and then cached.
 */
package com.zalnenia.ui.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.ImageSource;
import com.zalnenia.iceberg.IcebergContact;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.ChatsAdapter;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.ListHeaderView;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.ui.chatlist.FriendsPromptType;
import com.zalnenia.util.TaskExecutor;
import com.zalnenia.util.StringUtils;
import com.zalnenia.util.image.ImageLoader;
import com.zalnenia.util.image.ImageUtils;

import java.io.FileNotFoundException;
import java.util.List;

public class FindFriendsAdapter extends ChatsAdapter {
    /**
     * Side length in pixels for decoded avatars, taken from the avatar_size dimension.
     */
    protected int avatarSize;
    protected ImageLoader avatarCache;
    public final Context context;

    @Override
    protected final View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(this.context).inflate(R.layout.list_item_find_friend_item, parent, false);
    }

    @Override
    protected final View createHeaderView() {
        return new ListHeaderView(this.context);
    }

    @Override
    protected final Object getItemKey(Object item) {
        // Each item is identified by its contact id.
        return ((IcebergContact) item).id;
    }

    public FindFriendsAdapter(Context context, DataSource<List<ChatsEntry<IcebergContact, FriendsPromptType>>> dataSource, TaskExecutor actionListener, ImageLoader avatarCache) {
        super(context, dataSource, actionListener);
        this.context = context;
        this.avatarCache = avatarCache;
        this.avatarSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_size);
    }

    @Override
    public void bindHeaderView(View view, Object item) {
        bindHeader(view, (FriendsPromptType) item);
    }

    @Override
    public void bindItemView(View view, Object item) {
        bindContact(view, (IcebergContact) item);
    }

    public void bindHeader(View view, FriendsPromptType item) {
        String headerText;
        ListHeaderView headerBar = (ListHeaderView) view;
        // FoundFriends uses the invite label; every other prompt type uses the other category
        // label.
        if (item == FriendsPromptType.FoundFriends) {
            headerText = this.context.getResources().getString(R.string.find_friend_category_invite);
        } else {
            headerText = this.context.getResources().getString(R.string.find_friend_category_get_bbm);
        }
        headerBar.setLeftLabel(headerText);
        // The right label shows the number of items in this header's section.
        headerBar.setRightLabel(Integer.toString(getSectionCount(item)));
    }

    public void bindContact(View view, IcebergContact item) {
        Bitmap avatar;
        ImageSource avatarSource;
        TextView name = (TextView) view.findViewById(R.id.contact_name);
        TextView message = (TextView) view.findViewById(R.id.contact_message);
        ImageView inviteImageView = (ImageView) view.findViewById(R.id.image_invite);
        name.setText(item.name);
        // For these rows the message line is always hidden and the invite icon is always the same
        // selector.
        message.setVisibility(View.GONE);
        inviteImageView.setImageResource(R.drawable.selector_find_friend_bbm);
        ObservingImageView avatarView = (ObservingImageView) view.findViewById(R.id.contact_avatar);
        // An empty avatar uri goes straight to the default avatar.
        if (!StringUtils.isEmpty(item.avatarUri)) {
            // A cache hit still needs a bitmap; if the cached source's drawable gives none, the
            // image is decoded again.
            avatarSource = this.avatarCache.getFromCache(item.avatarUri);
            if (avatarSource == null) {
                avatar = null;
            } else {
                avatar = avatarSource.getDrawable().getBitmap();
            }
            if (avatar == null) {
                try {
                    // On a miss the image is decoded down to an avatarSize square and cached under
                    // its uri for later binds.
                    avatar = ImageUtils.decodeSampledBitmap(this.context, Uri.parse(item.avatarUri), this.avatarSize, this.avatarSize);
                    avatarSource = new ImageSource(new BitmapDrawable(avatar));
                    this.avatarCache.put(item.avatarUri, avatarSource);
                } catch (FileNotFoundException ex) {
                    Logger.error(ex);
                    avatarView.setObservableImage(R.drawable.default_avatar);
                    return;
                }
            }
            avatarView.setImageBitmap(avatar);
            return;
        }
        avatarView.setObservableImage(R.drawable.default_avatar);
    }
}
