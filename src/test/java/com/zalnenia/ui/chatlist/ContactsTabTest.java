/*
 * Robolectric tests for the contacts tab of the main screen. Before each test, setup feeds
 * settings, three categories and two users into the platform core, stores the list layout in
 * preferences, and launches MainActivity on the contacts section; teardown destroys it. The names,
 * position and header helpers read back the fragment's adapter sections and grid rows. Tests act
 * through item clicks, long presses, the overflow menu listener, dialogs and a stub address book,
 * then check adapter sections, started intents and model data. The main looper is idled after each
 * action so posted work runs before the asserts.
 */
package com.zalnenia.ui.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.iceberg.ContactListItem;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.activities.MainActivity;
import com.zalnenia.ui.activities.SelectCategoryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
    /**
     * Shared platform core: deliver feeds data into it, and the chat test asks it for the expected
     * conversation URI.
     */
    private final BbmCore core = BbmPlatformService.getInstance().core;
    /**
     * Suffix that makes this instance's user URIs, the Old category name and the category ids
     * differ from those of other test instances.
     */
    private final long n = System.nanoTime();
    private final String ann = "bbmpim://user/ann" + n;
    private final String bob = "bbmpim://user/bob" + n;
    /**
     * Category ids follow from n; with n = 1000 they are home 1000, work 1001 and old 1002.
     */
    private final long home = n, work = n + 1, old = n + 2;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ContactsFragment contacts;

    /**
     * Runs every task queued on the main looper, so updates posted by the UI have landed before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Arguments alternate key, value, so ("uri", ann, "displayName", "Ann") becomes {"uri": ann,
     * "displayName": "Ann"}. An odd count throws at i + 1, and a non-String key fails the cast.
     */
    private void deliver(String list, Object... keysAndValues) throws Exception {
        JSONObject element = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            element.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        core.deliver(list, element);
    }

    /** Signs in with Ann (default category) and Bob (Work) and opens the contacts tab as a list. */
    @Before
    public void twoContactsInTwoCategories() throws Exception {
        // The local user and default category go in first. Ann gets no categoryMember, so she
        // falls into home; Bob joins work; old stays empty and deletable for the delete test.
        deliver("global", "name", "localUri", "value", "bbmpim://user/me" + n);
        deliver("global", "name", "defaultCategory", "value", home);
        deliver("category", "id", home, "name", "Contacts");
        deliver("category", "id", work, "name", "Work", "deletable", true);
        deliver("category", "id", old, "name", "Old" + n, "deletable", true);
        deliver("user", "uri", ann, "displayName", "Ann");
        deliver("user", "uri", bob, "displayName", "Bob");
        deliver("categoryMember", "categoryId", work, "uri", bob);
        // Stored before launch, so the tab opens with the list adapter; the first test later
        // switches this flag to get the grid.
        PreferenceManager.getDefaultSharedPreferences(Alaska.getContext()).edit().putBoolean("contacts_layout_grid", false).commit();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(MainActivity.ACTION_SECTION_CHANGED)
                .putExtra(MainActivity.EXTRA_ACTIVE_SECTION, R.id.slide_menu_item_main_contacts)).setup();
        activity = controller.get();
        idle();
        // The first idle lets the fragment transaction commit so the fragment can be found; the
        // second lets it fill its adapter.
        contacts = (ContactsFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
        idle();
    }

    @After
    public void closeTheScreen() {
        // Walks the activity through its remaining lifecycle so each test starts from a new
        // screen.
        controller.pause().stop().destroy();
    }

    /** The names in the section of this category ("+" for the find-more tile). */
    private String names(long category) {
        // Only the section whose key equals category contributes. Ann maps to "Ann", Bob to "Bob",
        // any "contacts_" URI to "+", and others to nothing, so home with Ann and the find-more
        // tile reads "Ann+".
        StringBuilder names = new StringBuilder();
        for (ChatsEntry<ContactListItem, Long> section : contacts.getAdapter().entries) {
            for (ContactListItem item : section.key == category ? section.items : java.util.Collections.<ContactListItem>emptyList()) {
                String uri = item.contact.uri;
                names.append(uri.equals(ann) ? "Ann" : uri.equals(bob) ? "Bob" : uri.startsWith("contacts_") ? "+" : "");
            }
        }
        return names.toString();
    }

    /**
     * Scans every grid row, headers included, and returns the first whose ContactListItem has this
     * URI. If none matches, the AssertionError names the URI.
     */
    private int position(String uri) {
        for (int i = 0; i < contacts.contactsGrid.getCount(); i++) {
            Object item = contacts.contactsGrid.getItemAtPosition(i);
            if (item instanceof ContactListItem && uri.equals(((ContactListItem) item).contact.uri)) {
                return i;
            }
        }
        throw new AssertionError(uri + " not listed");
    }

    private int header(long category) {
        // Gives the category's index in the adapter's sections, or -1 when getSectionCount is
        // negative. The delete test relies on the -1.
        return contacts.getAdapter().getSectionCount(category) >= 0 ? java.util.Arrays.asList(contacts.getAdapter().sections).indexOf(category) : -1;
    }

    @Test
    public void contactsShowByCategoryAsAListOrAGrid() {
        assertTrue(contacts.getAdapter() instanceof ContactListAdapter);
        assertEquals("Ann+", names(home));
        assertEquals("Bob", names(work));
        View header = contacts.getAdapter().getHeaderView(header(work), null, contacts.contactsGrid);
        assertEquals("Work", ((TextView) header.findViewById(R.id.header_left_label)).getText().toString());
        assertEquals("1", ((TextView) header.findViewById(R.id.header_right_label)).getText().toString());
        // the default category's count leaves out the find-more tile
        header = contacts.getAdapter().getHeaderView(header(home), null, contacts.contactsGrid);
        // With Ann and the tile, home's section count is 2, so the label must read "1".
        assertEquals(Integer.toString(contacts.getAdapter().getSectionCount(home) - 1),
                ((TextView) header.findViewById(R.id.header_right_label)).getText().toString());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("contacts_layout_grid", true).commit();
        // Pausing and resuming makes the fragment read the new flag, so it swaps in the grid
        // adapter with four columns and the same sections.
        controller.pause().resume();
        idle();
        assertTrue(contacts.getAdapter() instanceof ContactGridAdapter);
        assertEquals(4, contacts.contactsGrid.getNumColumns());
        assertEquals("Ann+", names(home));
        assertEquals("Bob", names(work));
    }

    @Test
    public void searchNarrowsTheListAndANoMatchShowsNoRows() {
        // "bo" matches only Bob, yet home still holds the find-more tile.
        contacts.searchEditText.setText("bo");
        idle();
        assertEquals("+", names(home));
        assertEquals("Bob", names(work));
        // This query matches no name, so both sections empty out, the no-contacts layout shows and
        // the grid is hidden.
        contacts.searchEditText.setText("zz(");
        idle();
        assertEquals("", names(home) + names(work));
        assertEquals(View.VISIBLE, contacts.getView().findViewById(R.id.nocontactsfound_layout).getVisibility());
        assertEquals(View.GONE, contacts.contactsGrid.getVisibility());
    }

    @Test
    public void tappingAContactStartsItsChat() throws Exception {
        // The click goes by position, with no view and id 0.
        contacts.contactsGrid.performItemClick(null, position(ann), 0);
        idle();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zalnenia.ui.activities.ConversationActivity", chat.getComponent().getClassName());
        // The expected URI comes from the core for a one-element array holding Ann, so the chat
        // must open the conversation with her alone.
        assertEquals(core.conversationFor(new JSONArray().put(ann)), chat.getStringExtra("conversation_uri"));
    }

    @Test
    public void theLongPressMenuMovesAContactToAnotherCategory() {
        int annAt = position(ann);
        // A handled long click returns true and opens the secondary slide menu.
        assertTrue(contacts.contactsGrid.getOnItemLongClickListener().onItemLongClick(contacts.contactsGrid, null, annAt, 0));
        assertTrue(activity.helper.slidingMenu.isSecondaryMenuShowing());
        // Option index 2 starts the category picker with Ann's URI in its list extra.
        activity.overflowMenu.listener.onOptionSelected(null, 2);
        Intent move = shadowOf(activity).getNextStartedActivity();
        assertEquals(java.util.Collections.singletonList(ann), move.getStringArrayListExtra("user_uri_list"));
        // The picker is built from that very intent, so it moves exactly the contacts the menu
        // chose.
        ActivityController<SelectCategoryActivity> picker = Robolectric.buildActivity(SelectCategoryActivity.class, move).setup();
        idle();
        ListView list = (ListView) picker.get().findViewById(R.id.select_category_list);
        // Clicks the row whose category id is work; the other rows are left alone.
        for (int i = 0; i < list.getCount(); i++) {
            if (((com.zalnenia.data.Category) list.getItemAtPosition(i)).id == work) {
                list.performItemClick(null, i, 0);
            }
        }
        idle();
        assertTrue(picker.get().isFinishing());
        // After the move, home holds only the tile and work lists Ann before Bob.
        assertEquals("", names(home).replace("+", ""));
        assertEquals("AnnBob", names(work));
    }

    /** Holds a finger on the row at this position past the long-press timeout; returns its lift. */
    private MotionEvent pressAndHold(int position) {
        // the row is scrolled to the middle of the list, clear of the section header stuck at its top
        contacts.contactsGrid.setSelectionFromTop(position, contacts.contactsGrid.getHeight() / 2);
        idle();
        // Child views exist only for visible rows, so the position is offset by the first visible
        // one.
        View row = contacts.contactsGrid.getChildAt(position - contacts.contactsGrid.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        contacts.contactsGrid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the clock past the tap and long-press timeouts, with 100 ms to spare, so the
        // long press fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The lift is returned, not sent, so callers can check state while the finger is held.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void aTouchLongPressSelectsOnlyWhatTheTabAccepts() {
        contacts.contactsGrid.dispatchTouchEvent(pressAndHold(position(ann)));
        idle();
        assertTrue(activity.helper.slidingMenu.isSecondaryMenuShowing());
        assertTrue(contacts.multiSelect.active);
        assertEquals(java.util.Collections.singletonList(ann), contacts.getSelectedUserUris());
        // Closing the slide menu also ends multi-select.
        activity.closeSlideMenu();
        idle();
        assertFalse(contacts.multiSelect.active);
        // the tab refuses the find-more tile: no selection, no menu
        MotionEvent lift = pressAndHold(position("contacts_fragment_find_more_fake_user_uri"));
        assertFalse(contacts.multiSelect.active);
        assertFalse(activity.helper.slidingMenu.isSecondaryMenuShowing());
        // Sends the held lift so the gesture ends before teardown.
        contacts.contactsGrid.dispatchTouchEvent(lift);
    }

    private void openCategoryMenu(long category) {
        // Long-pressing a header takes the header index, not a row position.
        contacts.contactsGrid.performHeaderLongPress(null, header(category));
        idle();
        assertTrue(activity.helper.slidingMenu.isSecondaryMenuShowing());
    }

    @Test
    public void aCategoryIsRenamedAndAnEmptyOneDeleted() {
        openCategoryMenu(work);
        ViewGroup rows = (ViewGroup) activity.overflowMenu.findViewById(R.id.slide_menu_rows);
        // The delete row is the last one and is disabled because Work still has Bob.
        assertFalse(rows.getChildAt(rows.getChildCount() - 1).isEnabled()); // Work has Bob: no delete
        activity.overflowMenu.listener.onOptionSelected(new com.zalnenia.ui.slidingmenu.SlidingMenuItem(
                R.id.slide_menu_item_contacts_rename_category, null, "", null), 0);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.category_name_input)).setText("Contacts");
        dialog.findViewById(R.id.category_name_confirm).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.category_name_error).getVisibility());
        ((EditText) dialog.findViewById(R.id.category_name_input)).setText("Office");
        dialog.findViewById(R.id.category_name_confirm).performClick();
        idle();
        // The model looks categories up by the id as a string.
        assertEquals("Office", Alaska.getBbmdsModel().getCategory(Long.toString(work)).name);
        openCategoryMenu(old);
        // Old has no members, so its delete row is enabled; clicking it removes its section and
        // closes the menu.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        idle();
        assertEquals(-1, header(old));
        assertFalse(activity.helper.slidingMenu.isSecondaryMenuShowing());
    }

    @Test
    public void selectedContactsAreDeletedAfterTheConfirmation() {
        contacts.contactsGrid.getOnItemLongClickListener().onItemLongClick(contacts.contactsGrid, null, position(ann), 0);
        // Option index 3 starts multi-select with Ann chosen; the item click below then adds Bob.
        activity.overflowMenu.listener.onOptionSelected(null, 3);
        assertTrue(contacts.multiSelect.active);
        contacts.contactsGrid.performItemClick(null, position(bob), 0);
        contacts.onActionItemClicked(new org.robolectric.fakes.RoboMenuItem(R.id.contextual_delete));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The title counts both selected contacts.
        assertEquals("Delete 2 contacts?", ((TextView) dialog.findViewById(R.id.confirm_title)).getText().toString());
        dialog.findViewById(R.id.confirm_positive).performClick();
        idle();
        assertEquals("", names(home).replace("+", "") + names(work));
        assertFalse(contacts.multiSelect.active);
    }

    /** The phone's address book: one contact, Carol, with a phone number. */
    public static final class PhoneBook extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the caller's projection, and one fixed four-value row fills them
            // in order. MatrixCursor.addRow throws IllegalArgumentException unless the projection
            // has exactly four columns.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            cursor.addRow(new Object[] {"7", "Carol", android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "5550100"});
            return cursor;
        }
    }

    @Test
    public void aSearchAlsoFindsPhoneContactsToInvite() {
        // Registers the stub under the contacts authority, so the tab's address-book queries get
        // Carol.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        contacts.searchEditText.setText("car");
        idle();
        // Phone contacts land in the section keyed -777, which header locates like any category.
        ChatsEntry<ContactListItem, Long> found = contacts.getAdapter().entries.get(header(-777L));
        assertEquals("Carol", found.items.get(0).entry.name);
        View header = contacts.getAdapter().getHeaderView(header(-777L), null, contacts.contactsGrid);
        assertEquals("Tap to invite", ((TextView) header.findViewById(R.id.header_left_label)).getText().toString());
        contacts.onItemClick(found.items.get(0));
        // Tapping a phone contact starts an SMS intent to its number.
        assertEquals("smsto:5550100", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
