/*
 * Builds and opens the overflow menu for the category whose header was long-pressed, reading the
 * header position from the fragment's pendingId. check() returns true when there is nothing to
 * show or the menu has been opened. It returns false, leaving pendingId set, while the category
 * does not exist as YES or its member list is still pending. The menu gets a header with the
 * member count, rename and move items, and a delete footer that is enabled only for an empty
 * deletable category.
 */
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

    @Override
    protected final boolean check()
    {
        boolean done;
        // -1 means no header long-press is waiting; HeaderLongClickListener sets the id and the
        // success path below resets it.
        if (this.fragment.pendingId == -1L) {
            done = true;
        } else {
            // pendingId is used as an index into the adapter's entries, and that entry's key holds
            // the category id as a Long.
            long categoryId = (Long) ((ChatsEntry) this.fragment.getAdapter().entries.get((int) this.fragment.pendingId)).key;
            // Negative ids, such as the -777 invite section, have no category behind them, so the
            // request is simply finished.
            if (categoryId < 0L) {
                done = true;
            } else {
                Category category = this.fragment.model.getCategory(Long.toString(categoryId));
                // Category data not yet confirmed: report not done and keep pendingId for a later
                // check.
                if (category.exists != TriState.YES) {
                    done = false;
                } else {
                    MainActivity activity = (MainActivity) this.fragment.getActivity();
                    OverflowMenu menu = activity.overflowMenu;
                    int shown;
                    if (category.exists != TriState.YES) {
                        shown = 0;
                    } else {
                        Result members = activity.manager.model.getCategoryMembers(String.valueOf(category.id));
                        // Members still loading: shown stays 0, so check returns false and
                        // pendingId is kept.
                        if (members.isPending()) {
                            shown = 0;
                        } else {
                            int memberCount = ((List) members.get()).size();
                            SlidingMenuItem deleteItem = new SlidingMenuItem(Integer.valueOf(R.drawable.disableable_remove),
                                    activity.getString(R.string.contact_delete_category), null);
                            // Delete is allowed only for a deletable, empty category; with 3
                            // members the item is disabled and no footer listener is installed.
                            if (category.deletable && memberCount == 0) {
                                deleteItem.setEnabled(true);
                                menu.setFooterItemListener(new DeleteCategoryListener(activity, category));
                            } else {
                                deleteItem.setEnabled(false);
                            }
                            String title = category.name;
                            // Singular text only for exactly one member; 0 and 2 or more use the
                            // plural string.
                            String subtitle = memberCount == 1 ? activity.getString(R.string.num_contact, Integer.valueOf(memberCount))
                                    : activity.getString(R.string.num_contacts, Integer.valueOf(memberCount));
                            SlidingMenuItem headerItem = new SlidingMenuItem(null, title, subtitle);
                            List<SlidingMenuItem> list = new ArrayList<SlidingMenuItem>();
                            list.add(new SlidingMenuItem(R.id.slide_menu_item_contacts_rename_category,
                                    Integer.valueOf(R.drawable.ic_navigationbar_settings),
                                    activity.getString(R.string.contacts_rename_category, category.name), null));
                            list.add(new SlidingMenuItem(R.id.slide_menu_item_contacts_move_contacts,
                                    Integer.valueOf(R.drawable.ic_overflow_move_contact),
                                    activity.getString(R.string.contacts_move_contacts), null));
                            // Header on top, rename and move as items, delete as footer; the
                            // listener below receives the same members Result.
                            menu.setItems(list, headerItem, deleteItem);
                            menu.listener = new CategoryMenuListener(activity, category, members);
                            shown = 1;
                        }
                    }
                    if (shown != 0) {
                        activity.showOverflowMenu();
                        // Clearing pendingId makes later checks return true at once, so the menu
                        // is not rebuilt.
                        this.fragment.pendingId = -1L;
                        done = true;
                    } else {
                        done = false;
                    }
                }
            }
        }
        return done;
    }
}
