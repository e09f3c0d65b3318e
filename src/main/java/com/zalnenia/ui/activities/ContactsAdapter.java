package com.zalnenia.ui.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.zalnenia.R;
import com.zalnenia.groups.Group;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Observer;
import com.zalnenia.ui.ObservingImageView;
import java.util.List;

/** The groups a shared picture can go to, each with its icon and name. */
final class ContactsAdapter extends BaseAdapter {
    private final GroupPictureShareActivity activity;
    private final DataSource<List<Group>> groups;
    private final Observer groupsObserver = new Observer() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    ContactsAdapter(GroupPictureShareActivity activity, DataSource<List<Group>> groups) {
        this.activity = activity;
        this.groups = groups;
        groups.addObserver(groupsObserver);
    }

    /** Stops following the groups, once the screen is gone. */
    void release() {
        groups.removeObserver(groupsObserver);
    }

    @Override
    public int getCount() {
        return groups.get().size();
    }

    @Override
    public Group getItem(int position) {
        return groups.get().get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).uri.hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_admin, parent, false);
        }
        Group group = getItem(position);
        ObservingImageView icon = (ObservingImageView) view.findViewById(R.id.admin_photo);
        if (group.iconPath.isEmpty()) {
            icon.setImageResource(R.drawable.default_group_icon);
        } else {
            icon.setObservableImage(group.iconPath);
        }
        ((TextView) view.findViewById(R.id.admin_username)).setText(group.name);
        return view;
    }
}
