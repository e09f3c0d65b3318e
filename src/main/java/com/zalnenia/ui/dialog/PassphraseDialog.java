package com.zalnenia.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.R;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.KeyVerification;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.util.ContactPolicy;

import java.util.Locale;

/**
 * Passphrase dialog that moves between share, enter and submit modes and reports to the callback
 * each time it is finished.
 */
public final class PassphraseDialog extends Dialog {
	final Activity activity;
	private PassphraseCallback listener;

	public EditText passphraseField;
	TextView cancelButton;
	TextWatcher textWatcher = new PassphraseTextWatcher(this);

	/**Mode indicating creating an out of band passphrase.*/
	public final int MODE_SHARE = 1;
	/**Mode indicating choosing how to share the out of band passphrase.*/
	public final int MODE_ENTER = 2;
	/**Mode indicating the Submit Passphrase screen for entering another attempt*/
	public final int MODE_SUBMIT = 3;
	private final int passphraseMode = MODE_ENTER;

	private final BbmdsModel account = Alaska.getBbmdsModel();
	private final Contact2 exchangeData;
	public KeyVerification exchangeState;

	public int mode;

	TextView backButton;
	private TextView titleView;
	Drawable clearIcon;
	TextView confirmButton;
	private TextView creationDetails;
	private TextView shareDetails;
	private LinearLayout createButtons;
	private LinearLayout shareButtons1;
	private LinearLayout shareButtons2;
	private View createDivider;
	private View dividerTop;
	private View dividerMiddle;
	TextView smsButton;
	TextView emailButton;
	TextView otherButton;

	private final View.OnTouchListener touchListener = new PassphraseTouchListener(this);
	private final View.OnFocusChangeListener focusListener = new PassphraseFocusListener(this);
	private final View.OnClickListener clickListener = new PassphraseClickListener(this);

	/**
	 * The listener may be null, in which case finish only hides the keyboard, resets the mode and
	 * dismisses.
	 */
	public PassphraseDialog(Activity activity, PassphraseCallback listener, Contact2 exchangeData) {
		super(activity);

		this.activity = activity;
		this.exchangeData = exchangeData;
		this.listener = listener;
	}

	/**
	 * Hides the keyboard, reports the current field text, then picks the mode for the next show
	 * before dismissing.
	 */
	public final void finish(boolean positive) {
		InputMethodManager imm =
			(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passphraseField.getWindowToken(), 0);

		if (listener != null) {
			listener.onResult(positive, exchangeState, getPassphrase());
		}

		// The next show opens in submit mode if the exchange still awaits a passphrase, and
		// otherwise in share mode, which then regenerates the text.
		if ((exchangeState != null) && exchangeState.awaitingPassphrase) {
			setMode(MODE_SUBMIT);
		} else {
			setMode(MODE_SHARE);
		}

		super.dismiss();
	}

	@Override protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow();

		new ColorDrawable(android.graphics.Color.TRANSPARENT);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		getWindow().setGravity(Gravity.TOP);
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		// Offsets the top-anchored window by the action bar height so the dialog sits just below
		// it.
		wlp.y = getContext().getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		getWindow().setAttributes(wlp);

		setContentView(R.layout.dialog_protected_key_exchange);
		// Not cancelable, so back goes through onBackPressed and every exit reaches finish.
		setCancelable(false);

		// Build the clear icon for the edittext
		clearIcon = activity.getResources().getDrawable(R.drawable.ic_protected_passphrase_clear);
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

		// Passphrase title
		titleView = (TextView)findViewById(R.id.dialog_title);

		// The edit field
		passphraseField = (EditText)findViewById(R.id.key_exchange_passphrase_field);
		cancelButton = (TextView)findViewById(R.id.key_exchange_cancel_passphrase);
		confirmButton = (TextView)findViewById(R.id.key_exchange_confirm_passphrase);

		// Share out of band passphrase options
		emailButton = (TextView)findViewById(R.id.passphrase_email);
		smsButton = (TextView)findViewById(R.id.passphrase_sms);
		otherButton = (TextView)findViewById(R.id.passphrase_other);

		// Passphrase creation details
		creationDetails = (TextView)findViewById(R.id.passphrase_creation_details);
		shareDetails = (TextView)findViewById(R.id.key_exchange_passphrase_details);
		shareDetails.setText(activity.getResources().getString(R.string.passphrase_share_details,
			ChatTextFormat.getDisplayName(exchangeData)));

		// Layouts
		createButtons = (LinearLayout)findViewById(R.id.create_passphrase_buttons);
		shareButtons1 = (LinearLayout)findViewById(R.id.share_passphrase_buttons_1);
		shareButtons2 = (LinearLayout)findViewById(R.id.share_passphrase_buttons_2);
		createDivider = findViewById(R.id.create_passphrase_divider);
		dividerTop = findViewById(R.id.share_passphrase_divider_top);
		dividerMiddle = findViewById(R.id.share_passphrase_divider_middle);

		// Setup the passphrase edit field
		passphraseField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		passphraseField.setFilters(new InputFilter[] { ContactPolicy.PASSPHRASE_FILTER });
		passphraseField.addTextChangedListener(textWatcher);
		passphraseField.setOnFocusChangeListener(focusListener);
		passphraseField.setHint(activity.getResources().getString(R.string.enter_passphrase_hint));
		passphraseField.setOnTouchListener(touchListener);

		// Setup the dialog buttons
		cancelButton.setClickable(true);
		cancelButton.setOnClickListener(clickListener);
		confirmButton.setClickable(true);
		confirmButton.setOnClickListener(clickListener);
		// Stays disabled until the text watcher sees acceptable input.
		confirmButton.setEnabled(false);

