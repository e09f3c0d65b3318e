/*
 * One-shot handler for the group manager's QR code reply. On a message it removes the activity's
 * qrListener from GroupManagerImpl's listeners, logs the payload, and passes the JSON "qrcode"
 * string to ShowGroupBarCodeActivity.showQrCode. A reply without that key is only logged as an
 * error, and onReset does nothing.
 */
package com.zalnenia.ui.activities;

import android.util.Log;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.groups.GroupManagerImpl;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;

import org.json.JSONException;
import org.json.JSONObject;

final class ShowGroupQrRequest implements PartnerRequest {
    final ShowGroupBarCodeActivity activity;

    /**
     * The byte parameter is ignored; this constructor only delegates to the private one.
     */
    ShowGroupQrRequest(ShowGroupBarCodeActivity showGroupBarCodeActivity, byte b) {
        this(showGroupBarCodeActivity);
    }

    private ShowGroupQrRequest(ShowGroupBarCodeActivity showGroupBarCodeActivity) {
        this.activity = showGroupBarCodeActivity;
    }

    @Override
    public final void onMessage(ProtocolMessage option) {
        // one-shot: stop listening once the reply has arrived
        ((GroupManagerImpl) Alaska.getGroupManager()).listeners.remove(this.activity.qrListener);
        Log.i("ShowGroupBarCode", "=> Message: " + option.data.toString());
        JSONObject jsonObject = option.data;
        try {
            Log.i("ShowGroupBarCode", "=> QRCode: " + jsonObject.getString("qrcode"));
            ShowGroupBarCodeActivity.showQrCode(this.activity, jsonObject.getString("qrcode"));
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    @Override
    public final void onReset() {
    }
}
