/*
 * Runs a full list refresh, clearing refreshPending first so a later type mismatch can schedule
 * another.
 */
package com.zalnenia.ui.ephemeral;

final class RefreshTask implements Runnable {
	final MessageAdapter adapter;

	RefreshTask(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		this.adapter.refreshPending = false;
		this.adapter.notifyDataSetChanged();
	}

}  // RefreshTask
