/*
 * Drives ChangeStatusActivity the way a user would, reached from MainActivity's status menu item
 * after the core has been told which user is self. Statuses are typed into the new-status box and
 * committed with Enter, edited or deleted through the action mode a long press opens, and picked
 * with an item click. The adapter's rows and the self user's status message are read back after
 * each step.
 */
package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.StatusItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ChangeStatusActivityTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;

    /**
     * Sets the text and sends a whole Enter press, key down then key up, then idles so that
     * whatever the press queued has run before the caller reads the adapter.
     */
    private static void enter(EditText box, String text) {
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        SettingsActivityTest.idle();
    }

    /**
     * Returns the status string of every adapter row in adapter order, so index 0 is the top row.
     */
    private static List<String> shown(ChangeStatusActivity activity) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            texts.add(((StatusItem) activity.adapter.getItem(i)).status);
        }
        return texts;
    }

    /**
     * Calls the list's long-click listener directly with a null row view and then passes the
     * action id to the action mode's callback as a RoboMenuItem.
     */
    private static void longPressThen(ChangeStatusActivity activity, int position, int action) {
        ListView list = (ListView) activity.findViewById(R.id.change_status_list);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        activity.actionModeCallback.onActionItemClicked(activity.actionMode, new RoboMenuItem(action));
        SettingsActivityTest.idle();
    }

    @Test
    public void statusIsAddedEditedPickedAndDeleted() throws Exception {
        // The nanoTime suffix keeps this self user and its statuses apart from anything else the
        // core holds.
        String self = "bbmpim://user/self" + System.nanoTime();
        core.deliver("global", new JSONObject().put("name", "localUri").put("value", self));
        core.deliver("user", new JSONObject().put("uri", self));
        SettingsActivityTest.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.main_menu_status);
        ChangeStatusActivity activity = Robolectric.buildActivity(ChangeStatusActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        SettingsActivityTest.idle();
        int before = activity.adapter.getCount();
        EditText box = (EditText) activity.findViewById(R.id.change_status_new_edit);
        // Each new status starts with a footer click on row 0; the blank entry must add nothing,
        // as the count check after the next entry shows.
        activity.footerListener.onItemClicked(0);
        enter(box, "   ");
        activity.footerListener.onItemClicked(0);
        enter(box, "At lunch " + self);
        assertEquals(before + 1, activity.adapter.getCount());
        assertEquals("At lunch " + self, shown(activity).get(0));
        activity.footerListener.onItemClicked(0);
        // This differs from the saved status only in letter case; the count check after it shows
        // that neither this entry nor Available adds a row.
        enter(box, "at LUNCH " + self);
        enter(box, "Available");
        assertEquals(before + 1, activity.adapter.getCount());

        longPressThen(activity, 0, R.id.status_menu_edit);
        ListView list = (ListView) activity.findViewById(R.id.change_status_list);
        // A spec of 0 is UNSPECIFIED with size 0; measuring and then laying out at 480 by 800
        // creates the row views that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        enter((EditText) list.getChildAt(0).findViewById(R.id.status_edit), "In a meeting " + self);
        assertEquals("In a meeting " + self, shown(activity).get(0));
        assertEquals(before + 1, activity.adapter.getCount());

        // A plain tap on a row makes that status the self user's status in the model and in the
        // adapter.
        list.performItemClick(list.getChildAt(0), 0, 0);
        SettingsActivityTest.idle();
        assertEquals("In a meeting " + self, Alaska.getBbmdsModel().getSelfUser().statusMessage);
        assertEquals("In a meeting " + self, activity.adapter.currentStatus);

        longPressThen(activity, 0, R.id.status_menu_delete);
        assertEquals(before, activity.adapter.getCount());
        assertTrue(!shown(activity).contains("In a meeting " + self));
        // Deleting also ends the action mode, leaving the field null.
        assertNull(activity.actionMode);
    }
}
