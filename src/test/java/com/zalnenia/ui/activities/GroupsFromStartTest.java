package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.Device;
import com.zalnenia.R;
import com.zalnenia.groups.GroupChat;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupManagerImpl;
import com.zalnenia.iceberg.ContactListItem;
import com.zalnenia.observable.Result;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group jobs played from the start, as a signed-in user, on a group Ann made in the groups stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsFromStartTest {
    private final String n = Long.toString(System.nanoTime());
    private final String ann = "bbmpim://user/ann" + n;
    private final String group = "bbgpim://group/climbers" + n;
    private Device device;
    private GroupManagerImpl groups;

    /** Signs in; Ann makes the group (with a chat) and, when asked, adds the user to it. */
    private MainActivity start(boolean member) throws Exception {
        device = Device.signedIn("me" + n);
        groups = (GroupManagerImpl) Alaska.getGroupManager();
        ann(GroupJsonBuilder.add(GroupFixture.list("uri", group, "name", "Climbers" + n), "group"));
        if (member) {
            ann(GroupJsonBuilder.add(GroupFixture.list("userUri", BbmPlatformService.getInstance().core.localUri()), "groupMember").setGroupUri(group));
            Result<GroupChat> chats = groups.getChats();
            ann(GroupJsonBuilder.add(GroupFixture.list("subject", "Trip"), "groupConversation").setGroupUri(group));
            ann(GroupJsonBuilder.createMessage(chats.get().get(chats.get().size() - 1).uri, "Rope?"));
        }
        return device.top(MainActivity.class);
    }

    private void ann(GroupJsonBuilder request) {
        groups.service.deliver(ann, request.json.toString());
        device.settle();
    }

    /** Taps (or long-presses) the row of the list, grid or menu that shows the text. */
    private void tapRow(ViewGroup list, String text, boolean longPress) {
        tapRow(list, shown(list, text).get(0), longPress);
    }

    /** The views of the list, grid or menu that show the text, the list scrolled to them as a user would. */
    private List<View> shown(ViewGroup list, String text) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (int i = 0; found.isEmpty() && list instanceof AdapterView && i < ((AdapterView<?>) list).getCount(); i++) {
            ((AdapterView<?>) list).setSelection(i);
            device.settle();
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found;
    }

    private void tapRow(ViewGroup list, View row, boolean longPress) {
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        if (longPress) {
            row.performLongClick();
        } else if (list instanceof AdapterView) {
            ((AdapterView<?>) list).performItemClick(row, ((AdapterView<?>) list).getPositionForView(row), 0);
        } else {
            row.performClick();
        }
        device.settle();
    }

    /** Chats tab -> the group's chat -> its header: the lobby. */
    private GroupLobbyActivity lobby(MainActivity main) {
        tapRow((ViewGroup) main.findViewById(R.id.chatslist), "Climbers" + n, false);
        device.top(GroupConversationActivity.class).getActionBar().getCustomView().findViewById(R.id.groups_header_container).performClick();
        return device.settle().top(GroupLobbyActivity.class);
    }

    /** Points 1 and 2: a picture from the gallery shows in the grid, and its author may delete it. */
    @Test
    public void aMemberAddsAPictureThatTheGridShowsAndMayDeleteIt() throws Exception {
        lobby(start(true)).findViewById(R.id.groupPictureArea).performClick();
        File image = File.createTempFile("wall", ".jpg");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        device.settle().answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        GroupFixture.header(device.top(GroupPictureUploadActivity.class), true);
        GroupPictureActivity grid = device.settle().top(GroupPictureActivity.class);
        assertEquals(1, grid.pictureAdapter.getCount());
        tapRow((ViewGroup) grid.findViewById(R.id.pictures_grid), grid.findViewById(R.id.group_pic), false);
        GroupPictureCommentsActivity picture = device.top(GroupPictureCommentsActivity.class);
        picture.onKeyUp(android.view.KeyEvent.KEYCODE_MENU, null);
        assertTrue(device.settle().texts().toString(), device.texts().contains("Delete picture"));
    }

    /** Point 4: a member without the right to invite is told that the PIN invite was not sent. */
    @Test
    public void aPinInviteWithoutTheRightToInviteIsNotSent() throws Exception {
        GroupLobbyActivity lobby = lobby(start(true));
        GroupFixture.footer(lobby, "Add");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog pin = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(pin).getView()).setText("2A3B4C5D");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.settle();
        assertEquals("The invite could not be sent.", ShadowToast.getTextOfLatestToast());
    }

    /** Point 5: contacts tab, long-press a contact, "Invite to group", pick the group: the invite is sent. */
    @Test
    public void aContactIsInvitedToThePickedGroup() throws Exception {
        MainActivity main = start(false);
        ((com.zalnenia.groups.ClientRequestQueue) groups).send(GroupJsonBuilder.add(GroupFixture.list("name", "Own" + n), "group"));
        BbmPlatformService.getInstance().core.deliver("user", new JSONObject().put("uri", ann).put("displayName", "Ann" + n));
        final List<String> invites = new ArrayList<>();
        groups.listeners.add(new PartnerRequest() {
            @Override
            public void onMessage(ProtocolMessage message) {
                if ("groupInvite".equals(message.data.optString("list"))) {
                    invites.add(message.data.toString());
                }
            }

            @Override
            public void onReset() {
            }
        });
        main.findViewById(R.id.slide_menu_item_main_contacts).performClick();
        AdapterView<?> grid = (AdapterView<?>) device.settle().top().findViewById(R.id.contacts_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i) instanceof ContactListItem && ann.equals(((ContactListItem) grid.getItemAtPosition(i)).contact.uri)) {
                grid.setSelection(i); // scrolled to Ann
            }
        }
        device.settle();
        tapRow(grid, "Ann" + n, true);
        tapRow((ViewGroup) main.overflowMenu.findViewById(R.id.slide_menu_rows), "Invite to group", false);
        SelectGroupActivity select = device.settle().top(SelectGroupActivity.class);
        tapRow((ViewGroup) select.findViewById(R.id.contactslist), "Own" + n, false);
        GroupFixture.header(select, true);
        device.settle();
        assertEquals(1, invites.size());
    }

    /** The chat's stickers show their own images, as the sticker panel does, and a tap opens their pack. */
    @Test
    public void stickersShowTheirImagesAndOpenTheirPack() throws Exception {
        BbmPlatformService.getInstance().core.deliver("presenceUpdate", new JSONObject().put("id", "p1"));
        MainActivity main = start(true);
        tapRow((ViewGroup) main.findViewById(R.id.chatslist), "Climbers" + n, false);
        GroupConversationActivity screen = device.top(GroupConversationActivity.class);
        GridView grid = ConversationActivityTest.stickers(screen, 3);
        device.settle();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ann(GroupJsonBuilder.createSticker(groups.getChats().get().get(groups.getChats().get().size() - 1).uri, "p1_1"));
        ListView list = screen.findViewById(R.id.list_messages);
        int shown = 0;
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position); // scrolled to, as a user would
            device.settle();
            ImageView sticker = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.group_message_sticker);
            if (sticker != null) {
                assertEquals(ConversationActivityTest.colour((ImageView) grid.getChildAt(shown++)), ConversationActivityTest.colour(sticker));
                sticker.performClick();
                assertEquals("Happy faces", ((TextView) device.settle().top(StickerDetailsActivity.class).findViewById(R.id.sticker_pack_name)).getText().toString());
                device.back();
            }
        }
        assertEquals(2, shown);
    }

    /** Point 6: a scanned group code joins the user to its group, whose lobby opens when the service has the user in it. */
    @Test
    public void aScannedGroupCodeJoinsTheGroupAndOpensItsLobby() throws Exception {
        MainActivity main = scan(null);
        GroupLobbyActivity lobby = device.top(GroupLobbyActivity.class);
        assertEquals(group, lobby.groupUri);
        assertTrue(device.texts().toString(), device.texts().toString().contains("Climbers" + n));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        device.back().back();
        assertTrue(device.top(MainActivity.class) == main && !shown((ViewGroup) main.findViewById(R.id.chatslist), "Climbers" + n).isEmpty());
    }

    /** Back on the progress before the service answers leaves the barcode screen as it was, though the user joins. */
    @Test
    public void aJoinCancelledBeforeTheAnswerOpensNoLobby() throws Exception {
        // the user presses Back once the service has the user in the group, before its answer comes
        scan(new PartnerRequest() {
            @Override
            public void onMessage(ProtocolMessage message) {
                if (message.type.equals("listChange") && ShadowDialog.getLatestDialog().isShowing()) {
                    ShadowDialog.getLatestDialog().onBackPressed();
                }
            }

            @Override
            public void onReset() {
            }
        });
        assertTrue(device.top() instanceof ShowBarCodeActivity && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(groups.getGroup(group).members.contains(BbmPlatformService.getInstance().core.localUri()));
    }

    /** Ann makes the group's code; the user scans it from the main menu's barcode screen. */
    private MainActivity scan(PartnerRequest before) throws Exception {
        MainActivity main = start(false);
        ann(GroupJsonBuilder.create(true).setGroupUri(group).withQrCode("bbgqr:" + n));
        if (before != null) {
            groups.listeners.add(before);
        }
        shadowOf(main).clickMenuItem(R.id.main_menu_pin);
        ShowBarCodeActivity code = device.settle().top(ShowBarCodeActivity.class);
        GroupFixture.footer(code, code.getString(R.string.barcode_scan));
        // the scanner is another app: it answers with the code the camera read
        device.settle().answer(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "bbgqr:" + n));
        groups.listeners.remove(before);
        return main;
    }
}
