/*
 * Public entry point that starts a FetchTask to build the store URL, download the store home and
 * parse it.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.util.HttpLoader;

public class StoreFetcher extends ServerRequestBase {
	static final String TAG = StoreFetcher.class.getSimpleName();

	public static void fetch(final HttpLoader httpClient, final AttributionCallback listener) {
	  new FetchTask(httpClient, listener).execute();
	}
}
