/*
 * Adds an account through Robolectric's shadow of the context's AccountManager, then checks that
 * the wrapper's own account manager returns exactly that account for its type.
 */
package com.zalnenia.account;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.zalnenia.Alaska;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerWrapperTest {
    @Test
    public void readsTheDeviceAccount() {
        Account account = new Account("me@example.org", "com.zalnenia");
        shadowOf(AccountManager.get(Alaska.getContext())).addAccount(account);
        // An exact array match, so any second account of this type on the device would fail it.
        assertArrayEquals(new Account[] {account},
                new AccountManagerWrapper(Alaska.getContext()).accountManager.getAccountsByType("com.zalnenia"));
    }
}
