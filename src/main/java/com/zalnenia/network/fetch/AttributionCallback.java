package com.zalnenia.network.fetch;

import com.zalnenia.network.model.AttributionResult;

/**
 * Receives the attribution outcome as one AttributionResult.
 */
public interface AttributionCallback {
    void onResult(AttributionResult attributionResult);
}
