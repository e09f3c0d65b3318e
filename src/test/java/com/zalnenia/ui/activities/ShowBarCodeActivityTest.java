/*
 * Checks that the PIN screen shows the local PIN in upper case, draws a QR code that ZXing can
 * read back, and copies the PIN through its popup menu. Native graphics mode makes the bitmap hold
 * real pixels, so decoding works.
 */
package com.zalnenia.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowBarCodeActivityTest {
    @Test
    public void pinShowsAsAQrCodeAndIsCopied() throws Exception {
        // localPin is delivered before the main screen is built, so the PIN screen has a value to
        // show.
        BbmPlatformService.getInstance().core.deliver("global", new JSONObject().put("name", "localPin").put("value", "2a7b9c1d"));
        SettingsActivityTest.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.main_menu_pin);
        // The intent recorded from the main menu click is replayed to build the PIN screen.
        ShowBarCodeActivity activity = Robolectric.buildActivity(ShowBarCodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        SettingsActivityTest.idle();
        assertEquals("2A7B9C1D", ((TextView) activity.findViewById(R.id.barcode_pin)).getText().toString());
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.barcode_image)).getDrawable()).getBitmap();
        // The pixels are copied into an ARGB int array for RGBLuminanceSource; HybridBinarizer
        // then turns them into the binary image QRCodeReader decodes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The encoded text is a fixed prefix, then the lower-case PIN, then the value held by
        // codeHolder, then the PIN again.
        assertEquals("bbm:2a7b9c1d" + activity.codeHolder.get() + "2a7b9c1d", text);

        // Item 0 of the popup copies the PIN, and the clipboard receives the upper-case form as
        // displayed.
        activity.popup.show();
        shadowOf(activity.popup).clickOnItem(0);
        SettingsActivityTest.idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2A7B9C1D", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
