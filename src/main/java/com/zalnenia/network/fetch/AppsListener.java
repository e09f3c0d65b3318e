/*
 * Receives the parsed collection list from the apps fetch, which is an empty list on every failure
 * path.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.payment.model.VirtualGoodCollection;

import java.util.List;

public interface AppsListener {
    void onAppsLoaded(List<VirtualGoodCollection> list);
}
