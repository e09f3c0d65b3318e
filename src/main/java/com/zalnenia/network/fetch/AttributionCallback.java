package com.zalnenia.network.fetch;

import com.zalnenia.payment.model.StoreHome;

/**
 * Receives the store home page as one StoreHome, or null when it could not be had.
 */
public interface AttributionCallback {
    void onResult(StoreHome attributionResult);
}
