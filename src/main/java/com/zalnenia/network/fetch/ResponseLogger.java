/*
 * HTTP callback used by AttributionTask that only logs. Errors are logged through their toString,
 * and a non-null body is read as a string and logged at debug level under AttributionLoader's
 * class.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.Logger;
import com.zalnenia.util.HttpCallback;
import com.zalnenia.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

final class ResponseLogger implements HttpCallback {
    ResponseLogger() {
    }

    @Override
    public final void onError(Exception e) {
        Logger.error(e.toString());
    }

    @Override
    public final void onResponse(byte[] incomingData, Map<String, List<String>> headerFields) {
        if (incomingData != null) {
            Logger.debug("data :: " + StreamUtil.readString(new ByteArrayInputStream(incomingData)), AttributionLoader.class);
        }
    }
}
