/*
 * Handles a pick in a contact category's overflow menu, closing the slide menu first. Rename opens
 * a dialog prefilled with the category's name whose confirm button runs
 * CreateCategoryClickListener. Move starts moving contacts with the category's members.
 */
package com.zalnenia.ui.activities;

import com.zalnenia.R;
import com.zalnenia.data.Category;
import com.zalnenia.data.CategoryMember;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.chatlist.ContactsFragment;
import com.zalnenia.ui.chatlist.OverflowListener;
import com.zalnenia.ui.dialog.RenameCategoryDialog;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;

/** The overflow menu of a contact category's header: rename it, or pick contacts to move into it. */
public final class CategoryMenuListener implements OverflowListener {
    final MainActivity activity;
    final Category category;
    final Result<CategoryMember> members;

    public CategoryMenuListener(MainActivity activity, Category category, Result<CategoryMember> members) {
        this.activity = activity;
        this.category = category;
        this.members = members;
    }

    @Override
    public void onOptionSelected(SlidingMenuItem item, int position) {
        activity.closeSlideMenu();
        // The item is matched on item.index against resource ids; any other item only closes the
        // menu.
        if (item.index == R.id.slide_menu_item_contacts_rename_category) {
            RenameCategoryDialog dialog = new RenameCategoryDialog(activity, category.name, null);
            // The confirm listener is wired before show, so the button acts as soon as the dialog
            // appears.
            dialog.findViewById(R.id.category_name_confirm).setOnClickListener(new CreateCategoryClickListener(dialog, activity, category));
            dialog.show();
        } else if (item.index == R.id.slide_menu_item_contacts_move_contacts) {
            // members.get() reads the result at tap time, so the members are taken as they are
            // known when the item is picked.
            ContactsFragment.startMoveContact(activity, category, members.get());
        }
    }
}
