/*
 * Robolectric tests for two screens. The first two tests share comments(), which opens the picture
 * comments screen on one fixture picture; they check that the menu key toggles the overflow menu
 * and that the footer bar stays hidden while the emoticon lower panel is open. The third test
 * feeds a user and an ad into the shared core, opens the sponsored ad screen on them and checks
 * that its chat button starts a chat carrying the ad as context.
 */
package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.R;
import com.zalnenia.groups.GroupPicture;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LastHelpersTest {
    /**
     * Adds a groupPicture with caption "Wall" to the fixture group's pictures, then starts the
     * comments screen with that picture's uri as the pictureUri extra.
     */
    private GroupPictureCommentsActivity comments() throws Exception {
        GroupFixture f = new GroupFixture();
        GroupPicture picture = f.add("groupPicture", f.groups.getGroupPictures(f.group.uri), "caption", "Wall");
        return f.start(GroupPictureCommentsActivity.class, "pictureUri", picture.uri);
    }

    @Test
    public void menuKeyOpensTheOverflowMenuThenClosesIt() throws Exception {
        GroupPictureCommentsActivity screen = comments();
        // The first MENU key-up must open the secondary side of the sliding menu, and the second
        // must close it again, so the order of the two asserts matters.
        screen.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(screen.helper.slidingMenu.isSecondaryMenuShowing());
        screen.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Checks isMenuShowing rather than only the secondary side, so no side of the menu may
        // stay open.
        assertFalse(screen.helper.slidingMenu.isMenuShowing());
    }

    @Test
    public void footerHidesWhileTheLowerPanelIsOpen() throws Exception {
        GroupPictureCommentsActivity screen = comments();
        // Runs main-looper work posted up to 200 ms ahead; only then is the footer expected to be
        // GONE, because the lower panel is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, screen.footerBar.getVisibility());
        // Closing the lower panel must bring the footer back.
        screen.emoticonPanel.hideLowerPanel();
        assertEquals(View.VISIBLE, screen.footerBar.getVisibility());
    }

    @Test
    public void chatFromASharedAdOpensTheChatWithTheAdAsContext() throws Exception {
        BbmCore core = BbmPlatformService.getInstance().core;
        // The nanoTime suffix keeps these uris and the ad id apart from data other tests left in
        // the shared core.
        String n = Long.toString(System.nanoTime()), sender = "bbmpim://user/ann" + n;
        com.zalnenia.stubs.StoreServer.configure(org.robolectric.RuntimeEnvironment.getApplication());
        core.deliver("global", new JSONObject().put("name", "localUri").put("value", "bbmpim://user/me" + n));
        core.deliver("user", new JSONObject().put("uri", sender).put("displayName", "Ann"));
        core.deliver("ad", new JSONObject().put("id", "ad" + n).put("header", "Big sale"));
        shadowOf(Looper.getMainLooper()).idle();
        // setup() drives create, start and resume with the adId and contextUserUri extras in
        // place.
        ActivityController<SponsoredAdActivity> controller = Robolectric.buildActivity(SponsoredAdActivity.class,
                new Intent().putExtra("adId", "ad" + n).putExtra("contextUserUri", sender)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.sponsored_ad_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(controller.get()).getNextStartedActivity();
        // The expected conversation uri is the one the core gives for a participant list holding
        // only the sender.
        assertEquals(core.conversationFor(new JSONArray().put(sender)), chat.getStringExtra("conversation_uri"));
        assertEquals("ad" + n, chat.getStringExtra("contextContentId"));
        assertEquals("contextContentType_shareAd", chat.getStringExtra("contextContentType"));
        controller.pause().stop().destroy();
    }
}
