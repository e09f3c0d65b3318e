/*
 * Routes every button click in the passphrase dialog by comparing the clicked view with the
 * dialog's buttons. Cancel closes with a negative result, and back returns to the share screen.
 * Confirm either moves from the share screen to the sharing-options screen or submits an entered
 * passphrase. The SMS and email buttons first hand the passphrase, the local key fingerprint and
 * its tag to a messaging app, then close with a positive result. The other-sharing button closes
 * with a positive result straight away.
 */
package com.zalnenia.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalnenia.R;
import com.zalnenia.helper.BlockedListRemover;

final class PassphraseClickListener implements View.OnClickListener {
	final PassphraseDialog dialog;

	PassphraseClickListener(PassphraseDialog dialog) {
		this.dialog = dialog;
	}

	@Override public final void onClick(View v) {
		if (v == dialog.cancelButton) {
			dialog.finish(false);
		} else if (v == dialog.confirmButton) {
			// In MODE_ENTER a confirm click changes nothing here; that screen's choices are made
			// with the sharing buttons.
			if (dialog.mode == dialog.MODE_SHARE) {
				dialog.setMode(dialog.MODE_ENTER);
			} else if (dialog.mode == dialog.MODE_SUBMIT) {
				dialog.finish(true);
			}
		} else if (v == dialog.backButton) {
			dialog.setMode(dialog.MODE_SHARE);
		} else if (v == dialog.smsButton) {
			final String passphrase = dialog.getPassphrase();
			final String fingerprint =
				dialog.getDefaultPassphrase();
			final String shareTag =
				BlockedListRemover.getShareTag(fingerprint);
			final String template =
				dialog.activity.getResources().getString(R.string.passphrase_message_sms,
				passphrase, fingerprint, shareTag);
			final Intent smsIntent =
				BlockedListRemover.createSmsIntent(dialog.activity, null, template);
			// If createSmsIntent returns null, no app is opened, but the dialog still finishes
			// with a positive result.
			if (smsIntent != null) {
				dialog.activity.startActivity(smsIntent);
			}

			dialog.finish(true);
		} else if (v == dialog.emailButton) {
			final String passphrase = dialog.getPassphrase();
			final String fingerprint =
				dialog.getDefaultPassphrase();
			final String shareTag =
				BlockedListRemover.getShareTag(fingerprint);
			final String template = dialog.activity.getResources().getString(R.string.passphrase_message_email,
				passphrase, fingerprint, shareTag);
			final String subject = dialog.activity.getResources().getString(R.string.out_of_band_passphrase_subject);

			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, template);

			// Let the user pick an email client
			final String chooserCaption =
				dialog.activity.getResources().getString(R.string.invite_menu_choose_email_client);
			intent = Intent.createChooser(intent, chooserCaption);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.activity.startActivity(intent);

			dialog.finish(true);
		} else if (v == dialog.otherButton) {
			dialog.finish(true);
		}
	}
}
