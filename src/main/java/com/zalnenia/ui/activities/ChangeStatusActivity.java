/*
 * Lets the user add, edit, pick and delete custom status messages shown in a list. onCreate wires
 * a Done header button, an inline edit field capped at 256 characters, and a ListView whose
 * adapter reads the model's status list through StatusItemsSource. Each change is sent to the
 * model as a JSON list request on the "status" list (add, change or remove) through
 * model.dispatch, and then the adapter is refreshed. New text is rejected when it matches,
 * ignoring case, an existing row or the built-in available or busy label. The presence watcher
 * runs only between onResume and onPause.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.data.StatusItem;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.observable.Result;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.ActionBarItemsProvider;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.HeaderButtonActionBar;
import com.zalnenia.ui.InputFilters;
import com.zalnenia.ui.voice.CallVolumeController;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the list of past status messages and allows the editing of
 * them.
 *
 */
public class ChangeStatusActivity extends BaseActivity
{
	final ActionDispatcher model = Alaska.getBbmdsModel();
	EditText editText;
	ListView listView;
	Result<StatusItem> statusSource;
	StatusAdapter adapter;
	RelativeLayout newContainer;
	RelativeLayout rootLayout;
	FooterActionBar footerActionBar;
	
	/**
	 * submitStatus gives each new entry the id lastId + 1, for example 1 while lastId is still 0.
	 */
	long lastId = 0;
	/**
	 * -1 means no row is selected; deleteSelectedStatus removes whatever id this holds when it is
	 * called.
	 */
	long selectedId = -1;
	/**
	 * -1 means no edit is in progress; submitStatus(false) resets it to this value.
	 */
	long editingId = -1;
	
	ActionMode actionMode;
	private final AdapterView.OnItemLongClickListener itemLongClickListener = new StatusLongClickListener(this);
	
	private final View.OnClickListener rootClickListener = new StatusClickListener(this);
	
	private final View.OnKeyListener keyListener = new StatusKeyListener(this);
	
	private final View.OnFocusChangeListener focusListener = new StatusFocusListener(this);
	final com.zalnenia.ui.FooterListener footerListener = new StatusFooterListener(this);
	private final AbstractSystemNotification systemNotification = new StatusPresenceWatcher(this);
	final ActionMode.Callback actionModeCallback = new StatusActionModeCallback(this);

	/**
	 * Replaces the text of an existing status, unless the new text is blank or already present.
	 */
	static void updateStatus(ChangeStatusActivity activity, StatusItem item, String status)
	{
		long id = item.id;
		JSONObject updateData = new JSONObject();
		// The change is sent only for text that is new and not blank. For example, if "At work" is
		// already listed, "at WORK" is rejected, and "   " fails the trim check.
		if (!activity.containsStatus(status)) {
			List< JSONObject > changes = new LinkedList< JSONObject >();
			try
			{
				if (!TextUtils.isEmpty(status) && status.trim().length() > 0) {
					// JSONObject.put returns the same object, so the chain builds {id, status} in
					// one expression.
					changes.add(updateData.put("id", id).put("status", status));
					activity.model.dispatch( ConversationRequests.createListChange( changes, "status" ) );
				}
			}
			catch ( JSONException e )
			{
				e.printStackTrace();
			}
		}
		// The adapter is refreshed in every case, even when nothing was dispatched.
		activity.adapter.notifyDataSetChanged();
	}

	static boolean statusExists(ChangeStatusActivity activity, String status)
	{
		return activity.containsStatus(status);
	}

	static void submitStatusAndClose(ChangeStatusActivity activity)
	{
		activity.submitStatus(true);
	}

	static void submitStatusKeepOpen(ChangeStatusActivity activity)
	{
		activity.submitStatus(false);
	}

