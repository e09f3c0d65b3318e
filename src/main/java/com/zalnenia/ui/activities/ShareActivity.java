/*
 * Lets the user pick a contact to share the launching intent's content with. The search box passes
 * each query to a ShareContactFilter over the model's contacts, and that filter backs the list
 * adapter. Item clicks go to ShareItemClickListener together with the launching intent. startChat
 * asks the model to start a conversation when the contact has no chat yet, then uses a Monitor to
 * wait until a chat URI appears. openConversation then passes the text and stream extras to
 * MainActivity.shareToConversation and finishes this activity.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.util.ContactFilter;
import com.zalnenia.ui.HeaderButtonActionBar;
import com.zalnenia.ui.SearchEditText;
import com.zalnenia.ui.SearchListener;
import com.zalnenia.util.DialogUtils;
import com.zalnenia.util.ObservableImage;

public class ShareActivity extends BaseActivity implements SearchListener {
	
	private ContactFilter<Contact2> contactsSource;
	private ListView contactsList;
	ShareContactAdapter contactsAdapter;
    
	/**
	 * True only when the launching intent carries an appId string extra.
	 */
	boolean fromTpa;
    
    final BbmdsModel appCore = Alaska.getBbmdsModel();
	
	private SearchEditText searchEditText;
	ObservableImage<String> searchQuery = new ObservableImage<String>("");
	/** The partner app's validation token, filled by the core's reply to the token request. */
	final ObservableImage<String> validationToken = new ObservableImage<String>("");

	/** Opens the contact's chat with the shared content: the chat is started first when there is none. */
	static void startChat(final ShareActivity activity, final String contactUri) {
		final BbmdsModel model = activity.appCore;
		// The start request is sent only when the contact has no chat yet. In both cases the
		// monitor below opens the chat once the model maps the contact to one.
		if (!model.getUserChatIds().containsKey(contactUri)) {
			model.send(new com.zalnenia.data.ConversationRequest("startConversation")
					.put("participants", java.util.Collections.singletonList(contactUri)));
		}
		new com.zalnenia.observable.Monitor() {
			@Override
			protected boolean check() {
				// check() returns true only after a chat URI exists and the conversation has been
				// opened.
				String chatUri = model.getUserChatIds().get(contactUri);
				if (chatUri != null) {
					openConversation(activity, chatUri);
				}
				return chatUri != null;
			}
		}.activate();
	}

	/**
	 * Touching outside the dialog does not close it, but a back press still cancels it and so
	 * reaches ShareCancelListener.
	 */
	static void showErrorDialog(ShareActivity activity, Context context, String title, String message) {
		AlertDialog.Builder builder = DialogUtils.createAlertBuilder(context, title, message);
		builder.setOnCancelListener(new ShareCancelListener(activity));
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * The shared text combines the SUBJECT and TEXT extras. Example: subject Hi with text hello
	 * gives Hi, a newline, then hello. Text Hi there already starts with Hi and is left as is. A
	 * subject alone gives Hi followed by a newline. Any exception is logged, and the activity
	 * still finishes.
	 */
	static void openConversation(ShareActivity activity, String conversationUri) {
		try {
			String text = null;
			if (activity.getIntent() != null) {
				if (activity.getIntent().hasExtra("android.intent.extra.TEXT")) {
					text = activity.getIntent().getStringExtra("android.intent.extra.TEXT");
				}
				// Prefix the subject unless the text already starts with it
				if (activity.getIntent().hasExtra("android.intent.extra.SUBJECT")) {
					if (text == null) {
						text = "";
					}
					if (!text.startsWith(activity.getIntent().getStringExtra("android.intent.extra.SUBJECT"))) {
						text = activity.getIntent().getStringExtra("android.intent.extra.SUBJECT") + "\n" + text;
					}
				}
			} else {
				text = null;
			}
			MainActivity.shareToConversation(activity, conversationUri,
					(Uri) activity.getIntent().getParcelableExtra("android.intent.extra.STREAM"), text);
		} catch (Exception e) {
			Logger.error(e);
		}
		Logger.event("open", "Conversation");
		activity.finish();
	}
    
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_share);
		{
			final HeaderButtonActionBar headerBar = new HeaderButtonActionBar(this, getResources().getString(R.string.select),
					getResources().getString(R.string.cancel_narrowbutton));
			headerBar.setNegativeButtonOnClickListener(new ShareNegativeClickListener(this));
			
			final ActionBar actionBar = getActionBar();
			actionBar.setCustomView(headerBar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}

		searchEditText = (SearchEditText) findViewById(R.id.searchContacts);
		searchEditText.setListener(this);
        
		contactsList = (ListView) findViewById(R.id.contactslist);
		// onQueryChanged narrows this filter, and the adapter is built on it.
		contactsSource = new ShareContactFilter(this, appCore.getContacts());
		contactsAdapter = new ShareContactAdapter(this, contactsSource);
		contactsList.setAdapter(contactsAdapter); 
        
        final Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("appId") != null) {
        	fromTpa = true;
        } else {
        	fromTpa = false;
        }
		Logger.info("TPA: mFromTpa: " + fromTpa, ShareActivity.class);
        
        // The listener receives the launching intent so a click can act on the shared content.
        contactsList.setOnItemClickListener(new ShareItemClickListener(this, intent));
	}
	
	@Override
	public final void onQueryChanged(final String query) {
		contactsSource.filter(query);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
