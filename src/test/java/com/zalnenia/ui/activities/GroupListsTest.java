/*
 * Robolectric tests for group lists: adding a list and an item through the footer and input
 * dialogs, checking an item off, and reading and posting comments on a list. answer() types into
 * the latest dialog and confirms it, so it must follow the footer tap that opened that dialog.
 */
package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.GroupFixture.footer;
import static com.zalnenia.ui.activities.GroupFixture.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.zalnenia.R;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupList;
import com.zalnenia.groups.ListItemStatus;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupListsTest {
    private static void answer(String text) {
        // The dialog's view is taken to be an EditText; the positive button commits the typed
        // text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GroupFixture.idle();
    }

    @Test
    public void addsAListAndItsItemsAndChecksOneOff() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupListsActivity lists = f.start(GroupListsActivity.class);
        footer(lists, lists.getString(R.string.slide_menu_add_list));
        answer("Gear");
        // The fixture's new group has no other lists, so the added list is at index 0.
        GroupList gear = f.groups.getLists(f.group.uri).get().get(0);
        assertEquals("Gear", gear.name);
        GroupListItemsActivity items = f.start(GroupListItemsActivity.class, "listUri", gear.uri);
        footer(items, items.getString(R.string.group_list_add_item));
        answer("Rope");
        ListView rows = (ListView) items.findViewById(R.id.group_lists);
        // Tapping row 0 marks the item Completed; the row stays in the list, so the count is still
        // 1.
        rows.performItemClick(null, 0, 0);
        GroupFixture.idle();
        assertEquals(ListItemStatus.Completed, f.groups.getListItems(gear.uri).get().get(0).status);
        assertEquals(1, rows.getCount());
    }

    @Test
    public void readsAndPostsCommentsOnAList() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupList gear = f.add("groupList", f.groups.getLists(f.group.uri), "name", "Gear");
        // Ann's comment is delivered before the screen opens, so the screen starts with one
        // comment and shows two after "Me" is posted.
        f.ann(new com.zalnenia.groups.ListComment(gear.uri, "Who has rope?"));
        GroupListsCommentActivity screen = f.start(GroupListsCommentActivity.class, "listUri", gear.uri);
        screen.messageInput.setText("Me");
        // Enter on the box sends the text and empties it.
        GroupFixture.enter(screen.messageInput);
        GroupFixture.enter(screen.messageInput); // an empty box sends nothing
        ListView comments = (ListView) screen.findViewById(R.id.list_comment_list);
        assertEquals(2, comments.getAdapter().getCount());
        assertEquals("Me", f.groups.getListComments(gear.uri).get().get(1).text);
        // The title is the list's name.
        assertEquals("Gear", screen.actionBarTitle.getText().toString());
        // The footer's view-lists action starts GroupListsActivity.
        footer(screen, screen.getString(R.string.group_view_lists));
        assertEquals(GroupListsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
