/*
 * Finishes the store fetch after UrlBuildingTask has built the request URL. A null URL reports
 * null to the listener right away; otherwise the loader fetches the URL and StoreResponseHandler
 * handles the reply.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.util.HttpLoader;

import java.net.URL;

final class FetchTask extends UrlBuildingTask {
	final HttpLoader httpClient;
	final AttributionCallback listener;

	FetchTask(final HttpLoader httpClient, final AttributionCallback listener) {
		this.httpClient = httpClient;
		this.listener = listener;
	}
	
	@Override protected final void onPostExecute(final Object result) {
		final URL url = (URL) result;
		if (url == null) {
			if (listener != null) {
				listener.onResult(null);
			}
		}
		else {
			httpClient.load(url, new StoreResponseHandler(listener));
		}
	}
}
