package com.zalnenia.util;

import java.util.List;
import java.util.Map;

/**
 * The result of HttpLoader.load, on the main thread.
 */
public interface HttpCallback {
    void onResponse(byte[] body, Map<String, List<String>> headers);

    void onError(Exception e);
}
