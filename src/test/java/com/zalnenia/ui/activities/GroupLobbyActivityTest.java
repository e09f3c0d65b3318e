/*
 * Robolectric tests for the group lobby screen: its summary areas, the clicks that open other
 * screens, the invite options, leaving the group, and the overflow menu. Each test builds a
 * GroupFixture, uses f.add and f.ann to put content in as Ann, and then starts the lobby so it
 * loads with that content. Other screens are not run unless a test builds them from the intent the
 * lobby started. The static helpers showInviteOptions and showLeaveGroupDialog take the lobby as
 * their argument and open its dialogs directly.
 */
package com.zalnenia.ui.activities;

import static com.zalnenia.ui.activities.GroupFixture.list;
import static com.zalnenia.ui.activities.GroupFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zalnenia.R;
import com.zalnenia.groups.GroupChat;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupList;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupLobbyActivityTest {
    @Test
    public void showsMembersChatsPicturesListsAndEvents() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupChat chat = f.add("groupConversation", f.groups.getChats(), "subject", "Trip");
        f.ann(GroupJsonBuilder.createMessage(chat.uri, "Rope?"));
        f.add("groupPicture", f.groups.getGroupPictures(f.group.uri), "imagePath", "/wall.jpg");
        GroupList gear = f.add("groupList", f.groups.getLists(f.group.uri), "name", "Gear");
        f.ann(GroupJsonBuilder.add(list("listUri", gear.uri, "text", "Rope"), "groupListItem"));
        // Event times are in seconds; 2000003600 - 2000000000 = 3600, one hour.
        f.add("groupCalendarAppointment", f.groups.getEvents(f.group.uri), "subject", "Climb", "start", 2000000000L,
                "end", 2000003600L);
        GroupLobbyActivity lobby = f.start(GroupLobbyActivity.class);
        // The member count reads "2" once the fixture has added Ann to the new group.
        assertEquals("2", lobby.memberCountText.getText().toString());
        assertEquals("Climbers", lobby.groupName.getText().toString());
        assertEquals("Chats (1)", text(lobby, R.id.groupChatCaption));
        // The chat area shows the last message's text and its sender, taken from Ann's display
        // name.
        assertEquals("Rope?", text(lobby, R.id.groupChatLastMessage));
        assertEquals("Ann", text(lobby, R.id.groupChatLastMessageName));
        // The chat splat is visible after Ann's message.
        assertEquals(View.VISIBLE, lobby.groupChatSplat.getVisibility());
        assertEquals("Pictures (1)", text(lobby, R.id.groupPictureCaption));
        assertEquals("Lists (1)", text(lobby, R.id.groupListCaption));
        // The list area shows the list's name as its header.
        assertEquals("Gear", text(lobby, R.id.groupListHeader));
        assertEquals("Events (1)", text(lobby, R.id.groupEventsCaption));
        assertEquals("Climb", text(lobby, R.id.groupEventsSubject));
    }

    /**
     * Clicks an area and reports the started screen's short class name and one extra, for example
     * ".ui.activities.GroupPictureActivity true".
     */
    private static String next(GroupLobbyActivity lobby, int area, String extra) {
        GroupFixture.click(lobby, area);
        android.content.Intent intent = shadowOf(lobby).getNextStartedActivity();
        // The extra is read from the bundle as an Object, so a boolean comes out as "true".
        return intent.getComponent().getShortClassName() + " " + intent.getExtras().get(extra);
    }

    @Test
    public void areasOpenTheChatThePicturesTheListsAndAddAnEvent() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupChat chat = f.add("groupConversation", f.groups.getChats(), "subject", "Trip");
        GroupLobbyActivity lobby = f.start(GroupLobbyActivity.class);
        assertEquals(".ui.activities.GroupConversationActivity " + chat.uri, next(lobby, R.id.groupChatArea, "groupConversationUri"));
        // The picture area opens the picture screen with addpic set to true, and the events area
        // opens the add screen with newOrEdit set to "new".
        assertEquals(".ui.activities.GroupPictureActivity true", next(lobby, R.id.groupPictureArea, "addpic"));
        assertEquals(".ui.activities.GroupListsActivity " + f.group.uri, next(lobby, R.id.groupListArea, "groupUri"));
        assertEquals(".ui.activities.GroupEventsAddActivity new", next(lobby, R.id.groupEventsArea, "newOrEdit"));
    }

    @Test
    public void checksOffTheLatestListItem() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupList gear = f.add("groupList", f.groups.getLists(f.group.uri), "name", "Gear");
        f.ann(GroupJsonBuilder.add(list("listUri", gear.uri, "text", "Rope"), "groupListItem"));
        GroupLobbyActivity lobby = f.start(GroupLobbyActivity.class);
        // The check box in the lobby's list area marks the list's only item, "Rope", Completed.
        GroupFixture.click(lobby, R.id.groupListItemCheck);
        assertEquals(com.zalnenia.groups.ListItemStatus.Completed, f.groups.getListItems(gear.uri).get().get(0).status);
    }

    @Test
    public void invitesByShowingTheGroupsCode() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupLobbyActivity lobby = f.start(GroupLobbyActivity.class);
        GroupLobbyActivity.showInviteOptions(lobby);
        // Invite item 0 starts the bar code screen, which is then built from the started intent.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        android.content.Intent code = shadowOf(lobby).getNextStartedActivity();
        ShowGroupBarCodeActivity screen = org.robolectric.Robolectric.buildActivity(ShowGroupBarCodeActivity.class, code).setup().get();
        GroupFixture.idle();
        // The screen shows text starting with "bbgqr:" and sets an image on the QR view.
        assertTrue(text(screen, R.id.group_qr_text).startsWith("bbgqr:"));
        assertTrue(((android.widget.ImageView) screen.findViewById(R.id.group_qr_image)).getDrawable() != null);
    }

    @Test
    public void aFullGroupOffersNoInvites() throws JSONException {
        GroupFixture f = new GroupFixture();
        // With maxMembers set to 2 and two members, invite options show the "The group is full."
        // toast instead of a dialog.
        f.send(GroupJsonBuilder.update(list("uri", f.group.uri, "maxMembers", 2), "group"));
        GroupLobbyActivity lobby = f.start(GroupLobbyActivity.class);
        GroupLobbyActivity.showInviteOptions(lobby);
        assertEquals("The group is full.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavesTheGroup() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupLobbyActivity lobby = f.start(GroupLobbyActivity.class);
        GroupLobbyActivity.showLeaveGroupDialog(lobby);
        // Confirming the leave dialog finishes the lobby and sets the group's exists to
        // TriState.NO.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        GroupFixture.idle();
        assertTrue(lobby.isFinishing());
        assertEquals(com.zalnenia.util.TriState.NO, f.groups.getGroup(f.group.uri).exists);
    }

    @Test
    public void theMenuStartsAChatAndOpensTheProfileAndSettings() throws JSONException {
        GroupFixture f = new GroupFixture();
        GroupLobbyActivity lobby = f.start(GroupLobbyActivity.class);
        // A menu key-up with a null event opens the overflow menu; it is opened again before each
        // row tap.
        lobby.onKeyUp(android.view.KeyEvent.KEYCODE_MENU, null);
        GroupFixture.menuRow(lobby, 0);
        // Row 0 starts a chat, so the chat caption reads "Chats (1)".
        assertEquals("Chats (1)", text(lobby, R.id.groupChatCaption));
        lobby.onKeyUp(android.view.KeyEvent.KEYCODE_MENU, null);
        // Row 4 starts the profile, which is built from the started intent and shows the group's
        // name.
        GroupFixture.menuRow(lobby, 4);
        GroupProfileActivity profile = org.robolectric.Robolectric.buildActivity(GroupProfileActivity.class,
                shadowOf(lobby).getNextStartedActivity()).setup().get();
        GroupFixture.idle();
        assertEquals("Climbers", text(profile, R.id.group_profile_name));
        lobby.onKeyUp(android.view.KeyEvent.KEYCODE_MENU, null);
        // Row 5 starts GroupSettingsActivity.
        GroupFixture.menuRow(lobby, 5);
        assertEquals(GroupSettingsActivity.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invitesByPinAndByEmail() throws JSONException {
        GroupFixture f = new GroupFixture();
        com.zalnenia.observable.Result<com.zalnenia.groups.GroupInvite> invites = f.groups.getInvites();
        GroupLobbyActivity lobby = f.start(GroupLobbyActivity.class);
        GroupLobbyActivity.showInviteOptions(lobby);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        android.app.AlertDialog pin = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(pin).getView()).setText("2A3B4C5D");
        pin.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        GroupFixture.idle();
        assertEquals("Invite sent", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        GroupLobbyActivity.showInviteOptions(lobby);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        GroupFixture.idle();
        android.content.Intent mail = shadowOf(lobby).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("Join my group", mail.getStringExtra(android.content.Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("bbg://invite/bbgqr:"));
    }

    @Test
    public void anEmailInviteNamesAGroupWhoseNameHasAPercentSign() throws JSONException {
        GroupFixture f = new GroupFixture();
        // A group name containing "%" must appear literally in the invite text.
        f.send(GroupJsonBuilder.update(list("uri", f.group.uri, "name", "Climbers 100%"), "group"));
        GroupLobbyActivity lobby = f.start(GroupLobbyActivity.class);
        ((android.view.ViewGroup) ((android.view.ViewGroup) lobby.findViewById(R.id.footer_action_bar)).getChildAt(1)).getChildAt(0).performClick();
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        GroupFixture.idle();
        android.content.Intent mail = shadowOf(lobby).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(android.content.Intent.EXTRA_TEXT).startsWith("Join the group Climbers 100%: "));
    }
}
