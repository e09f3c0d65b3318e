package com.zalnenia.ui.activities;

import android.view.View;

/**
 * The result view's cancel (or OK): ends the carrier-billing purchase with its result.
 */
final class PurchaseCancelClickListener implements View.OnClickListener {
    final CarrierBillingActivity activity;

    PurchaseCancelClickListener(CarrierBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishPurchase();
    }
}
