package com.zalnenia.ui.activities;

import android.view.View;

/**
 * After a failed carrier payment: pay in the app store instead (result 1000).
 */
final class PurchaseContinueClickListener implements View.OnClickListener {
    final CarrierBillingActivity activity;

    PurchaseContinueClickListener(CarrierBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CarrierBillingActivity.finishWithResult(activity);
    }
}
