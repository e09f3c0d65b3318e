/*
 * Builds the goods-store request URL from the configured base URL plus the common query parameters
 * as the task's doInBackground result. A malformed URL is logged and yields null, which
 * FetchTask's onPostExecute treats as failure.
 */
package com.zalnenia.network.fetch;

import android.net.Uri;

import com.zalnenia.Logger;
import com.zalnenia.payment.urls.UrlConfig;
import com.zalnenia.util.BackgroundTask;

import java.net.MalformedURLException;
import java.net.URL;

class UrlBuildingTask extends BackgroundTask {

	@Override protected final Object doInBackground(final Object... params) {
		return buildUrl();
	}

	private static URL buildUrl() {
		final Uri.Builder builder = Uri.parse(UrlConfig.getGoodsUrl()).buildUpon();
		ServerRequestBase.appendCommonParams(builder);
		URL url = null;
		try {
			url = new URL(builder.build().toString());
		}
		catch (final MalformedURLException e) {
			Logger.error(e);
		}
		
		return url;
	}
}