	static void deleteSelectedStatus(ChangeStatusActivity activity)
	{
		JSONObject removeData = new JSONObject();
		List< JSONObject > changes = new LinkedList< JSONObject >();
		try
		{
			// The removal is keyed by id alone; JSON failures are only logged, and then nothing is
			// dispatched.
			changes.add(removeData.put("id", activity.selectedId));
			activity.model.dispatch( ConversationRequests.listRemove( changes, "status" ) );
			activity.adapter.notifyDataSetChanged();
		}
		catch ( JSONException e )
		{
			Logger.error( e );
		}
	}

{
	// Instance initializer: both listeners are registered when the activity is constructed, before
	// any lifecycle method runs.
	addLifecycleListener(new ActionBarItemsProvider());
	addLifecycleListener(new CallVolumeController());
}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_status);
		HeaderButtonActionBar headerBar = new HeaderButtonActionBar(this, 
                this.getString(R.string.profile_status_edit), null, 
                this.getString(R.string.done));
		headerBar.setPositiveButtonOnClickListener(new StatusSaveClickListener(this));
        
        ActionBar actionBar = this.getActionBar();
        actionBar.setCustomView(headerBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // Setting only DISPLAY_SHOW_CUSTOM leaves the custom header as the only content of the
        // action bar.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		rootLayout = (RelativeLayout) this.findViewById(R.id.change_status_root);
		rootLayout.setOnClickListener(rootClickListener);
		
		newContainer = (RelativeLayout) this.findViewById(R.id.change_status_new_container);
		
		editText = (EditText) this.findViewById(R.id.change_status_new_edit);
		editText.setOnFocusChangeListener(focusListener);
		editText.setOnKeyListener(keyListener);
        InputFilters.setMaxLength(editText, 256);

		statusSource = new StatusItemsSource(this, model.getStatuses());
		
		listView = (ListView) this.findViewById(R.id.change_status_list);
		adapter = new StatusAdapter(this, statusSource, this);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnItemClickListener(new StatusPickListener(this));
		
		footerActionBar = (FooterActionBar) this.findViewById(R.id.footer_action_bar);
		footerActionBar.addItem(new ActionBarItem(this, R.drawable.ic_tab_add, R.string.add_new), 0);
		footerActionBar.setBackActionAndOverflowEnabled(false);
		registerForContextMenu(listView);
	}

	/**
	 * Compares against the two built-in labels first, then against every row the adapter currently
	 * holds, all ignoring case.
	 */
	private boolean containsStatus(String status) {
		if(status.equalsIgnoreCase(this.getResources().getString(R.string.main_status_available)) 
				|| status.equalsIgnoreCase(this.getResources().getString(R.string.main_status_busy))) {
			return true;
		}
		for(int i = 0; i < adapter.getCount(); i++) {
			if(status.equalsIgnoreCase(adapter.getItem(i).status))
				return true;
		}
		return false;
	}
	
	/**
	 * Saves the current status message to the model
	 */
		private void submitStatus(boolean primaryStatus)
		{
			String status = editText.getText().toString();
			// Empty or rejected text skips the add but still runs the cleanup below, so Done on an
			// empty field still closes the input row.
			if(!TextUtils.isEmpty(status)) {
				if (!containsStatus(status) && status.trim().length() > 0) {
					// The id is computed from lastId at submit time; see the field for the worked
					// value.
					final long id = lastId + 1;
					List< JSONObject > changes = new LinkedList< JSONObject >();
					JSONObject updateData = new JSONObject();
					try
					{
						updateData.put("status", status).put("showBusy", false).put("id", id);
						changes.add(updateData);
						model.dispatch( ConversationRequests.listAdd( changes, "status" ) );
	
						if (primaryStatus)
							newContainer.setVisibility( View.GONE );
	
						adapter.notifyDataSetChanged();
					}
					catch ( JSONException e )
					{
						Logger.error( e );
					}
				}
			}
			// Runs whether or not anything was added: closing hides the new-status row, staying
			// open ends any edit, and the field is cleared either way.
			if(primaryStatus)
				newContainer.setVisibility( View.GONE );
			else
				editingId = -1;
			editText.setText( "" );
		}
		

		@Override
		protected void onPause()
		{
			// The watcher is disposed before super.onPause and activated after super.onResume, so
			// it is live only while the activity is in the foreground.
			systemNotification.dispose();
			super.onPause();
		}
		
		@Override
		protected void onResume()
		{
			super.onResume();
			systemNotification.activate();
			// The footer listener is set again on each resume.
			footerActionBar.setFooterActionBarListener(footerListener);
		}
}
