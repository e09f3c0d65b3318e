/*
 * Shows a PIN and a QR code and lets the user share or copy the PIN and scan codes. onCreate reads
 * EXTRA_CHANNEL_URI to choose between a channel's PIN and the user's own, builds the header, a
 * two-item footer and the copy-or-share popup, and registers an observer on qrContent that redraws
 * the image and a request listener on the group manager. A code returned by the scanner is stored
 * in qrContent and a group-create action is started; the groups service's "qrCode" answer then
 * closes the join progress and opens the group's lobby. onDestroy removes both listeners.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.groups.GroupManagerImpl;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Listener;
import com.zalnenia.observable.Monitor;
import com.zalnenia.observable.Observer;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.HeaderButtonActionBar;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.StringUtils;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Shows the user's PIN (or, with EXTRA_CHANNEL_URI, a channel's PIN) as a QR code. The footer
 * offers copying or sharing the PIN, and the scanner.
 */
public class ShowBarCodeActivity extends BaseActivity {
    public static final String EXTRA_CHANNEL_URI = "channelUri";
    /**
     * One generator serves every createSecret call.
     */
    private static final SecureRandom random = new SecureRandom();

    final BbmdsModel contactStore = Alaska.getBbmdsModel();
    /** The channel whose PIN is shown; empty for the user's own PIN. */
    String userId = "";
    /**
     * True only when a non-empty channel URI came with the intent.
     */
    boolean isChannel;
    Listener<String> channelPin;
    /**
     * Computes the model's local PIN; showUserView reads it through get.
     */
    final Listener<String> userPin = new Listener<String>() {
        @Override
        protected String compute() {
            return contactStore.getLocalPin();
        }
    };
    final ObservableImage<String> codeHolder = new ObservableImage<>("");
    /**
     * Holds the text drawn as the QR code; showCode is reached through contentObserver.
     */
    final ObservableImage<String> qrContent = new ObservableImage<>("");
    AlertDialog popup;
    /** The progress of joining a scanned group code, while it is shown. */
    ProgressDialog joining;
    private TextView titleView;
    private TextView pinView;
    private ImageView codeView;
    private final AbstractSystemNotification shareAction = new BarCodeShareAction(this);
    private final Observer contentObserver = new Observer() {
        @Override
        public void onChanged() {
            showCode();
        }
    };
    /** The groups service's answer to the scanned code: the progress closes and the joined group's lobby opens. */
    private final PartnerRequest joinAnswer = new PartnerRequest() {
        @Override
        public void onMessage(ProtocolMessage message) {
            // The lobby opens only while the join progress is still on screen, so an answer
            // arriving after the user cancelled it is ignored.
            if (message.type.equals("qrCode") && message.data.has("groupUri") && joining != null && joining.isShowing()) {
                joining.dismiss();
                startActivity(new Intent(ShowBarCodeActivity.this, GroupLobbyActivity.class).putExtra("groupUri", message.data.optString("groupUri")));
            }
        }

        @Override
        public void onReset() {
        }
    };

    static void showChannelView(ShowBarCodeActivity activity) {
        activity.titleView.setText(R.string.barcode_channel_title);
        // Upper-casing with Locale.US keeps a letter like 'i' from taking a locale-specific
        // capital form, e.g. "2a1f" shows as "2A1F".
        activity.pinView.setText(activity.channelPin.get().toUpperCase(Locale.US));
    }

    static void showUserView(ShowBarCodeActivity activity) {
        activity.titleView.setText(R.string.barcode_user_title);
        activity.pinView.setText(activity.userPin.get().toUpperCase(Locale.US));
    }

    /** A scanned code is being joined: a progress the user may cancel. */
    static void showGroupProgress(ShowBarCodeActivity activity) {
        // Indeterminate and cancelable, so back dismisses it, after which joinAnswer no longer
        // opens the lobby.
        activity.joining = ProgressDialog.show(activity, null, activity.getString(R.string.barcode_joining_group), true, true);
    }

