package com.zalnenia.ui.chatlist;

import android.app.Activity;
import android.view.View;

import com.zalnenia.R;
import com.zalnenia.network.fetch.ConfigListener;
import com.zalnenia.payment.model.StoreItem;
import com.zalnenia.util.Toaster;

/**
 * Callback for the item lookup
 * of a specific {@link AppDetailFragment}.
 */
final class ResultListener implements ConfigListener {
	
	/** The hosting fragment for this listener. */
	final AppDetailFragment fragment;
	
	/**
	 * @param fragment - the hosting fragment for this listener.
	 */
	ResultListener(AppDetailFragment fragment) {
		this.fragment = fragment;
	}

	
	/** {@inheritDoc} */
	@Override
	public final void onSuccess(StoreItem account) {
		// The loading view is hidden first in every path. A null item shows the error view instead
		// of the item.
		fragment.loadingContainer.setVisibility(View.GONE);
		if (account == null) {
			fragment.errorView.setVisibility(View.VISIBLE);
			return;
		}
		
		AppDetailFragment.showApp(fragment, account);
	}
	
	
	/** {@inheritDoc} */
	@Override
	public final void onError(int error) {
		// Error 1 shows an invalid-app-id toast and closes the activity; getActivity is null once
		// the fragment is detached. Other codes show the error view.
		fragment.loadingContainer.setVisibility(View.GONE);
		switch(error) {
			case 1:
				Toaster.show(fragment.context, fragment.context.getString(R.string.app_store_invalid_app_id));
				Activity activity = fragment.getActivity();
				if (activity != null) {
					activity.finish();
				}
				break;
			default:
				fragment.errorView.setVisibility(View.VISIBLE);
				break;
		}
	}
}
