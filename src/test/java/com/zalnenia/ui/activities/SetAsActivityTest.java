/*
 * Gives SetAsActivity the path of a temporary 40x40 PNG and expects three options. Option 1 starts
 * the contacts picker for a result. Option 0 starts a crop of the picture once a crop activity is
 * registered with the package manager. Returning RESULT_OK with a 20x20 bitmap in "data" sets the
 * user's avatarHash, and the avatar record under that hash holds the picture's path. The screen
 * then finishes. NATIVE graphics mode makes the Bitmap creation and PNG compression run on real
 * graphics code.
 */
package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetAsActivityTest {
    @Test
    public void pictureBecomesTheProfilePictureOrAContactsPhoto() throws Exception {
        BbmCore core = BbmPlatformService.getInstance().core;
        String self = "bbmpim://user/self" + System.nanoTime();
        // The local URI and its user record must exist before the avatar can be stored under that
        // user.
        core.deliver("global", new JSONObject().put("name", "localUri").put("value", self));
        core.deliver("user", new JSONObject().put("uri", self));
        SettingsActivityTest.idle();
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent().putExtra("extra_image_path", picture.getPath());
        SetAsActivity activity = Robolectric.buildActivity(SetAsActivity.class, start).setup().get();
        ListView options = (ListView) activity.findViewById(R.id.activity_set_as_list);
        assertEquals(3, activity.adapter.getCount());

        // Position 1 with row id 2 is the contact photo option; its request targets the contacts
        // content URI.
        options.performItemClick(null, 1, 2);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        ComponentName cropper = new ComponentName("crop.app", "crop.app.Crop");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter crops = new IntentFilter("com.android.camera.action.CROP");
        crops.addCategory(Intent.CATEGORY_DEFAULT);
        crops.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cropper, crops);
        // Position 0 with row id 1 sets the profile picture; the crop request carries the picture
        // file's path as its data.
        options.performItemClick(null, 0, 1);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(picture.getPath(), crop.getData().getPath());
        // -1 is Activity.RESULT_OK. The cropped bitmap travels under the "data" extra.
        shadowOf(activity).receiveResult(crop, -1,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        SettingsActivityTest.idle();
        // The avatar record's key is the user URI and the new hash joined by "|".
        String hash = core.get("user", self).getString("avatarHash");
        assertEquals(picture.getPath(), core.get("avatar", self + "|" + hash).getString("path"));
        assertTrue(activity.isFinishing());
    }
}