    /** A fresh random secret, eight hex digits. */
    static String createSecret() {
        // %x prints the int as unsigned hex padded to eight digits, so negative values also fit:
        // 255 gives "000000ff", -1 gives "ffffffff".
        return String.format(Locale.US, "%08x", random.nextInt());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_barcode);
        String channel = getIntent().getStringExtra(EXTRA_CHANNEL_URI);
        // A missing extra leaves userId empty, which makes isChannel false and selects the user's
        // own PIN.
        userId = channel == null ? "" : channel;
        isChannel = !StringUtils.isEmpty(userId);
        channelPin = new BarCodePinListener(this);
        titleView = (TextView) findViewById(R.id.barcode_title);
        pinView = (TextView) findViewById(R.id.barcode_pin);
        codeView = (ImageView) findViewById(R.id.barcode_image);
        HeaderButtonActionBar header = new HeaderButtonActionBar(this, getString(R.string.barcode_header), getString(R.string.cancel_narrowbutton));
        header.setNegativeButtonOnClickListener(new BarCodeNegativeClickListener(this));
        getActionBar().setCustomView(header);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        FooterActionBar footer = (FooterActionBar) findViewById(R.id.footer_action_bar);
        footer.addItem(new ActionBarItem(this, R.drawable.ic_barcode_share, R.string.barcode_share), 0);
        footer.addItem(new ActionBarItem(this, R.drawable.ic_barcode_scan, R.string.barcode_scan), 1);
        footer.setOverflowEnabled(false);
        footer.setFooterActionBarListener(new BarCodeFooterListener(this));
        // Popup item 0 copies the PIN through a PinCopyMonitor; any other item sends the PIN
        // view's text as plain text through a share chooser.
        popup = new AlertDialog.Builder(this).setItems(R.array.barcode_popup_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    new PinCopyMonitor(ShowBarCodeActivity.this).activate();
                } else {
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, pinView.getText().toString()), getString(R.string.barcode_share)));
                }
            }
        }).create();
        findViewById(R.id.barcode_capture_switch).setOnClickListener(new CaptureSwitchClickListener(this));
        // Paired with removeObserver in onDestroy, as the group-manager listener added next is
        // paired with its removal there.
        qrContent.addObserver(contentObserver);
        ((GroupManagerImpl) Alaska.getGroupManager()).listeners.add(joinAnswer);
    }

    /** The scanner's answer (request 0): a scanned code is sent to the groups service. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner request 0, finished OK, with a non-empty SCAN_RESULT goes on; a cancelled
        // or empty scan changes nothing.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null && !StringUtils.isEmpty(data.getStringExtra("SCAN_RESULT"))) {
            // The scanned text replaces the content drawn as the code.
            qrContent.set(data.getStringExtra("SCAN_RESULT"));
            Monitor.start(new GroupCreateAction(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Active only while the screen is in the foreground; onPause deactivates it and onDestroy
        // disposes it.
        shareAction.activate();
    }

    @Override
    protected void onPause() {
        shareAction.deactivate();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        qrContent.removeObserver(contentObserver);
        ((GroupManagerImpl) Alaska.getGroupManager()).listeners.remove(joinAnswer);
        shareAction.dispose();
        super.onDestroy();
    }

    /** Draws qrContent as a QR code, black on white. */
    private void showCode() {
        String content = qrContent.get();
        // Empty content clears the image instead of being encoded.
        if (StringUtils.isEmpty(content)) {
            codeView.setImageDrawable(null);
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.barcode_size);
        try {
            // The writer fits the code into a square size pixels wide, size being the barcode_size
            // dimension.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Pixels are row-major: with size 300, matrix cell (x=5, y=2) lands at index
                    // 2*300+5 = 605, black when the cell is set.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            codeView.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            // On an encoding failure the error is logged and the previous image stays.
            Logger.error(e);
        }
    }
}
