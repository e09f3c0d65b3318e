/*
 * Shows a group's passphrase screen. onCreate fetches the group manager, inflates the layout,
 * wires the copy button to a CopyClickListener, puts a custom title in the action bar, turns off
 * the footer overflow and installs a PassphraseFooterListener. The PassphraseObserver is active
 * only between onResume and onPause.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.FooterActionBar;

public class GroupPassphraseActivity extends BaseActivity {
	protected GroupManager groupManager;
	/**
	 * Package-private, so helper classes in this package can reach the text view; it is set only
	 * once onCreate has run.
	 */
	TextView passphraseText;
	private Button copyButton;
	/**
	 * Built while the activity is constructed, before any view exists, so it can only rely on
	 * views once onCreate has run.
	 */
	private final View.OnClickListener copyClickListener = new CopyClickListener(this);
	private final AbstractSystemNotification passphraseObserver = new PassphraseObserver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		groupManager = Alaska.getGroupManager();

		setContentView(R.layout.activity_group_passphrase);

		passphraseText = (TextView) findViewById(R.id.group_passphrase);
		copyButton = (Button) findViewById(R.id.group_passphrase_copy);
		copyButton.setOnClickListener(copyClickListener);
		
		ActionBar actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.view_actionbar_title);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		((TextView) this.getActionBar().getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.group_passphrase);

		FooterActionBar footerBar = (FooterActionBar) findViewById( R.id.footer_action_bar );
		footerBar.setOverflowEnabled( false );
		footerBar.setFooterActionBarListener( new PassphraseFooterListener(this) );
	}

	@Override
	protected void onPause() {
		// Deactivated before super.onPause so the observer is already off when the activity leaves
		// the foreground.
		this.passphraseObserver.deactivate();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.passphraseObserver.activate();
	}
}