		// Passphrase share options
		emailButton.setClickable(true);
		emailButton.setOnClickListener(clickListener);
		smsButton.setClickable(true);
		smsButton.setOnClickListener(clickListener);
		otherButton.setClickable(true);
		otherButton.setOnClickListener(clickListener);

		// mode starts at 0, so this first call always lays out the views. The generated text is
		// then checked by the watcher under share-mode rules.
		setMode(MODE_SHARE);

		generatePassphrase();
	}

	/**
	 * Switch between the passphrase dialog modes.
	 * @param newMode New mode for passphrase
	 */
	public final void setMode(int newMode) {
		// Do not update the screen if we are already in the correct mode (except submit mode).
		if ((newMode == mode) && (mode != MODE_SUBMIT)) {
			// Submit mode always redraws, because the attempt count in its details may have
			// changed since the last call.
			return;
		}

		switch (newMode) {
			case MODE_ENTER:
				setShareVisibility(View.GONE);
				setOptionsVisibility(View.VISIBLE);
				break;
			case MODE_SHARE:
				setShareVisibility(View.VISIBLE);
				setOptionsVisibility(View.GONE);
				break;
			case MODE_SUBMIT:
				// Counts the current attempt. For example, 3 max with 1 used gives 3. A null state
				// gives 1.
				final long remaining = (exchangeState == null) ? 1L :
					(exchangeState.maxAttempts - exchangeState.attemptCount + 1L);
				String details =
					activity.getResources().getString(R.string.submit_passphrase_details);
				// This branch is only reached with a non-null state, since a null state gives
				// exactly 1.
				if (remaining > 1) {
					details = activity.getResources().getString(
						R.string.submit_passphrase_multi_attempts_details,
						remaining, exchangeState.maxAttempts);
				}

				titleView.setText(activity.getResources().getString(R.string.submit_passphrase_title));
				confirmButton.setText(activity.getResources().getString(R.string.submit_passphrase));
				creationDetails.setText(details);
				creationDetails.setVisibility(View.VISIBLE);

				// Show the user the elements for entering a passphrase.
				passphraseField.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.VISIBLE);
				createButtons.setVisibility(View.VISIBLE);

				// Hide the user the elements for sharing a passphrase.
				setOptionsVisibility(View.GONE);
				break;
			default:
				break;
		}

		// Stored after the views change. An unknown value is stored without changing any view.
		this.mode = newMode;
	}

	/**
	 * Set the visibility of the passphrase creation views.
	 * @param visibility View.VISIBLE if the views should be shown.  View.GONE or
	 * 			View.INVISIBLE if they should be hidden. (Other enums not valid.)
	 */
	private void setShareVisibility(int visibility) {
		// Update the appropriate title.
		titleView.setText(activity.getResources().getString(R.string.share_passphrase_title));
		confirmButton.setText(activity.getResources().getString(R.string.next));
		creationDetails.setText(
			activity.getResources().getString(R.string.passphrase_creation_details));

		creationDetails.setVisibility(visibility);
		passphraseField.setVisibility(visibility);
		cancelButton.setVisibility(visibility);
		confirmButton.setVisibility(visibility);
		createButtons.setVisibility(visibility);
		createDivider.setVisibility(visibility);

		// Make sure the keyboard is hidden if the field is going away
		if (visibility != View.VISIBLE) {
			InputMethodManager imm =
				(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passphraseField.getWindowToken(), 0);
		}
	}

	/**
	 * Set the visibility of the options share passphrase views.
	 * @param visibility View.VISIBLE if the views should be shown.  View.GONE or
	 * 			View.INVISIBLE if they should be hidden. (Other enums not valid.)
	 */
	private void setOptionsVisibility(int visibility) {
		shareDetails.setVisibility(visibility);
		emailButton.setVisibility(visibility);
		smsButton.setVisibility(visibility);
		otherButton.setVisibility(visibility);

		shareButtons1.setVisibility(visibility);
		shareButtons2.setVisibility(visibility);
		dividerTop.setVisibility(visibility);
		dividerMiddle.setVisibility(visibility);
	}

	/**
	 * @return The current passphrase in the passphrase input dialog
	 */
	public final String getPassphrase() {
		return passphraseField.getText().toString();
	}

	/**
	 * @return The formatted key of the local account in upper case, included in shared passphrase messages.
	 */
	final String getDefaultPassphrase() {
		// Locale.US keeps the upper-casing independent of the device locale.
		return ChatTextFormat.formatFingerprint(account.getGlobal("identityKey").json.optString("value")).toUpperCase(Locale.US);
	}

	@Override public final void show() {
		super.show();

		// Submit mode keeps what the user typed. Other modes get a fresh passphrase on every show.
		if (this.mode != MODE_SUBMIT) {
			generatePassphrase();
		}

		// Puts the cursor after the existing text.
		passphraseField.setSelection(passphraseField.getText().length());
		passphraseField.requestFocus();
	}

	/**
	 * Fills the passphrase field with a newly generated passphrase.
	 */
	public final void generatePassphrase() {
		passphraseField.setText(ContactPolicy.generatePassphrase(activity));
	}

	@Override public final void onBackPressed() {
		// In enter mode back returns to share. In share and submit it acts as cancel, so the
		// callback gets a negative result. Other modes ignore it.
		switch (mode) {
			case MODE_ENTER:
				setMode(MODE_SHARE);
				break;
			case MODE_SUBMIT:
			case MODE_SHARE:
				cancelButton.performClick();
				break;
		}
	}
}
