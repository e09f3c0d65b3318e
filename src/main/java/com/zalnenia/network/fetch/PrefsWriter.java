/*
 * Runnable that writes two long values into the given SharedPreferences through one editor, so
 * that savePrefs can hand the write to the task executor instead of doing it on the caller's
 * thread.
 */
package com.zalnenia.network.fetch;

import android.content.SharedPreferences;

final class PrefsWriter implements Runnable {

	  final SharedPreferences preferences;
	  final String firstKey;
	  final long firstValue;
	  final String secondKey;
	  final long secondValue;

	  PrefsWriter(final SharedPreferences preferences, final String firstKey, final long firstValue, final String secondKey, final long secondValue) {
	    this.preferences = preferences;
	    this.firstKey = firstKey;
	    this.firstValue = firstValue;
	    this.secondKey = secondKey;
	    this.secondValue = secondValue;
	  }

    @Override public final void run() {
      final SharedPreferences.Editor edit = preferences.edit();
      edit.putLong(firstKey, firstValue);
      edit.putLong(secondKey, secondValue);
      // apply updates the in-memory preferences at once and persists them asynchronously, so both
      // longs land together in one commit.
      edit.apply();
    }
	}
