/*
 * Signs a new user in, then checks that the main screen stays open and shows its three tab titles.
 * It then delivers a contact, a subscribed channel and a post into the core singleton, and checks
 * that each appears on the tab that shows it. Every uri and name carries a nanosecond suffix, so
 * this test's items are told apart from anything earlier tests left in the same core.
 */
package com.zalnenia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.ui.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    /**
     * The nanosecond time as a decimal string, appended to the user name, uris and titles so
     * repeated runs in one core never match each other's items.
     */
    private final String n = Long.toString(System.nanoTime());

    /** Through the setup gate to a main screen that stays, whose tabs show a contact and a channel post that arrive. */
    @Test
    public void aNewUserReachesTheMainScreenAndSeesWhatArrives() throws Exception {
        Device device = Device.signedIn("new" + n);
        MainActivity main = device.top(MainActivity.class);
        // The screen reached after sign-in must still be open, not one that is already closing.
        assertFalse(main.isFinishing());
        assertTrue(device.texts().containsAll(java.util.List.of("Chats", "Contacts", "Updates")));

        String channel = "bbmpim://channel/news" + n;
        core.deliver("user", new JSONObject().put("uri", "bbmpim://user/ann" + n).put("displayName", "Ann" + n));
        core.deliver("channel", new JSONObject().put("uri", channel).put("name", "News").put("subscribed", true));
        // The post is stamped one minute before now and marked last updated now, both as
        // millisecond strings: with now = 1000000, timestamp is "940000" and lastUpdated is
        // "1000000".
        long now = System.currentTimeMillis();
        core.deliver("channelUpdate", new JSONObject().put("postId", "p" + n).put("channelUri", channel)
                .put("title", "Post" + n).put("body", "a post").put("timestamp", Long.toString(now - 60000))
                .put("lastUpdated", Long.toString(now)).put("hypeCount", "0").put("commentCount", "0"));
        main.findViewById(R.id.slide_menu_item_main_contacts).performClick();
        // Called between the tab click and the read so the tab's content is in place; the full
        // texts list is the failure message, so a miss shows what was on screen.
        device.settle();
        assertTrue(device.texts().toString(), device.texts().contains("Ann" + n));
        main.findViewById(R.id.slide_menu_item_main_updates).performClick();
        device.settle();
        assertTrue(device.texts().toString(), device.texts().contains("Post" + n));
    }
}
