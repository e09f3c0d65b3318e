/*
 * Shows the settings screen and writes the user's changes back. In onCreate each switch or spinner
 * is loaded from the default SharedPreferences, or from the app settings or model, and then gets
 * its own listener object. Static helpers that take the activity as a parameter write preferences,
 * set flags and toggle controls on it. Two observers run only between onResume and onPause. The
 * BlackBerry ID flow chains activities: the editor runs under request 1, a failure opens an error
 * screen under request 2, and a retry there starts the editor again.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.Constants;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.OptionsAdapter;
import com.zalnenia.ui.SpinnerSelectionListener;
import com.zalnenia.ui.g.ChangeBackgroundActivity;
import com.zalnenia.ui.dialog.ConfirmDialog;
import com.zalnenia.util.Toaster;
import com.rim.bbm.BbmMediaCallService;
import com.rim.bbm.BbmPlatformService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class SettingsActivity extends BaseActivity {
    /**
     * Takes a View so it can serve as a click handler. It kills the app's own process outright
     * rather than finishing this activity.
     */
    public void reload(View view){
  android.os.Process.killProcess(android.os.Process.myPid());
  }
  /**
   * Opens the URL with an implicit VIEW intent. startActivity throws ActivityNotFoundException if
   * no installed app can handle it.
   */
  private void goToUrl(String url){
  startActivity(new Intent( "android.intent.action.VIEW", Uri.parse(url)));
  }
	private Switch geolocationSwitch;
	private Switch stickyNotificationSwitch;
	private Switch addContactOnTapSwitch;
	private Switch securityQuestionSwitch;
	private Switch notificationsSwitch;
	private Switch vibrateSwitch;
	private Switch pingVibrateSwitch;
    private Spinner contactsLayoutSpinner;
	private Spinner basicNotificationsSpinner;
    private Spinner ledNotificationsSpinner;
    private TextView stickyWarningText;
	private OptionsAdapter contactsLayoutAdapter;
	Button clearChatHistoryButton;
	private Button reportProblemButton;
	TextView blackberryIdText;
    private OptionsAdapter ledAdapter;
	private Switch allowMobileCallsSwitch;
	private Switch contactUploadSwitch;
	Switch chatHistorySwitch;
	private Switch isSendSwitch;
	Switch showLocationSwitch;
	Switch swiltSwitch;
	Switch listeningSwitch;
	private Switch showAvatarSwitch;
	Switch allowHqPicturesSwitch;
	

    SharedPreferences prefs;
    /**
     * Fetched once when the activity object is constructed, not in onCreate.
     */
    final BbmdsModel appCore = Alaska.getBbmdsModel();
    final BbmMediaCallService mediaCallService = BbmMediaCallService.getInstance();
    /**
     * Maps each sound's display name to its URI. LinkedHashMap keeps insertion order, so key
     * positions match the spinner positions and the index that populateSoundOptions returns.
     */
    LinkedHashMap<String, String> soundMap;
    OptionsAdapter soundAdapter;
    /**
     * These flags start false and the mark* helpers below only ever set them to true. Nothing in
     * this class resets them.
     */
    boolean historyDeleted = false;
	boolean swiltInitialized = false;
	boolean listeningInitialized = false;
	boolean chatHistoryInitialized = false;
	boolean hqPicturesInitialized = false;
    private final AbstractSystemNotification settingsObserver = new SettingsObserver(this);
    private final AbstractSystemNotification blackberryObserver = new BlackberryIdObserver(this);

    public SettingsActivity() {
        // Clears the inherited setupCheckEnabled flag at construction, before BaseActivity's
        // onCreate runs.
        setupCheckEnabled = false;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. ChatHistoryDeletedRunnable then runs on that thread about 3000 ms later.
     */
    static void scheduleDialogDismiss(SettingsActivity activity, Dialog dialog) {
        new Handler().postDelayed(new ChatHistoryDeletedRunnable(activity, dialog), 3000L);
    }

    /**
     * Does nothing before onCreate has set prefs, or when the key is null or empty. apply()
     * updates the in-memory values at once and writes to disk in the background. The String and
     * boolean variants below follow the same rules.
     */
    static void putIntPreference(SettingsActivity activity, String key, int value) {
        if (activity.prefs != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    static void putStringPreference(SettingsActivity activity, String key, String value) {
        if (activity.prefs != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    static void putBooleanPreference(SettingsActivity activity, String key, boolean value) {
        if (activity.prefs != null && !TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = activity.prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * Static bridge that gives other classes a way to call the private setSwitchesEnabled.
     */
    static void applyNotificationsEnabled(SettingsActivity activity, boolean enabled) {
        activity.setSwitchesEnabled(enabled);
    }

    /**
     * Always returns true after setting the flag, so it can be used directly as a boolean
     * expression.
     */
    static boolean markHistoryDeleted(SettingsActivity activity) {
        activity.historyDeleted = true;
        return true;
    }

    static boolean markSwiltInitialized(SettingsActivity activity) {
        activity.swiltInitialized = true;
        return true;
    }

    static boolean markListeningInitialized(SettingsActivity activity) {
        activity.listeningInitialized = true;
        return true;
    }

    static boolean markChatHistoryInitialized(SettingsActivity activity) {
        activity.chatHistoryInitialized = true;
        return true;
    }

    static boolean markHqPicturesInitialized(SettingsActivity activity) {
        activity.hqPicturesInitialized = true;
        return true;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Uses the application context's default preferences file, the same one other components
		// reading default preferences see.
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		clearChatHistoryButton = (Button) findViewById(R.id.settings_clear_chat_history_button);
		
		reportProblemButton = (Button) findViewById(R.id.settings_report_a_problem_button);
		reportProblemButton.setOnClickListener(new ReportProblemClickListener(this));
		
		contactsLayoutSpinner = (Spinner) findViewById(R.id.settings_contacts_layout_spinner);

		blackberryIdText = (TextView) findViewById(R.id.edit_blackberry_id_user_id);

		String[] contactsLayoutSpinnerOptions = getResources().getStringArray(R.array.settings_activity_contacts_layout_values);

		List<String> contactsLayoutSpinnerOptionList = new ArrayList<String>(Arrays.asList(contactsLayoutSpinnerOptions));
		contactsLayoutAdapter = new OptionsAdapter(this, getString(R.string.settings_activity_contact_layout_spinner_label), contactsLayoutSpinnerOptionList);
		contactsLayoutSpinner.setAdapter(contactsLayoutAdapter);

		SpinnerSelectionListener spinnerSelectionListener = new SpinnerSelectionListener(contactsLayoutAdapter, new ContactsLayoutListener(this));
		contactsLayoutSpinner.setOnItemSelectedListener(spinnerSelectionListener);

		// The stored boolean maps to the spinner index: grid, which is the default when unset,
		// gives 0 and anything else gives 1.
		contactsLayoutSpinner.setSelection(prefs.getBoolean("contacts_layout_grid", true) ? 0 : 1);

		// Must run before soundAdapter is built. It fills soundMap, whose keys become the option
		// labels, and returns the position of the current sound in that same order.
		final int cursor = populateSoundOptions();
		soundAdapter = new OptionsAdapter(this, getString(R.string.pref_sound_notifications), new ArrayList<String>(soundMap.keySet()));
		basicNotificationsSpinner = (Spinner) findViewById(R.id.settings_basic_notifications_spinner);
		basicNotificationsSpinner.setAdapter(soundAdapter);

		spinnerSelectionListener = new SpinnerSelectionListener(soundAdapter, new NotificationSoundListener(this));
		basicNotificationsSpinner.setOnItemSelectedListener(spinnerSelectionListener);

		basicNotificationsSpinner.setSelection(cursor);
		
		final String[] ledOptions = getResources().getStringArray(R.array.pref_led_notifications_colours);
		final List<String> colourList = new ArrayList<String>(Arrays.asList(ledOptions));
		ledAdapter = new OptionsAdapter(this, getString(R.string.pref_led_notifications), colourList);
		ledNotificationsSpinner = (Spinner) findViewById(R.id.settings_led_notifications_spinner);
		ledNotificationsSpinner.setAdapter(ledAdapter);
		
		spinnerSelectionListener = new SpinnerSelectionListener(ledAdapter, new NotificationLedListener(this));
		ledNotificationsSpinner.setOnItemSelectedListener(spinnerSelectionListener);
		// The LED colour is stored as a position in pref_led_notifications_colours, with 0 as the
		// default. Reordering that array therefore changes which colour a saved value means.
		ledNotificationsSpinner.setSelection(prefs.getInt("notification_led_colour", 0));

		stickyWarningText = (TextView) findViewById(R.id.text_sticky_notification_warning);
		addContactOnTapSwitch = (Switch) findViewById(R.id.switch_add_contacts_on_tap);
		// On devices without NFC the add-on-tap switch is hidden, and its preference is never read
		// or its listener attached.
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
			addContactOnTapSwitch.setChecked(prefs.getBoolean("add_contact_on_tap", true));
			addContactOnTapSwitch.setOnCheckedChangeListener(new AddContactOnTapListener(this));
		} else {
			addContactOnTapSwitch.setVisibility(View.GONE);
		}
		securityQuestionSwitch = (Switch) findViewById(R.id.switch_security_question);
		securityQuestionSwitch.setChecked(prefs.getBoolean("security_question_invite", false));
		securityQuestionSwitch.setOnCheckedChangeListener(new SecurityQuestionInviteListener(this));
		
		vibrateSwitch = (Switch) findViewById(R.id.switch_vibrate_notifications);
		vibrateSwitch.setChecked(prefs.getBoolean("notification_vibrate_enabled", false));
		vibrateSwitch.setOnCheckedChangeListener(new VibrateChangeListener(this));
		
		geolocationSwitch = (Switch) findViewById(R.id.switch_allow_geolocation);
		geolocationSwitch.setChecked(prefs.getBoolean("allow_geolocation_collect", false));
		geolocationSwitch.setOnCheckedChangeListener(new GeolocationChangeListener(this));

		pingVibrateSwitch = (Switch) findViewById(R.id.switch_ping_vibrate_notifications);
		pingVibrateSwitch.setChecked(prefs.getBoolean("notification_ping_vibrate_enabled", true));
		pingVibrateSwitch.setOnCheckedChangeListener(new PingVibrateChangeListener(this));

		stickyNotificationSwitch = (Switch) findViewById(R.id.switch_sticky_notification);
		stickyNotificationSwitch.setChecked(prefs.getBoolean("sticky_notification", true));
		// Syncs the warning text with the loaded state before the listener is attached. Because
		// the listener is not yet attached, setChecked above fired no callback.
		updateStickyWarning(stickyNotificationSwitch.isChecked());
		stickyNotificationSwitch.setOnCheckedChangeListener(new StickyNotificationChangeListener(this));
		
		notificationsSwitch = (Switch) findViewById(R.id.switch_notifications);
		notificationsSwitch.setChecked(prefs.getBoolean("notifications_enabled", true));
		// Applies the loaded value to the sound, LED and vibrate controls before the listener is
		// attached, so no change callback fires for this initial state.
		setSwitchesEnabled(notificationsSwitch.isChecked());
		notificationsSwitch.setOnCheckedChangeListener(new NotificationsChangeListener(this));
		
		// The show-location, swilt, listening, chat-history and HQ-pictures switches get no
		// checked state from preferences in onCreate; only their listeners are attached.
		showLocationSwitch = (Switch) findViewById(R.id.switch_show_location);
		showLocationSwitch.setOnCheckedChangeListener(new ShowLocationChangeListener(this));
		
		swiltSwitch = (Switch) findViewById(R.id.switch_swilt);
		swiltSwitch.setOnCheckedChangeListener(new SwiltChangeListener(this));
		
		listeningSwitch = (Switch) findViewById(R.id.switch_show_what_others_are_listening_to);
		listeningSwitch.setOnCheckedChangeListener(new ListeningChangeListener(this));

		contactUploadSwitch = (Switch) findViewById(R.id.switch_allow_contact_upload);
		contactUploadSwitch.setChecked(prefs.getBoolean("icerberg_upload_allowed", false));
		contactUploadSwitch.setOnCheckedChangeListener(new ContactUploadChangeListener(this));

		showAvatarSwitch = (Switch) findViewById(R.id.switch_show_avatar);
		showAvatarSwitch.setChecked(prefs.getBoolean("ShowAvatatars", true));
		showAvatarSwitch.setOnCheckedChangeListener(new ShowAvatarChangeListener(this));		
		
		chatHistorySwitch = (Switch) findViewById(R.id.switch_chat_history);
		chatHistorySwitch.setOnCheckedChangeListener(new ChatHistoryChangeListener(this));		
		
		isSendSwitch = (Switch) findViewById(R.id.switch_is_send);
		// This switch reads its state from Alaska.getSettings() rather than from the preferences
		// file.
		isSendSwitch.setChecked(Alaska.getSettings().isSendEnabled());
		isSendSwitch.setOnCheckedChangeListener(new IsSendChangeListener(this));		

		allowMobileCallsSwitch = (Switch) findViewById(R.id.switch_allow_mobile_calls);
		allowMobileCallsSwitch.setChecked(prefs.getBoolean("allow_mobile_calls", true));
		allowMobileCallsSwitch.setOnCheckedChangeListener(new MobileCallsChangeListener(this));

		Switch switchOpenKeyboard = (Switch) findViewById(R.id.switch_hide_keyboard_on_enter_converstation);
		switchOpenKeyboard.setChecked(prefs.getBoolean("keyboard_always_show_on_enter_conversation", true));
		switchOpenKeyboard.setOnCheckedChangeListener(new KeyboardOnEnterChangeListener(this));

		allowHqPicturesSwitch = (Switch) findViewById(R.id.switch_allow_hq_pictures);
		allowHqPicturesSwitch.setOnCheckedChangeListener(new HqPicturesChangeListener(this));
		
		Switch switchTimedMessage = (Switch) findViewById(R.id.switch_timed_message);
		switchTimedMessage.setChecked(prefs.getBoolean("allow_timed_message", true));
		switchTimedMessage.setOnCheckedChangeListener(new AllowTimedMessageListener(this));
		
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		FooterActionBar footerActionBar = (FooterActionBar) findViewById(R.id.footer_action_bar);
		footerActionBar.setOverflowEnabled(false);
		footerActionBar.setFooterActionBarListener(new SettingsFooterListener(this));
		
    TextView ownerText2 = (TextView) findViewById(R.id.sisih_tengen);    ownerText2.setText("ALEX SAMPLE");

		// When the model has no version, the version view keeps whatever text the layout gives it.
		String version = Alaska.getBbmdsModel().getVersion();
        if (version != null) {
            ((TextView)findViewById(R.id.version)).setText(version);
        }
        
		final Intent intent = getIntent();
		// Handles a BlackBerry ID result passed in on the launching intent. Any nonzero result
		// shows a generic error toast. The platform properties are refreshed whatever the result.
		if (intent != null && intent.hasExtra("IDS_ACTIVTY_RESULT")) {
			int res = intent.getIntExtra("IDS_ACTIVTY_RESULT", 49999);
			intent.getStringExtra("IDS_ACTIVTY_INFO");
			if (res != 0) {
				Toaster.show(this, getString(R.string.settings_activity_blackberry_id_generic_error));
			}
			
			BbmPlatformService.refreshProperties();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Observers are active only while the screen is in the foreground. onPause deactivates
		// them in the same order before calling super.
		blackberryObserver.activate();
		settingsObserver.activate();
	}
	
	@Override
	protected void onPause() {
		blackberryObserver.deactivate();
		settingsObserver.deactivate();
		super.onPause();
	}

    public void onDeleteChatHistoryClicked(final View v) {
        // When the model reports that chat history is not kept, the click does nothing. Otherwise
        // deletion waits for the dialog's positive button.
        if (appCore.getKeepChatHistory()) {
			final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(R.string.settings_activity_deleting_chat_history_title);
            dialog.setMessage(R.string.settings_activity_deleting_chat_history_info);
            dialog.setPositiveButtonText(R.string.delete);
            dialog.setPositiveButtonListener(new DeleteChatHistoryClickListener(this, dialog));
            dialog.show();
        }
    }

    public void addMe(final View v){
  goToUrl("http://www.developer.example/");
  }
  public void chBg(final View v){
  startActivity(new Intent(this, ChangeBackgroundActivity.class));
  }
  /**
   * Sends an ACTION_SEND intent of type message/rfc822 with only the recipient filled in. It is
   * wrapped in a chooser so the user picks the mail app each time.
   */
  public void contactMe(final View v){
  final Intent i = new Intent(Intent.ACTION_SEND);
i.putExtra(Intent.EXTRA_EMAIL, new String[] {"info@developer.example"});
     i.setType("message/rfc822");
     startActivity(Intent.createChooser(
            i, "Select your Email Provider :"));
}
	public void findMe(final View v){
  goToUrl("https://www.facebook.com/example.profile");
  }
     public void followMe(final View v){
  goToUrl("https://twitter.com/example_profile");
  }
 
	public void onEditBlackberryIDClicked(final View view) {
		startBlackberryIdEdit();
	}
	
	/**
	 * Launches the BlackBerry ID editor with request code 1, passing the splash logo, the
	 * background colour and a caller tag as extras.
	 */
	private void startBlackberryIdEdit() {
		final Intent bbid = new Intent(this, com.blackberry.ids.EditActivity.class);
		
		bbid.putExtra("IDS_ACTIVITY_BBM_IMG",
				R.drawable.bbm_logo_splash);
		bbid.putExtra("IDS_ACTIVITY_BBM_BG",
				getResources().getColor(R.color.setup2_background));
		bbid.putExtra("IDS_ACTIVITY_INTENT_CALLER",
				"IDS_ACTIVITY_CALLER_BBM_UI");
		
		this.startActivityForResult(bbid, 1);
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 1 refreshes the model's BlackBerry ID whatever the result. Result 0 finishes the
		// whole settings screen. Result -1 forwards the editor's result code and info text to
		// BbidErrorActivity under request 2. Any other result code is ignored.
		switch (requestCode) {
			case 1:
				Alaska.getBbmdsModel().refreshBlackberryId();
				
				// EditActivity reports success as 0 and failure as -1
				switch (resultCode) {
				case 0:
					Logger.info("SettingsActivity: EditActivity closed with result IdsResult.IDS_SUCCESS"); 
					finish();
					break;
				case -1:
					Logger.info("SettingsActivity: EditActivity closed with result IdsResult.IDS_FAILURE"); 
					Intent bbidError = new Intent(this, BbidErrorActivity.class);
					
					final int res = data.getIntExtra("IDS_ACTIVTY_RESULT", 49999);
					final String errorMessage = data.getStringExtra("IDS_ACTIVTY_INFO");
					
					bbidError.putExtra("IDS_ACTIVTY_RESULT", res);
					bbidError.putExtra("IDS_ACTIVTY_INFO", errorMessage);
					
					this.startActivityForResult(bbidError, 2);
					break;
				}
				break;

			case 2:
				Logger.info("SettingsActivity: BbidErrorActivity returned. resultCode = " + resultCode);

				// Retry restarts the editor, so the user can cycle between the edit and error
				// screens for as long as they keep retrying. Any other result just leaves settings
				// open.
				if (resultCode == BbidErrorActivity.RESULT_RETRY) {
					Logger.info("SettingsActivity: BbidErrorActivity returned with BbidErrorActivity.RESULT_RETRY"); 
					startBlackberryIdEdit();
				}
				
				break;
		}
	}
	
	public void onEditBlockedContactsClicked(final View view) {
		startActivity(new Intent(this, BlockedContactsActivity.class));
	}
	
	public void onLegalClicked(final View view) {
		startActivity(new Intent(this, LegalActivity.class));
	}	

	/**
	 * Enables or disables the notification detail controls together: the sound spinner and its
	 * adapter, the LED spinner and its adapter, and the vibrate switch. The ping-vibrate switch is
	 * left alone.
	 */
	private void setSwitchesEnabled(final boolean enabled) {
		basicNotificationsSpinner.setEnabled(enabled);
		soundAdapter.setEnabled(enabled);
        ledAdapter.setEnabled(enabled);
        ledNotificationsSpinner.setEnabled(enabled);
		vibrateSwitch.setEnabled(enabled);
	}
	
    /**
     * Builds soundMap and returns the spinner index of the current sound. Entry 0 is the app's
     * default sound. Each system notification ringtone follows, keyed by its title (column 1),
     * with a URI made of the base URI (column 2), a slash and the row id (column 0). A silent
     * entry with an empty URI comes last. Example: default, ringtone A, ringtone B, silent. A
     * current URI equal to B's gives index 2, because soundMap.size() is read just before B is
     * put. An empty current URI gives 3. An unmatched URI leaves 0, the default.
     */
    private int populateSoundOptions() {
        soundMap = new LinkedHashMap<String, String>();
        int cursor = 0;
        final String currentUri = Alaska.getSettings().getNotificationSoundUri();

        final String bbmDefault = getResources().getString(R.string.pref_sound_notification_bbm);
        soundMap.put(bbmDefault, Constants.DEFAULT_NOTIFICATION_SOUND);
        
        RingtoneManager ringtoneManager = new RingtoneManager( this );
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);

        Cursor ringtoneCursor = ringtoneManager.getCursor();
        if (ringtoneCursor != null && !ringtoneCursor.isClosed()) {
            while( ringtoneCursor.moveToNext() ) { 
                final String displayName = ringtoneCursor.getString(1);
                final String ringtoneUri = ringtoneCursor.getString(2) + "/" + ringtoneCursor.getString(0);
                if (currentUri.equals(ringtoneUri)) {
                    cursor = soundMap.size();
                }
                // A title that is already a key keeps its earlier position and only takes the new
                // URI, so it adds no spinner entry.
                soundMap.put(displayName, ringtoneUri);
            }
        }
        
        // An empty sound selects the "silent" entry appended below
        if (currentUri.equals("")) {
            cursor = soundMap.size();
        }
        
        final String silent = getResources().getString(R.string.pref_sound_notification_silent);
        soundMap.put(silent, "");
        
        return cursor;
    }
	
	/**
	 * Package-visible so other classes can call it. The warning shows only while sticky
	 * notifications are off.
	 */
	final void updateStickyWarning(final boolean checked) {
		if (checked) {
			stickyWarningText.setVisibility(View.GONE);
		} else {	
			stickyWarningText.setVisibility(View.VISIBLE);
		}
	}
}
