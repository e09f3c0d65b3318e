/*
 * Adapter for a list of Group items in SelectGroupActivity that shows each group's icon and name.
 * newView inflates list_item_admin and stores an AdminViewHolder as the row tag, getKey identifies
 * rows by group uri, and bindView picks the icon source from the group's fields.
 */
package com.zalnenia.ui.activities;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.ImageSource;
import com.zalnenia.groups.Group;
import com.zalnenia.observable.DataSource;
import com.zalnenia.ui.ListAdapterBase;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.ObservableImage;

public final class GroupAdminAdapter extends ListAdapterBase {

    final SelectGroupActivity activity;

    public GroupAdminAdapter(final SelectGroupActivity activity, final DataSource<?> dataSource) {
        super(dataSource);
        this.activity = activity;
    }

    @Override
    protected final View newView(final int position, final View convertView, final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        final View view = inflater.inflate(R.layout.list_item_admin, parent, false);

        final AdminViewHolder holder = new AdminViewHolder(activity);
        holder.photoView = (ObservingImageView) view.findViewById(R.id.admin_photo);
        holder.usernameView = (TextView) view.findViewById(R.id.admin_username);

        view.setTag(holder);
        return view;
    }

    @Override
    protected final Object getKey(final Object object) {
        final Group appEntry = (Group) object;
        return appEntry.uri;
    }

    @Override
    protected final void bindView(final View view, final Object object) {
        final Group appEntry = (Group) object;
        final AdminViewHolder holder = (AdminViewHolder) view.getTag();
        final String displayName = appEntry.name;

        try {

        // An empty iconPath means a built-in icon picked by iconIndex from the group_icons array;
        // an index with no resource there yields 0.
        if (appEntry.iconPath.isEmpty()) {
            final int groupIconIndex = (int) appEntry.iconIndex;
            final TypedArray groupIcons = activity.getResources().obtainTypedArray(R.array.group_icons);
            holder.photoView.setImageResource(groupIcons.getResourceId(
                                                  groupIconIndex, 0));
            // The TypedArray is recycled once the id has been read, releasing the array it was
            // read from.
            groupIcons.recycle();
        } else {
            // Drawable.createFromPath returns null when the file cannot be decoded, and that case
            // falls back to default_avatar.
            final Drawable drawable = Drawable.createFromPath(appEntry.iconPath);
            if (drawable == null) {
                holder.photoView.setImageResource(R.drawable.default_avatar);
            } else {
                // A decoded file is wrapped in an ImageSource inside an ObservableImage because
                // the photo view is given observable images here.
                final ObservableImage<ImageSource> image = new ObservableImage<ImageSource>(
                                                            new ImageSource(drawable));
                holder.photoView.setObservableImage(image);
            }
        }

        holder.usernameView.setText(displayName);

        } catch (NullPointerException e) {
            // Any NullPointerException during binding, such as from a null iconPath, finishes the
            // whole activity instead of leaving a half-filled row.
            activity.finish();
        }


    }
}
