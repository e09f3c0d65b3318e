package com.zalnenia.ui.activities;

import android.content.Intent;
import android.view.View;

import com.zalnenia.R;
import com.zalnenia.ui.chatlist.ContactsFragment;
import com.zalnenia.ui.chatlist.OverflowListener;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;

import java.util.ArrayList;

/**
 * The long-press menu of a contact (the contact the long press selected in the contacts tab):
 * 0 opens the profile, 1 invites to a group, 2 moves to another category, 3 keeps the selection to
 * select more; the footer (delete) asks to delete the contact. It also listens to the footer.
 */
public final class OverflowItemClickListener implements OverflowListener, View.OnClickListener {
    /** The groups picked for "invite to group", answered to the contacts fragment. */
    public static final int REQUEST_INVITE_TO_GROUP = 6;
    final MainActivity activity;

    public OverflowItemClickListener(MainActivity activity) {
        this.activity = activity;
        activity.overflowMenu.setFooterItemListener(this);
    }

    private ContactsFragment fragment() {
        return (ContactsFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
    }

    @Override
    public void onOptionSelected(SlidingMenuItem item, int position) {
        ContactsFragment fragment = fragment();
        ArrayList<String> uris = fragment.getSelectedUserUris();
        if (position == 0 && !uris.isEmpty()) {
            activity.startActivity(new Intent().setClassName(activity, "com.zalnenia.ui.activities.ProfileActivity")
                    .putExtra("user_uri", uris.get(0)));
        } else if (position == 1) {
            fragment.startActivityForResult(new Intent().setClassName(activity, "com.zalnenia.ui.activities.SelectGroupActivity")
                    .putStringArrayListExtra("com.zalnenia.selecteduris", uris), REQUEST_INVITE_TO_GROUP);
        } else if (position == 2) {
            fragment.moveSelectedContacts();
        } else if (position == 3) {
            // the selection stays: closing the menu must not clear it
            activity.overflowMenu.setDismissListener(null);
        }
        activity.closeSlideMenu();
    }

    @Override
    public void onClick(View view) {
        ContactsFragment fragment = fragment();
        fragment.confirmDelete(fragment.multiSelect.getSelectedItems());
        activity.closeSlideMenu();
    }
}
