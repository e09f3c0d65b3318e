/*
 * Robolectric tests for custom backgrounds: pictures picked for the chat, slide, general and
 * action bar slots must show on the screens that use them, and a settings switch shows a custom
 * layer while disabling the change button. The first test drives the app through a Device helper
 * and answers each gallery request with a freshly written PNG whose width marks the slot it went
 * to, so each later check only reads a bitmap width. NATIVE graphics mode makes bitmaps really
 * encode and decode, so they keep their sizes.
 */
package com.zalnenia.ui.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Device;
import com.zalnenia.R;
import com.zalnenia.ui.activities.ConversationActivity;
import com.zalnenia.ui.activities.MainActivity;
import com.zalnenia.ui.activities.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeBackgroundTest {
    /**
     * The shared core is used here only to deliver the message that creates a chat.
     */
    private final BbmCore core = BbmPlatformService.getInstance().core;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int width(View view) {
        // Works only on an ImageView holding a BitmapDrawable; any other view or drawable throws
        // ClassCastException and fails the test.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth();
    }

    /** Taps the preview, and the gallery answers with a picture of that width. */
    private static void pick(Device device, int preview, int width) throws Exception {
        // The click on the preview starts the pick; the result is answered below.
        device.top().findViewById(preview).performClick();
        // The width goes into the name, so each pick writes its own file in the app's cache
        // directory.
        File file = new File(device.app.getCacheDir(), "picked" + width + ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, 3, Bitmap.Config.ARGB_8888);
        // Width 7 gives 7 × 0x1F2F3F = 0xDA4AB9; widths large enough to carry past 24 bits still
        // stay opaque because the OR sets the top byte. Only the width is asserted.
        bitmap.eraseColor(0xFF000000 | width * 0x1F2F3F);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // -1 is Activity.RESULT_OK; the picked file's uri is sent as the result's data.
        device.settle().answer(-1, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void pickedBackgroundsShowOnTheirScreens() throws Exception {
        // The nanosecond suffix keeps the account and user uris distinct from those of other tests
        // in the same process.
        String n = Long.toString(System.nanoTime());
        Device device = Device.signedIn("bg" + n);
        MainActivity main = device.top(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.main_menu_settings);
        SettingsActivity settings = device.settle().top(SettingsActivity.class);
        settings.findViewById(R.id.ch_background).performClick();
        device.settle().top(ChangeBackgroundActivity.class);
        pick(device, R.id.chat_bg, 7);
        pick(device, R.id.slide_bg, 8);
        pick(device, R.id.general_bg, 9);
        // The action bar pick does not finish on its own: a crop request must follow, and the
        // crop's answer decides what is shown.
        pick(device, R.id.actionbar_bg, 5);
        assertEquals("com.android.camera.action.CROP", device.outside().getAction());
        // A 96 × 15 bitmap in the data extra; the later checks see width 96, not the picked 5, so
        // the cropped bitmap is what gets used.
        Bitmap cropped = Bitmap.createBitmap(96, 15, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF8E24AA);
        device.answer(-1, new Intent().putExtra("data", cropped));
        // The general slot's width 9 shows in the settings screen's own preview.
        assertEquals(9, width(settings.findViewById(R.id.general)));

        // Two backs lead from the change screen through settings to the main screen.
        device.back().back();
        shadowOf(main).clickMenuItem(R.id.main_menu_open);
        device.settle();
        // Width 8 from the slide pick and 96 from the crop show on the main screen.
        assertEquals(8, width(main.findViewById(R.id.slide)));
        assertEquals(96, width(main.findViewById(R.id.actionbar)));
        shadowOf(main).clickMenuItem(R.id.main_menu_open);
        // A message from a new user creates a chat, which the list then shows in its first row.
        core.deliverMessage("bbmpim://user/ann" + n, "Hi");
        device.settle();
        ListView chats = (ListView) main.findViewById(R.id.chatslist);
        // Clicks the first row the way a user tap would, with its view, position and id.
        chats.performItemClick(chats.getChildAt(0), 0, chats.getItemIdAtPosition(0));
        ConversationActivity chat = device.settle().top(ConversationActivity.class);
        // The chat screen uses the chat pick (7) and the same cropped action bar (96).
        assertEquals(7, width(chat.findViewById(R.id.chat)));
        assertEquals(96, width(chat.findViewById(R.id.actionbar)));
    }

    @Test
    public void customBackgroundSwitchShowsTheLayerAndDisablesTheChangeButton() {
        // Built directly, without a signed-in device, because only the settings switch is under
        // test.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View layer = settings.findViewById(R.id.customBg);
        View change = settings.findViewById(R.id.ch_background);
        View toggle = settings.findViewById(R.id.custom_bg_button);
        assertFalse(toggle.isSelected());
        assertEquals(View.GONE, layer.getVisibility());
        assertTrue(change.isEnabled());
        toggle.performClick();
        idle();
        assertTrue(toggle.isSelected());
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertFalse(change.isEnabled());
        // A second settings screen built after the toggle shows the same state, so the choice
        // outlasts the screen that made it.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.customBg).getVisibility());
        assertFalse(again.findViewById(R.id.ch_background).isEnabled());
        // A second click reverses all three effects on the first screen.
        toggle.performClick();
        idle();
        assertFalse(toggle.isSelected());
        assertEquals(View.GONE, layer.getVisibility());
        assertTrue(change.isEnabled());
    }
}
