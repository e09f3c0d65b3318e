/*
 * Tests for the avatar dialog that MainActivity shows on first start. The first test signs in a
 * user with no avatar through the core and picks a gallery picture through the dialog. It feeds
 * back a file uri as the picker's result and checks that the core stores that path under the
 * avatar key. It then checks that a second start shows no new dialog. The second test signs in
 * with the Device helper and takes the camera path instead. It writes bytes where the camera
 * would, answers the capture and checks that the stored avatar file holds those bytes.
 */
package com.zalnenia.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.Device;
import com.zalnenia.R;
import com.zalnenia.ui.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstTimeAvatarDialogTest {
    @Test
    public void firstStartOffersTheAvatarOnceAndTheGalleryPictureBecomesIt() throws Exception {
        BbmCore core = BbmPlatformService.getInstance().core;
        String self = "bbmpim://user/self" + System.nanoTime();
        // The user is delivered with only a uri; localUri marks that user as the one signed in.
        core.deliver("global", new JSONObject().put("name", "localUri").put("value", self));
        core.deliver("user", new JSONObject().put("uri", self));
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirstTimeAvatarDialog dialog = (FirstTimeAvatarDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_gallery).performClick();
        // Tapping gallery closes the dialog before the picker intent is checked.
        assertFalse(dialog.isShowing());
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult hands the picker's result back to the activity, as if a picture at that
        // file uri had been chosen.
        shadowOf(main).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/me.jpg")));
        shadowOf(Looper.getMainLooper()).idle();
        String hash = core.get("user", self).getString("avatarHash");
        // Avatars are keyed by the user uri and the avatar hash joined with "|", and the path is
        // stored without its file scheme.
        assertEquals("/sdcard/me.jpg", core.get("avatar", self + "|" + hash).getString("path"));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The latest dialog is still the first one, so the second start offered none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /** From the start: the camera's picture (an image row the camera wrote) becomes the avatar, by its file. */
    @Test
    public void theCameraPictureBecomesTheAvatarByItsFile() throws Exception {
        Device device = Device.signedIn("camera" + System.nanoTime());
        MainActivity main = device.top(MainActivity.class);
        // Searches every dialog shown for a showing FirstTimeAvatarDialog; get() throws if there
        // is none.
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FirstTimeAvatarDialog && d.isShowing()).findFirst().get()
                .findViewById(R.id.button_camera).performClick();
        device.settle();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, device.outside().getAction());
        // Writes "shot" to the uri the activity prepared for the camera, as the camera app would.
        try (java.io.OutputStream shot = main.getContentResolver().openOutputStream(main.cameraImageUri)) {
            shot.write("shot".getBytes());
        }
        device.answer(MainActivity.RESULT_OK, null);
        BbmCore core = BbmPlatformService.getInstance().core;
        String self = core.localUri();
        String path = core.get("avatar", self + "|" + core.get("user", self).getString("avatarHash")).getString("path");
        // The stored avatar's file holds exactly the bytes written, so the avatar is taken from
        // the camera's file.
        assertEquals("shot", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path))));
    }
}
