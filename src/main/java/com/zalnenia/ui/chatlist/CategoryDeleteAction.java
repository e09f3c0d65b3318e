package com.zalnenia.ui.chatlist;

import com.zalnenia.R;
import com.zalnenia.data.Category;
import com.zalnenia.observable.Monitor;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.activities.CategoryMenuListener;
import com.zalnenia.ui.activities.DeleteCategoryListener;
import com.zalnenia.ui.activities.MainActivity;
import com.zalnenia.ui.slidingmenu.SlidingMenuItem;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.List;

// Fills and opens the category overflow menu for the long-pressed header.
final class CategoryDeleteAction extends Monitor
{
    final ContactsFragment fragment;

    CategoryDeleteAction(ContactsFragment contactsFragment)
    {
        super();
        this.fragment = contactsFragment;
    }

    /**
     * Returns true when nothing is left to do: no header selected, a non-category section, or the
     * menu opened. Returns false while the category or its contacts are not yet available.
     */
    @Override
    protected final boolean check()
    {
        boolean bool;
        if (this.fragment.pendingId == -1L) {
            bool = true;
        } else {
            // selectedHeaderId is used as an index into the adapter's sections. That section's key
            // must be a Long category id.
            long l = (Long) ((ChatsEntry) this.fragment.getAdapter().entries.get((int) this.fragment.pendingId)).key;
            // Negative keys, such as -777 for the invite section, have no category menu.
            if (l < 0L) {
                bool = true;
            } else {
                Category localCategory = this.fragment.model.getCategory(Long.toString(l));
                // The category is not known to exist yet, so the selection is kept and false is
                // returned.
                if (localCategory.exists != TriState.YES) {
                    bool = false;
                } else {
                    MainActivity localMainActivity = (MainActivity) this.fragment.getActivity();
                    OverflowMenu menu = localMainActivity.overflowMenu;
                    int shown;
                    if (localCategory.exists != TriState.YES) {
                        shown = 0;
                    } else {
                        Result localResult = localMainActivity.manager.model.getCategoryMembers(String.valueOf(localCategory.id));
                        // The contact list is still pending, so nothing is shown and the selection
                        // stays.
                        if (localResult.isPending()) {
                            shown = 0;
                        } else {
                            int i = ((List) localResult.get()).size();
                            SlidingMenuItem localSlidingMenuItem1 = new SlidingMenuItem(Integer.valueOf(R.drawable.disableable_remove),
                                    localMainActivity.getString(R.string.contact_delete_category), null);
                            // Delete is enabled only for a deletable category with zero contacts.
                            // Otherwise it is shown disabled.
                            if (localCategory.deletable && i == 0) {
                                localSlidingMenuItem1.setEnabled(true);
                                menu.setFooterItemListener(new DeleteCategoryListener(localMainActivity, localCategory));
                            } else {
                                localSlidingMenuItem1.setEnabled(false);
                            }
                            String s = localCategory.name;
                            // The singular string is used for exactly one contact. The plural
                            // covers every other count, zero included.
                            String str = i == 1 ? localMainActivity.getString(R.string.num_contact, Integer.valueOf(i))
                                    : localMainActivity.getString(R.string.num_contacts, Integer.valueOf(i));
                            SlidingMenuItem localSlidingMenuItem3 = new SlidingMenuItem(null, s, str);
                            List<SlidingMenuItem> list = new ArrayList<SlidingMenuItem>();
                            list.add(new SlidingMenuItem(R.id.slide_menu_item_contacts_rename_category,
                                    Integer.valueOf(R.drawable.ic_navigationbar_settings),
                                    localMainActivity.getString(R.string.contacts_rename_category, localCategory.name), null));
                            list.add(new SlidingMenuItem(R.id.slide_menu_item_contacts_move_contacts,
                                    Integer.valueOf(R.drawable.ic_overflow_move_contact),
                                    localMainActivity.getString(R.string.contacts_move_contacts), null));
                            menu.setItems(list, localSlidingMenuItem3, localSlidingMenuItem1);
                            menu.listener = new CategoryMenuListener(localMainActivity, localCategory, localResult);
                            shown = 1;
                        }
                    }
                    if (shown != 0) {
                        localMainActivity.showOverflowMenu();
                        // The selection is cleared only after the menu opens, so a failed attempt
                        // can still be retried.
                        this.fragment.pendingId = -1L;
                        bool = true;
                    } else {
                        bool = false;
                    }
                }
            }
        }
        return bool;
    }
}
