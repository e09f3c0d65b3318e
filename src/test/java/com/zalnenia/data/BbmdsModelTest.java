/*
 * Drives the BbmdsModel facade over the core singleton: setters for globals and for the self user,
 * sending messages, avatars, contacts, categories and status updates. Each step is followed by
 * idling the main looper and reading back through the model or straight from the core. signIn runs
 * before every test and delivers a localUri global plus a user for it, so the model has a current
 * user. Uris and names carry a nanosecond suffix so tests sharing the core do not see each other's
 * items, and the avatar test serves a PNG from a loopback HttpServer for a channel's URL.
 */
package com.zalnenia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.common.util.concurrent.ListenableFuture;
import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.SetupError;
import com.zalnenia.observable.DataSource;
import com.zalnenia.util.ServiceStatus;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BbmdsModelTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    private final String n = Long.toString(System.nanoTime());
    /**
     * Uri of this test's own user; signIn makes it the localUri global.
     */
    private final String self = "bbmpim://user/self" + n;
    private BbmdsModel model;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds one element from key and value pairs with String keys and delivers it to the named
     * list; an odd count fails on the last index.
     */
    private void deliver(String list, Object... keysAndValues) throws Exception {
        JSONObject element = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            element.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        core.deliver(list, element);
    }

    @Before
    public void signIn() throws Exception {
        model = Alaska.getBbmdsModel();
        deliver("global", "name", "localUri", "value", self);
        deliver("user", "uri", self, "displayName", "Me");
        // Idled so the model has taken in both deliveries before any test body runs.
        idle();
    }

    @Test
    public void globalsReadBackWhatWasSet() throws Exception {
        model.setKeepChatHistory(true);
        BbmdsModel.setAutoLargePictures(true);
        model.setFlag("receiveMusicUpdates", true);
        model.setPinnedLocal("PIN" + n);
        idle();
        assertTrue(model.getKeepChatHistory() && model.getAutoLargePictures() && model.getReceiveMusicUpdates());
        assertEquals("PIN" + n, model.getLocalPin());
        // getSettings returns its values as strings, so the boolean reads as "true".
        assertEquals("true", model.getSettings().get("keepChatHistory"));
        model.setKeepChatHistory(false);
        idle();
        assertFalse(model.getKeepChatHistory());

        // After refresh, serviceStatus is removed and setupState is set to Disabled; the model
        // then reports SetupError.Disabled and STATUS_DISABLED, and the core's visibility global
        // reads "Visible".
        model.refresh();
        core.remove("global", new JSONObject().put("name", "serviceStatus"));
        deliver("global", "name", "setupState", "value", new JSONObject().put("state", "Disabled"));
        idle();
        assertEquals(SetupError.Disabled, model.getSetupState().get());
        assertEquals("Visible", core.get("global", "visibility").getString("value"));
        assertEquals(ServiceStatus.STATUS_DISABLED, model.getStatusState());
        // Delivering serviceStatus "Enabled" switches the reported state to STATUS_ENABLED.
        deliver("global", "name", "serviceStatus", "value", "Enabled");
        idle();
        assertEquals(ServiceStatus.STATUS_ENABLED, model.getStatusState());
    }

    @Test
    public void sentMessagesAreInTheirChat() throws Exception {
        String friend = "bbmpim://user/friend" + n;
        model.sendBroadcast("hello", Collections.singletonList(friend));
        File picture = File.createTempFile("pic", ".jpg");
        Files.write(picture.toPath(), new byte[300]);
        // The counter for 5 second picture views is read before sending, so the check below
        // expects exactly one more.
        int pictures = Alaska.getStats().ephemeralPictureViewTime5;
        model.sendViewTimeMessage(friend, picture.getPath(), new ArrayList<String>(), 5);
        idle();
        Chat chat = null;
        // The chat is found by its single participant; if no chat matches, chat stays null and the
        // next line throws.
        for (Chat c : model.getChats().get()) {
            if (c.participants.equals(Collections.singletonList(friend))) chat = c;
        }
        // buildCacheKey takes the chat's last path segment and a message id; the last message is
        // the timed picture, which was sent after the broadcast.
        Message2 timed = model.buildCacheKey(BbmdsModel.lastPathSegment(chat.uri), chat.lastMessageId);
        assertEquals(MessageType.FileTransfer, timed.type);
        assertEquals(pictures + 1, Alaska.getStats().ephemeralPictureViewTime5);
        String ephemeralId = timed.data.getString("ephemeralMetaDataId");
        assertEquals(5, model.getEphemeralMetadata(ephemeralId).timeout);
        BbmdsModel.markViewed(ephemeralId);
        idle();
        assertTrue(model.getEphemeralMetadata(ephemeralId).viewed);

        // The broadcast went first, so its id is one below the picture's.
        Message2 broadcast = model.buildCacheKey(BbmdsModel.lastPathSegment(chat.uri), chat.lastMessageId - 1);
        assertEquals("hello", broadcast.text);
        assertEquals(MessageType.Broadcast, broadcast.type);
        model.sendViewTimeForChannel(friend, "gone soon", 3);
        idle();
        // The chat is fetched again because its lastMessageId has moved on to the channel message.
        assertEquals("gone soon", model.buildCacheKey(BbmdsModel.lastPathSegment(chat.uri), model.getChat(chat.uri).lastMessageId).text);
        boolean listed = false;
        for (Chat c : model.getAvatarList().get()) {
            listed |= c.uri.equals(chat.uri);
        }
        assertTrue(listed);
    }

    @Test
    public void selfUserProfileAndPushId() throws Exception {
        assertEquals(self, model.getCurrentUserUri());
        assertEquals("", model.getUser("").uri);
        model.setDisplayName("Ann");
        model.setPersonalMessage("at work");
        model.setPlaying(true);
        model.setLocale(Alaska.getContext());
        model.setLocationTimezone(true, Alaska.getContext());
        ListenableFuture<Contact2> registered = model.registerPushId("42");
        idle();
        // The push id goes in as a string; the future's contact carries it as the long 42.
        assertEquals(42L, registered.get().regId);
        Contact2 me = model.getSelfUser();
        assertEquals("Ann", me.displayName);
        assertEquals("at work", core.get("user", self).getString("statusMessage"));
        assertEquals("Playing", core.get("user", self).getString("musicPlayback"));
        // setLocale writes the context's locale, which is en_US under the test runner.
        assertEquals("en_US", core.get("user", self).getString("locale"));
        assertEquals(model.getCountryCode2(Alaska.getContext()), core.get("user", self).getString("countryCode"));
        assertFalse(model.isMuted());
        deliver("user", "uri", self, "busy", true, "ownerVisible", true);
        idle();
        assertTrue(model.isMuted() && model.isOwnerVisibleLocal());
        // The uri is upper-cased here, and the answer is still YES.
        assertEquals(com.zalnenia.util.TriState.YES, model.isOwnerVisible(self.toUpperCase()));
        deliver("userLookup", "id", "ann" + n, "uri", self);
        idle();
        // The lookup by name also ignores case: "ANN" plus the suffix finds the entry delivered as
        // "ann".
        assertEquals(self, model.getPresenceByName("ANN" + n).uri);
    }

    @Test
    public void avatarKeyResolvesToTheCoresPicture() throws Exception {
        String friend = "bbmpim://user/pic" + n;
        // With an empty hash, the same source comes back on each call and it holds a persistent
        // image.
        DataSource<ImageSource> none = model.getAvatar(friend, "");
        assertSame(none, model.getAvatar(friend, ""));
        assertTrue(none.get().persistent);

        File png = File.createTempFile("avatar", ".png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(png));
        // The avatar entry links the user and hash to the PNG path; asking with that hash then
        // yields a different, non-persistent image.
        deliver("avatar", "userUri", friend, "avatarHash", "h" + n, "path", png.getPath());
        idle();
        DataSource<ImageSource> avatar = model.getAvatar(friend, "h" + n);
        idle();
        assertFalse(avatar.get().persistent);
        assertNotSame(none.get(), avatar.get());
        // A bare Channel and a null app still each get a drawable.
        assertTrue(model.getAvatarForEntry(new Channel()).get().drawable != null);
        assertTrue(model.getFileAvatar(null).get().drawable != null);
        PartnerApp app = new PartnerApp();
        app.iconPath = png.getPath();
        assertFalse(model.getFileAvatar(app).get().empty);

        final byte[] served = Files.readAllBytes(png.toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with status 200 and the PNG's bytes.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, served.length);
            exchange.getResponseBody().write(served);
            exchange.close();
        });
        server.start();
        Channel channel = new Channel();
        channel.hasAvatar = com.zalnenia.util.TriState.YES;
        channel.avatarUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/c" + n;
        DataSource<ImageSource> channelAvatar = model.getAvatarForEntry(channel);
        ImageSource placeholder = channelAvatar.get();
        // Polls up to 100 times at 20 ms, about 2 s, for the placeholder to be replaced; the
        // server is stopped after the loop either way.
        for (int i = 0; i < 100 && channelAvatar.get() == placeholder; i++) {
            Thread.sleep(20);
            idle();
        }
        server.stop(0);
        assertNotSame(placeholder, channelAvatar.get());
        // A second call for the same channel returns the same source.
        assertSame(channelAvatar, model.getAvatarForEntry(channel));
        assertTrue(model.getDefaultChannelDrawable() != null);
    }

    @Test
    public void contactListOrdersAndKeepsUnchangedContacts() throws Exception {
        // b is delivered before a, but the list comes back sorted by name: "Ann" before "bob", and
        // after the rename "Aaron" before "Ann".
        deliver("user", "uri", "bbmpim://user/b" + n, "displayName", "bob" + n);
        deliver("user", "uri", "bbmpim://user/a" + n, "displayName", "Ann" + n);
        idle();
        DataSource<List<Contact2>> contacts = model.getContactList();
        idle();
        List<String> names = new ArrayList<>();
        for (Contact2 contact : contacts.get()) {
            if (contact.displayName.endsWith(n)) names.add(contact.displayName);
        }
        assertEquals(Arrays.asList("Ann" + n, "bob" + n), names);
        // Nothing is pending once the looper has been idled.
        assertFalse(model.hasPendingUpdates());
        deliver("user", "uri", "bbmpim://user/b" + n, "displayName", "Aaron" + n);
        idle();
        names.clear();
        for (Contact2 contact : contacts.get()) {
            if (contact.displayName.endsWith(n)) names.add(contact.displayName);
        }
        // The same source reflects b's rename to "Aaron", which moves it ahead of "Ann".
        assertEquals(Arrays.asList("Aaron" + n, "Ann" + n), names);
    }

    @Test
    public void categoriesAndUnseenUpdates() throws Exception {
        deliver("category", "id", 7, "name", "Work");
        deliver("category", "id", 8, "name", "Family");
        // defaultCategory 7 is Work; with DEFAULT_ON_BOTTOM it comes last, after Family.
        deliver("global", "name", "defaultCategory", "value", 7);
        String friend = "bbmpim://user/f" + n;
        deliver("contactUpdate", "id", "u1" + n, "userUri", friend, "type", "PersonalMessage", "text", "hi");
        deliver("contactUpdate", "id", "u2" + n, "userUri", friend, "type", "Avatar");
        deliver("contactUpdate", "id", "u3" + n, "userUri", self, "type", "Avatar");
        // Of the two blocked items delivered for the friend, only RecentUpdateAvatar shows in
        // getContactUpdates.
        deliver("userBlockedItem", "userUri", friend, "type", "RecentUpdateAvatar", "typeUri", "");
        deliver("userBlockedItem", "userUri", friend, "type", "ContactInvitation", "typeUri", "");
        // Checked before idling: unread is already reported while the feed is still pending.
        assertTrue(model.hasUnread() && model.getFeedEntries().isPending());
        idle();
        List<String> order = new ArrayList<>();
        for (Category category : model.getUpdates(CategoryOrder.DEFAULT_ON_BOTTOM).get()) {
            order.add(category.name);
        }
        assertEquals(Arrays.asList("Family", "Work"), order.subList(order.size() - 2, order.size()));
        List<String> unseen = new ArrayList<>();
        // Of the three updates only u1, the friend's PersonalMessage, is unseen, and afterwards
        // hasUnread is false.
        for (Contact entry : model.getUnseenEntries()) {
            if (entry.id.endsWith(n)) unseen.add(entry.id);
        }
        assertEquals(Collections.singletonList("u1" + n), unseen);
        assertFalse(model.hasUnread());
        List<InviteType> blockedUpdates = new ArrayList<>();
        for (BlockedInvite invite : model.getContactUpdates().get()) {
            if (invite.userUri.equals(friend)) blockedUpdates.add(invite.type);
        }
        assertEquals(Collections.singletonList(InviteType.RecentUpdateAvatar), blockedUpdates);
    }

    @Test
    public void statusFetchWaitsForTheChatList() throws Exception {
        // The future resolves to the value passed in once the main looper runs.
        ListenableFuture<String> status = model.fetchStatusAsync("yes");
        idle();
        assertEquals("yes", status.get());
        // A presenceUpdate with id "pack" plus the suffix must appear in getStatusUpdates, and
        // enablePictures sets the picturesEnabled global to true.
        deliver("presenceUpdate", "id", "pack" + n, "state", "YES");
        model.enablePictures();
        idle();
        boolean owned = false;
        for (PresenceUpdate update : model.getStatusUpdates().get()) {
            owned |= update.id.equals("pack" + n);
        }
        assertTrue(owned && model.getGlobal("picturesEnabled").json.getBoolean("value"));
    }
}
