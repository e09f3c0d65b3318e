/*
 * Runs share-location end to end on a signed-in device. It grants fine-location permission, opens
 * Ann's chat from the chats list, picks the share-location menu item and feeds a simulated GPS fix
 * through the shadow location manager. The first fix must become a location message: its row shows
 * the accuracy, its map click opens a geo URI, and its stored record holds the fix. With location
 * turned off, a second request adds no message and leaves isLoadingMessages false.
 */
package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Alaska;
import com.zalnenia.Device;
import com.zalnenia.R;
import com.zalnenia.data.Message2;
import com.zalnenia.ui.chatlist.ChatsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {
    private final BbmCore core = BbmPlatformService.getInstance().core;
    private final String n = Long.toString(System.nanoTime());

    /** "Share location" sends the device's next fix into the chat; with location off nothing is sent. */
    @Test
    public void sharesTheNextFixWhileLocationIsOn() throws Exception {
        Device device = Device.signedIn("sharer" + n);
        shadowOf((Application) device.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The static map URL points at a loopback address, so the row's map image request stays on
        // the local machine.
        Alaska.getPreferences().edit().putString("static_map_url", "http://127.0.0.1:9/map").commit();
        String ann = "bbmpim://user/ann" + n;
        core.deliver("user", new JSONObject().put("uri", ann).put("displayName", "Ann" + n).put("exists", true));
        core.deliverMessage(ann, "where are you?");
        device.settle();
        ListView chats = ((ChatsFragment) device.top(MainActivity.class).getFragmentManager()
                .findFragmentById(R.id.main_content)).chatsList;
        // Walks the adapter rows until the title equals Ann's name; there is no upper bound, so
        // the loop relies on her chat being in the list.
        int position = 0;
        while (!("Ann" + n).equals(((TextView) chats.getAdapter().getView(position, null, chats)
                .findViewById(R.id.chat_title)).getText().toString())) {
            position++;
        }
        // Clicking the row with its view, position and id opens the conversation, which settle
        // brings to the top.
        chats.performItemClick(chats.getAdapter().getView(position, null, chats), position, chats.getItemIdAtPosition(position));
        ConversationActivity chat = device.settle().top(ConversationActivity.class);
        ShadowLocationManager location = shadowOf((LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled before the share request, so the simulated fix comes from an enabled
        // provider.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        shadowOf(chat).clickMenuItem(R.id.conversation_menu_share_location);
        device.settle();
        // The fix is simulated only after the menu click, because the feature takes the next fix
        // that arrives.
        location.simulateLocation(fix(52.5, 13.4, 20));
        device.settle();
        ListView messages = chat.messageList;
        // The last adapter row is the location message just sent; its view is built and settled
        // before the accuracy text is read.
        int last = messages.getAdapter().getCount() - 1;
        View row = messages.getAdapter().getView(last, null, messages);
        device.settle();
        assertEquals("Accurate to 20 m", ((TextView) row.findViewById(R.id.message_accuracy)).getText().toString());
        row.findViewById(R.id.message_map).performClick();
        // The map click starts an intent outside the app whose data is a geo URI with the
        // coordinates in its q parameter.
        assertEquals("geo:0,0?q=52.5,13.4", device.settle().outside().getData().toString());
        device.back();
        // The message's locationId keys the location record in the core, which holds latitude,
        // longitude and accuracy as sent.
        JSONObject sent = core.get("location", ((Message2) messages.getAdapter().getItem(last)).locationId);
        assertEquals("52.5 13.4 20", sent.getString("latitude") + " " + sent.getString("longitude") + " " + sent.getString("accuracy"));

        // With location disabled, the second request and fix must add no row, so the count stays
        // at last plus one.
        location.setLocationEnabled(false);
        shadowOf(chat).clickMenuItem(R.id.conversation_menu_share_location);
        device.settle();
        location.simulateLocation(fix(48.1, 11.6, 5));
        device.settle();
        assertEquals(last + 1, messages.getAdapter().getCount());
        assertFalse(chat.isLoadingMessages);
    }

    /**
     * Builds a GPS Location with the given coordinates and accuracy, stamped with the current
     * time.
     */
    private static Location fix(double latitude, double longitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
