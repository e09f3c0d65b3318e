package com.zalnenia.ui.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalnenia.R;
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
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private static Uri picture(Context context, int width) throws Exception {
        File file = new File(context.getCacheDir(), "picked" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void pick(ChangeBackgroundActivity activity, int preview, Intent result) {
        activity.findViewById(preview).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, -1, result);
        idle();
    }

    @Test
    public void pickedBackgroundsShowInThePreviewAndTheViewsThatShowThem() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ImageView chat = (ImageView) LayoutInflater.from(settings).inflate(R.layout.view_chat_background, null);
        ChangeBackgroundActivity activity = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        pick(activity, R.id.chat_bg, new Intent().setData(picture(activity, 7)));
        assertEquals(7, width((ImageView) activity.findViewById(R.id.chat_bg)));
        assertEquals(7, width(chat));
        pick(activity, R.id.general_bg, new Intent().setData(picture(activity, 9)));
        assertEquals(9, width((ImageView) settings.findViewById(R.id.general)));

        pick(activity, R.id.actionbar_bg, new Intent().setData(picture(activity, 5)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(activity).receiveResult(crop, -1, new Intent().putExtra("data", Bitmap.createBitmap(96, 15, Bitmap.Config.ARGB_8888)));
        ActionBarBackground actionBar = new ActionBarBackground(settings,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@id/actionbar").build());
        assertEquals(96, width(actionBar));
        ChangeBackgroundActivity again = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        assertEquals(96, width((ImageView) again.findViewById(R.id.actionbar_bg)));
        assertEquals(7, width((ImageView) again.findViewById(R.id.chat_bg)));
    }

    @Test
    public void customBackgroundSwitchShowsTheLayerAndDisablesTheChangeButton() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View layer = settings.findViewById(R.id.customBg);
        View change = settings.findViewById(R.id.ch_background);
        View toggle = settings.findViewById(R.id.custom_bg_button);
        assertTrue(toggle.isSelected());
        toggle.performClick();
        idle();
        assertFalse(toggle.isSelected());
        assertEquals(View.GONE, layer.getVisibility());
        assertTrue(change.isEnabled());
        toggle.performClick();
        idle();
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertFalse(change.isEnabled());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.customBg).getVisibility());
        assertFalse(again.findViewById(R.id.ch_background).isEnabled());
    }
}
