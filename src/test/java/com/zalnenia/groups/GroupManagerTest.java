/*
 * Exercises the group manager end to end. Local actions go in through its request queue, and
 * messages from another member arrive through the manager's service. The main looper is then run
 * so the queued work finishes, and the live Result lists and lookups are checked. Each test
 * subscribes to a Result before sending or delivering, so that it can watch the list update once
 * idle() runs. groups and queue are one object, so a request sent on queue changes what groups
 * later returns.
 */
package com.zalnenia.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnenia.Alaska;
import com.zalnenia.observable.Result;
import com.zalnenia.util.TriState;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {
    private static final String ANN = "bbgpim://user/ann";
    /**
     * The app-wide manager from Alaska. queue below is the same instance cast to
     * ClientRequestQueue, so requests and reads share one state.
     */
    private final GroupManager groups = Alaska.getGroupManager();
    private final ClientRequestQueue queue = (ClientRequestQueue) groups;

    /**
     * Sends and deliveries only take effect once the tasks they post to the main looper have run,
     * so every test calls this before asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps one key and value as the list of JSON objects that GroupJsonBuilder.add takes; for
     * example, one("name", "Climbers") gives a list holding {"name":"Climbers"}.
     */
    private static List<JSONObject> one(String key, String value) throws JSONException {
        return Collections.singletonList(new JSONObject().put(key, value));
    }

    /**
     * Loads the group list and idles before sending the add, so the list is ready when the new
     * group arrives. It then takes the last element as the new group, which relies on new groups
     * being appended at the end.
     */
    private Group createGroup() throws JSONException {
        Result<Group> all = groups.getGroups();
        idle();
        queue.send(GroupJsonBuilder.add(one("name", "Climbers"), "group"));
        idle();
        return all.get().get(all.get().size() - 1);
    }

    /** A picture that Ann posts in a new group. */
    private GroupPicture annPostsPicture() throws JSONException {
        // The picture list is subscribed before the delivery so it receives the update. The
        // picture comes from ANN through the service, which marks it as posted by another member.
        // Index 0 is used because the group was just created and holds only this picture.
        Group group = createGroup();
        Result<GroupPicture> pictures = groups.getGroupPictures(group.uri);
        ((GroupManagerImpl) groups).service.deliver(ANN,
                GroupJsonBuilder.add(one("imagePath", "/ann.jpg"), "groupPicture").setGroupUri(group.uri).json.toString());
        idle();
        return pictures.get().get(0);
    }

    @Test
    public void createsAGroupThatTheUserAdministers() throws JSONException {
        // The creator of a group is its admin, and a lookup by the group's uri reports YES for
        // existence.
        Group group = createGroup();
        assertEquals("Climbers", group.name);
        assertTrue(group.isAdmin);
        assertEquals(TriState.YES, groups.getGroup(group.uri).exists);
    }

    @Test
    public void addsAMember() throws JSONException {
        Group group = createGroup();
        Result<GroupContact> contacts = groups.getContacts();
        // The member entry carries both a userUri and a displayName; the uri lands in the group's
        // members and the name in the contact list.
        queue.send(GroupJsonBuilder.add(Collections.singletonList(new JSONObject().put("userUri", ANN)
                .put("displayName", "Ann")), "groupMember").setGroupUri(group.uri));
        idle();
        assertTrue(groups.getGroup(group.uri).members.contains(ANN));
        assertEquals("Ann", contacts.get().get(0).displayName);
    }

    @Test
    public void postsAPicture() throws JSONException {
        Group group = createGroup();
        Result<GroupPicture> pictures = groups.getGroupPictures(group.uri);
        // A picture the user posts is not flagged new, unlike the picture from ANN in
        // annPostsPicture, which is.
        queue.send(GroupJsonBuilder.add(one("imagePath", "/me.jpg"), "groupPicture").setGroupUri(group.uri));
        idle();
        GroupPicture picture = pictures.get().get(0);
        assertEquals("/me.jpg", groups.getGroupPicture(picture.uri, group.uri).imagePath);
        assertFalse(picture.isNew);
    }

    @Test
    public void commentsOnAPictureAndReadsNewComments() throws JSONException {
        GroupPicture picture = annPostsPicture();
        assertTrue(picture.isNew);
        Result<GroupPictureEntry> comments = groups.getPictureComments(picture.uri);
        // One comment is sent by the user and one is delivered from ANN before a single idle. The
        // list holds them in that order: "Nice" first, then ANN's comment. ANN's comment sets
        // hasNewComments, and MarkPictureReadRequest clears it again.
        queue.send(new AddCommentRequest("Nice", picture.uri));
        ((GroupManagerImpl) groups).service.deliver(ANN, new AddCommentRequest("Thanks", picture.uri).json.toString());
        idle();
        assertEquals("Nice", comments.get().get(0).text);
        assertEquals(ANN, comments.get().get(1).authorUri);
        assertTrue(groups.getGroupPicture(picture.uri, picture.groupUri).hasNewComments);
        queue.send(new MarkPictureReadRequest(picture.uri));
        idle();
        assertFalse(groups.getGroupPicture(picture.uri, picture.groupUri).hasNewComments);
    }

    @Test
    public void likesAndUnlikesAPicture() throws JSONException {
        GroupPicture picture = annPostsPicture();
        Result<GroupPictureEntry> comments = groups.getPictureComments(picture.uri);
        // A like with a message also appears as an entry in the picture's comment list, carrying
        // that message as its text.
        queue.send(new LikeRequest(picture.uri).withMessage("likes this picture"));
        idle();
        assertTrue(groups.getGroupPicture(picture.uri, picture.groupUri).liked);
        assertEquals("likes this picture", comments.get().get(0).text);
        queue.send(new UnlikeRequest(picture.uri));
        idle();
        assertFalse(groups.getGroupPicture(picture.uri, picture.groupUri).liked);
    }

    @Test
    public void deletesAPictureForAll() throws JSONException {
        GroupPicture picture = annPostsPicture();
        // The true argument asks for deletion for everyone, as the test name says. Afterwards the
        // picture's state in its group is NO.
        queue.send(new DeletePictureRequest(true, picture.uri));
        idle();
        assertEquals(TriState.NO, groups.getPictureState(picture.uri, picture.groupUri));
    }

    @Test
    public void anElementIsMaybeUntilItsListArrivesThenNo() {
        // Nothing is sent in this test. While the group's picture list is pending, an unknown
        // picture is MAYBE. Once idle() lets the empty list arrive, it becomes NO.
        Result<GroupPicture> pictures = groups.getGroupPictures("bbgpim://group/none");
        assertTrue(pictures.isPending());
        assertEquals(TriState.MAYBE, groups.getPictureState("bbgpim://picture/none", "bbgpim://group/none"));
        idle();
        assertFalse(pictures.isPending());
        assertEquals(TriState.NO, groups.getPictureState("bbgpim://picture/none", "bbgpim://group/none"));
    }

    @Test
    public void aMessageFromAnotherMemberIsListedAndMarksTheGroupUnreadUntilClosed() throws JSONException {
        Group group = createGroup();
        Result<GroupChat> chats = groups.getChats();
        // The conversation is added to the group, and its uri is taken from the last entry of the
        // chat list. A message delivered from ANN is not outgoing. The row looked up by the chat's
        // uri shows it as lastMessage and unread, and the group counts as active. Closing the
        // conversation clears unread on the group itself.
        queue.send(GroupJsonBuilder.add(one("subject", "Trip"), "groupConversation").setGroupUri(group.uri));
        idle();
        String chat = chats.get().get(chats.get().size() - 1).uri;
        Result<GroupMember> messages = groups.getConversationMessages(chat);
        ((GroupManagerImpl) groups).service.deliver(ANN, GroupJsonBuilder.createMessage(chat, "Hi").json.toString());
        idle();
        assertEquals("Hi", messages.get().get(0).text);
        assertFalse(messages.get().get(0).outgoing);
        Group row = groups.getGroup(chat);
        assertEquals("Hi", row.lastMessage);
        assertTrue(row.unread);
        assertTrue(groups.isActive(group.uri));
        queue.send(GroupJsonBuilder.closeConversation(chat));
        idle();
        assertFalse(groups.getGroup(group.uri).unread);
    }

    @Test
    public void onlyInvitationsToTheUserAreListed() throws JSONException {
        Group group = createGroup();
        Result<GroupInvite> invites = groups.getInvites();
        // Two invites are created: one the user sends to ANN, and one ANN delivers addressed to
        // the local user's uri. The list holds only one invite, and it names the group.
        queue.send(GroupJsonBuilder.add(one("userUri", ANN), "groupInvite").setGroupUri(group.uri));
        ((GroupManagerImpl) groups).service.deliver(ANN, GroupJsonBuilder.add(one("userUri", com.rim.bbm.BbmPlatformService.getInstance().core.localUri()),
                "groupInvite").setGroupUri(group.uri).json.toString());
        idle();
        assertEquals(1, invites.get().size());
        assertEquals("Climbers", invites.get().get(0).groupName);
    }
}
