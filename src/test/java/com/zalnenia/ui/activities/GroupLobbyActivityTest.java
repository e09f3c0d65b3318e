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
        f.add("groupCalendarAppointment", f.groups.getEvents(f.group.uri), "subject", "Climb", "start", 2000000000L,
                "end", 2000003600L);
        GroupLobbyActivity lobby = f.start(GroupLobbyActivity.class);
        assertEquals("2", lobby.memberCountText.getText().toString());
        assertEquals("Climbers", lobby.groupName.getText().toString());
        assertEquals("Chats (1)", text(lobby, R.id.groupChatCaption));
        assertEquals("Rope?", text(lobby, R.id.groupChatLastMessage));
        assertEquals("Ann", text(lobby, R.id.groupChatLastMessageName));
        assertEquals(View.VISIBLE, lobby.groupChatSplat.getVisibility());
        assertEquals("Pictures (1)", text(lobby, R.id.groupPictureCaption));
        assertEquals("Lists (1)", text(lobby, R.id.groupListCaption));
        assertEquals("Gear", text(lobby, R.id.groupListHeader));
        assertEquals("Events (1)", text(lobby, R.id.groupEventsCaption));
        assertEquals("Climb", text(lobby, R.id.groupEventsSubject));
    }
}
