/*
 * Receives an image shared from another app through Intent.EXTRA_STREAM and lists the user's
 * groups so one can be chosen as the target. The URI comes from the launch intent, or from saved
 * state when the intent has none, and is saved again under the same key; without a URI the
 * activity finishes. A header bar offers select and cancel buttons, with cancel handled by
 * PictureShareCancelListener, and group clicks go to ContactClickListener. The adapter is released
 * in onDestroy.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.groups.GroupManager;
import com.zalnenia.setup.SetupActivityLifeCycleListener;
import com.zalnenia.ui.ActionBarItemsProvider;
import com.zalnenia.ui.HeaderButtonActionBar;
import com.zalnenia.ui.voice.CallVolumeController;
import com.zalnenia.util.Toaster;

public class GroupPictureShareActivity extends BaseActivity {

	ContactsAdapter contactsAdapter;
	Uri sharedImageUri;

	private final GroupManager groupManager = Alaska.getGroupManager();

	private ListView contactsList;

	public GroupPictureShareActivity() {
		// Lifecycle listeners are registered in the constructor so they are in place before
		// onCreate runs.
		this.addLifecycleListener(new ActionBarItemsProvider());
		this.addLifecycleListener(new CallVolumeController());
		this.addLifecycleListener(new SetupActivityLifeCycleListener(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_group_picture_share);

		final Intent launchIntent = getIntent();
		this.sharedImageUri = (Uri) launchIntent.getParcelableExtra(Intent.EXTRA_STREAM);

		// The intent's URI wins; saved state is used only when the intent carries none.
		if (this.sharedImageUri == null && savedInstanceState != null)
			this.sharedImageUri = savedInstanceState.getParcelable(Intent.EXTRA_STREAM);

		if (Toaster.finishUnless(this, this.sharedImageUri != null, "Image URI can not be null"))
			return;

		final HeaderButtonActionBar headerBar = new HeaderButtonActionBar(this, this.getResources().getString(R.string.select), this.getResources().getString(R.string.cancel_narrowbutton));
		headerBar.setNegativeButtonOnClickListener(new PictureShareCancelListener(this));

		final ActionBar actionBar = this.getActionBar();
		
		actionBar.setCustomView(headerBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		this.contactsList = (ListView) this.findViewById(R.id.contactslist);
		this.contactsAdapter = new ContactsAdapter(this, this.groupManager.getGroups());
		this.contactsList.setAdapter(this.contactsAdapter);
		this.contactsList.setOnItemClickListener(new ContactClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is null when onCreate finished early for a missing URI.
		if (this.contactsAdapter != null) {
			this.contactsAdapter.release();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle pictureUriCollection) {
		super.onSaveInstanceState( pictureUriCollection );
		// Uses the same key that onCreate reads from saved state.
		pictureUriCollection.putParcelable( Intent.EXTRA_STREAM, this.sharedImageUri );
	}
}
