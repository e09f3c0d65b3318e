/*
 * Callbacks reporting that an account became ready or failed with an error.
 */
package com.zalnenia.account;

import android.accounts.Account;

public interface AccountListener {
	void onAccountReady(Account target);
	void onAccountError(Account target, Throwable error);
}
