/*
 * Holds the platform AccountManager obtained for a context, logging that context when it is
 * fetched.
 */
package com.zalnenia.account;

import android.accounts.AccountManager;
import android.content.Context;

import com.zalnenia.Logger;

public final class AccountManagerWrapper {
	public final AccountManager accountManager;

	public AccountManagerWrapper(Context context) {
		Logger.debug("AccountManager.get(" + context + ")");
		accountManager = AccountManager.get(context);
	}
}
