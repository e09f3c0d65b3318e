/*
 * Receives either a parsed StoreItem or an integer error code, 0 or 1, from the config fetch.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.payment.model.StoreItem;

public interface ConfigListener {
    void onError(int i);

    void onSuccess(StoreItem storeItem);
}
