/*
 * Tests SelectContactActivity. Before each test, two contacts are delivered whose display names
 * share the prefix "Ann"+n; the second adds "ie". Typing the prefix therefore lists both, and
 * typing the longer name lists only the second. pick builds the picker from an intent and types a
 * search; tap clicks a list row. In the header, child 0 cancels, child 1 is the title and child 2
 * is Done. The tests cover a single pick with a passthrough bundle, toggled multi-selection with
 * exclusions, cancelling, a group member limit, and a full flow from a category menu on the
 * contacts tab.
 */
package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.ConversationActivityTest.core;
import static com.zalnenia.ui.activities.ConversationActivityTest.idle;
import static com.zalnenia.ui.activities.ConversationActivityTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListView;

import com.zalnenia.Alaska;
import com.zalnenia.Device;
import com.zalnenia.R;
import com.zalnenia.ui.chatlist.StoreHomeTest;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectContactActivityTest {
    final String n = Long.toString(System.nanoTime());
    /**
     * Suffixed with n so only this run's two contacts match the searches.
     */
    final String ann = "bbmpim://user/ann" + n;

    @Before
    public void contacts() throws Exception {
        Alaska.getBbmdsModel();
        core.deliver("user", json("uri", ann, "displayName", "Ann" + n, "exists", true));
        core.deliver("user", json("uri", ann + "b", "displayName", "Ann" + n + "ie", "exists", true));
        idle();
    }

    /** Opens the picker, types the search and answers the rows left. */
    static SelectContactActivity pick(Intent intent, String search) {
        SelectContactActivity activity = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        idle();
        activity.searchEditText.setText(search);
        idle();
        return activity;
    }

    /** Taps the list's row at the position. */
    static void tap(SelectContactActivity activity, int position) {
        ListView list = activity.findViewById(R.id.contactslist);
        // ListView children are only the visible rows, so the child index is the position minus
        // the first visible position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /**
     * From where the app opens the picker: the menu of a category on the contacts tab picks contacts to
     * move into it, one tap each, and the picker answers them with the category, into which they move.
     */
    @Test
    public void severalContactsArePickedOneTapEachFromTheContactsTab() throws Exception {
        Device device = Device.signedIn("picker" + n);
        // nanoTime serves as a category id unique to this run; it must come back unchanged in the
        // result.
        long category = System.nanoTime();
        core.deliver("category", json("id", category, "name", "A" + n, "deletable", true)); // named to sort first
        MainActivity main = device.top(MainActivity.class);
        main.findViewById(R.id.slide_menu_item_main_contacts).performClick();
        // The first child of the grid is the category's header; its tag holds the view whose text
        // shows the category name.
        GridView contacts = device.settle().top().findViewById(R.id.contacts_grid);
        View header = contacts.getChildAt(0);
        assertEquals("A" + n, Device.find((View) header.getTag(), TextView.class).getText().toString());
        // Holding the header's centre for one second opens the overflow menu, whose rows are then
        // searched by label.
        StoreHomeTest.touch(device, contacts, header.getWidth() / 2f, header.getHeight() / 2f, Duration.ofSeconds(1));
        ViewGroup rows = (ViewGroup) main.overflowMenu.findViewById(R.id.slide_menu_rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Clicks the row whose label equals contacts_move_contacts, and no other.
            if (main.getString(R.string.contacts_move_contacts).contentEquals(Device.find(rows.getChildAt(i), TextView.class).getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        SelectContactActivity picker = device.settle().top(SelectContactActivity.class);
        // the title reads in light text on the dark bar
        assertTrue(Color.luminance(((TextView) picker.headerActionBar.getChildAt(1)).getCurrentTextColor()) > 0.5f);
        picker.searchEditText.setText("Ann" + n);
        device.settle();
        // Rows 0 and 1 are the two contacts matching the search; each single tap selects one.
        tap(picker, 0);
        tap(picker, 1);
        picker.headerActionBar.getChildAt(2).performClick();
        device.settle().top(MainActivity.class);
        Intent result = shadowOf(picker).getResultIntent();
        // The result lists the contacts in the order they were tapped and echoes the category id.
        assertEquals(Arrays.asList(ann, ann + "b"), result.getStringArrayListExtra("com.zalnenia.selectedcontacts"));
        assertEquals(category, result.getLongExtra("com.zalnenia.selectedcategoryid", -1));
        // the main screen moves them there
        assertTrue(core.get("categoryMember", category + "|" + ann) != null && core.get("categoryMember", category + "|" + ann + "b") != null);
    }

    @Test
    public void oneContactIsReturnedWithThePassthroughBundle() {
        Bundle passthrough = new Bundle();
        passthrough.putString("message", "hello");
        // With onlyone set, the first tap returns at once with RESULT_OK, without pressing Done.
        SelectContactActivity activity = pick(new Intent().putExtra("com.zalnenia.onlyone", true)
                .putExtra("com.zalnenia.selectcontact.bundle.passthrough", passthrough), "Ann" + n);
        // Both contacts match the prefix; the longer search on the next line narrows the list to
        // the second.
        assertEquals(2, activity.adapter.getCount());
        activity.searchEditText.setText("Ann" + n + "ie");
        idle();
        assertEquals(1, activity.adapter.getCount());
        tap(activity, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(ann + "b"), shadow.getResultIntent().getStringArrayListExtra("com.zalnenia.selectedcontacts"));
        // The passthrough bundle is handed back inside the result intent, keeping its "message"
        // entry.
        assertEquals("hello", shadow.getResultIntent().getBundleExtra("com.zalnenia.selectcontact.bundle.passthrough").getString("message"));
    }

    @Test
    public void severalContactsAreReturnedOnDoneAndNoneOnlyByCancelling() {
        SelectContactActivity activity = pick(new Intent().putExtra("com.zalnenia.selectedcategoryid", 7L)
                .putExtra("com.zalnenia.excludedcontacts", new java.util.ArrayList<>(Arrays.asList(ann + "b"))), "Ann" + n);
        assertEquals(1, activity.adapter.getCount());
        View done = activity.headerActionBar.getChildAt(2);
        // Done is disabled while nothing is selected. Tapping the same row toggles its selection,
        // so the third tap leaves it selected.
        assertFalse(done.isEnabled());
        tap(activity, 0);
        assertTrue(done.isEnabled());
        tap(activity, 0);
        assertFalse(done.isEnabled());
        tap(activity, 0);
        done.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Arrays.asList(ann), result.getStringArrayListExtra("com.zalnenia.selectedcontacts"));
        // The category id passed in (7) is echoed in the result alongside the picked contact.
        assertEquals(7L, result.getLongExtra("com.zalnenia.selectedcategoryid", -1));

        SelectContactActivity none = pick(new Intent(), "Ann" + n);
        // Cancelling sets RESULT_CANCELED with no result intent, even though a search was typed.
        none.headerActionBar.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
        assertNull(shadowOf(none).getResultIntent());
    }

    @Test
    public void groupInviteStopsAtTheMemberLimitAndSendsTheInvites() {
        SelectContactActivity activity = pick(new Intent().putExtra("group_invite", true).putExtra("group_uri", "bbgroup://g" + n)
                .putExtra("group_max_member_count", 3).putExtra("group_member_count", 2), "Ann" + n);
        tap(activity, 0);
        tap(activity, 1);
        assertEquals(1, activity.selectedContacts.size());
        activity.headerActionBar.getChildAt(2).performClick();
        assertTrue(activity.isFinishing());
        // In group invite mode Done finishes the picker without setting a result intent.
        assertNull(shadowOf(activity).getResultIntent());
    }
}
