/*
 * Opens ShowGroupBarCodeActivity for the lobby's group.
 */
package com.zalnenia.ui.activities;

import android.content.Intent;

/** Invites by showing the group's invite QR code. */
final class InviteByBarcodeAction implements Runnable {
    private final GroupLobbyActivity activity;

    InviteByBarcodeAction(GroupLobbyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, ShowGroupBarCodeActivity.class);
        // The barcode screen gets the lobby's groupUri as its "groupUri" extra.
        intent.putExtra("groupUri", activity.groupUri);
        activity.startActivity(intent);
    }
}
