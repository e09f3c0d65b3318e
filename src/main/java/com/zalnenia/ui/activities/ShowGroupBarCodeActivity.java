/*
 * Shows a group invite code as a QR image with the code as text beneath it. onCreate builds the
 * custom header and the capture switch, registers a ShowGroupQrRequest listener with the group
 * manager, and then sends a request for this group; the listener handles the reply. The listener
 * is kept in qrListener so that onDestroy removes the very object that was added, and the
 * manager's listener list stops holding this activity.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.GroupManagerImpl;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.ui.HeaderButtonActionBar;

/**
 * Shows a group's invite QR code ("groupUri"): the code is asked of the groups service, whose
 * reply ShowGroupQrRequest shows. The capture switch opens the scanner for a group invite.
 */
public class ShowGroupBarCodeActivity extends BaseActivity {
    String groupId;
    PartnerRequest qrListener;

    /** Draws the code as a QR image, with the code beneath it. */
    static void showQrCode(ShowGroupBarCodeActivity activity, String qrcode) {
        // The image is square, size by size pixels from one dimension resource, so the matrix and
        // the bitmap match pixel for pixel: a size of 300 means 90,000 setPixel calls.
        int size = activity.getResources().getDimensionPixelSize(R.dimen.group_qr_size);
        try {
            // If encoding throws, no image is set and only the error is logged, but the code text
            // below is still filled in.
            BitMatrix matrix = new QRCodeWriter().encode(qrcode, BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // A set module becomes opaque black and a clear one opaque white; RGB_565
                    // keeps no alpha, so the full alpha byte only makes the colour valid.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            ((ImageView) activity.findViewById(R.id.group_qr_image)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            Logger.error(e);
        }
        ((TextView) activity.findViewById(R.id.group_qr_text)).setText(qrcode);
    }

    public ShowGroupBarCodeActivity() {
        super(GroupLobbyActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_group_barcode);
        groupId = groupUri;
        HeaderButtonActionBar header = new HeaderButtonActionBar(this, getString(R.string.invite_menu_invite_barcode),
                getString(R.string.cancel_narrowbutton));
        header.setNegativeButtonOnClickListener(new GroupBarCodeNegativeClickListener(this));
        getActionBar().setCustomView(header, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        // Passing only DISPLAY_SHOW_CUSTOM replaces all display flags, so the bar shows the header
        // view alone, without title or home.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        findViewById(R.id.group_qr_capture_switch).setOnClickListener(new GroupCaptureSwitchListener(this));
        GroupManagerImpl manager = (GroupManagerImpl) Alaska.getGroupManager();
        // The listener is added before the request is sent, so the reply finds it registered
        // however soon it arrives.
        qrListener = new ShowGroupQrRequest(this, (byte) 0);
        manager.listeners.add(qrListener);
        manager.send(GroupJsonBuilder.create(true).setGroupUri(groupId));
    }

    @Override
    protected void onDestroy() {
        ((GroupManagerImpl) Alaska.getGroupManager()).listeners.remove(qrListener);
        super.onDestroy();
    }
}
