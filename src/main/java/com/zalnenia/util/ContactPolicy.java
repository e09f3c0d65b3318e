package com.zalnenia.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.KeyVerification;
import com.zalnenia.data.KeyVerificationState;
import com.zalnenia.data.Message2;

import java.security.SecureRandom;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rules of protected (passphrase-verified) chats and contacts: passphrases, the state of a key
 * exchange, and which contacts may be picked.
 */
public final class ContactPolicy {
    /** Passphrases are upper-case letters and digits. */
    public static final InputFilter PASSPHRASE_FILTER = new InputFilter.AllCaps();
    private static final String PASSPHRASE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int PASSPHRASE_LENGTH = 8;
    private static final SecureRandom RANDOM = new SecureRandom();

    private ContactPolicy() {
    }

    public static String generatePassphrase(Context context) {
        StringBuilder passphrase = new StringBuilder();
        for (int i = 0; i < PASSPHRASE_LENGTH; i++) {
            passphrase.append(PASSPHRASE_LETTERS.charAt(RANDOM.nextInt(PASSPHRASE_LETTERS.length())));
        }
        return passphrase.toString();
    }

    /** At least six letters or digits, nothing else. */
    public static boolean isValidPassphrase(String passphrase) {
        return passphrase != null && passphrase.length() >= 6 && passphrase.matches("[A-Za-z0-9]+");
    }

    /** The key exchange a message carries: status YES when its JSON reads, NO otherwise. */
    public static KeyVerification parseKeyVerification(String keyExchange) {
        KeyVerification verification = new KeyVerification();
        try {
            verification.fromJson(new JSONObject(keyExchange));
            verification.status = TriState.YES;
        } catch (JSONException e) {
            verification.status = TriState.NO;
        }
        return verification;
    }

    /** The newest key exchange with the contact: MAYBE while the list loads, NO when there is none. */
    public static KeyVerification getKeyVerification(String contactId) {
        KeyVerification newest = new KeyVerification();
        List<KeyVerification> all = Alaska.getBbmdsModel().getKeyVerifications().get();
        newest.status = Alaska.getBbmdsModel().getKeyVerifications().isPending() ? TriState.MAYBE : TriState.NO;
        for (KeyVerification candidate : all) {
            if (candidate.contactId.equals(contactId) && (newest.status != TriState.YES || candidate.timestamp > newest.timestamp)) {
                newest = candidate;
            }
        }
        return newest;
    }

    public static boolean isVerified(KeyVerification verification) {
        return verification.state == KeyVerificationState.Success;
    }

    public static boolean isPending(KeyVerification verification) {
        return verification.state == KeyVerificationState.Initiated || verification.state == KeyVerificationState.Authenticate
                || verification.state == KeyVerificationState.Progressing || verification.awaitingPassphrase;
    }

    /** No attempt left: the one being made (counted from 1) is past the last allowed. */
    public static boolean isBlocked(KeyVerification verification) {
        return verification.maxAttempts > 0 && verification.attemptCount > verification.maxAttempts;
    }

    public static boolean isFailed(KeyVerification verification) {
        return verification.state.name().startsWith("Failed");
    }

    public static String describeKeyExchange(Message2 message, Context context) {
        KeyVerification verification = parseKeyVerification(message.keyExchange);
        int text = isVerified(verification) ? R.string.entities_key_exchange_success
                : isFailed(verification) ? R.string.entities_key_exchange_failed : R.string.entities_message_key_exchange;
        return context.getString(text);
    }

    /** A contact whose newest key exchange succeeded. */
    public static boolean isProtected(Contact2 contact) {
        return isVerified(getKeyVerification(contact.uri));
    }

    /** A known contact with whom a key exchange is not blocked. */
    public static boolean isEligible(Contact2 contact) {
        return contact.exists == TriState.YES && !isBlocked(getKeyVerification(contact.uri));
    }

    /** A known group whose content may be shown: one that is not protected. */
    public static boolean isAllowed(com.zalnenia.groups.Group group) {
        return group.exists == TriState.YES && !group.isProtected;
    }

    /** Notifications are muted while the user is busy. */
    public static boolean isMuted(Contact2 self) {
        return self.busy;
    }

    public static Drawable getAvatarDrawable(boolean white, Context context) {
        return context.getResources().getDrawable(white ? R.drawable.protected_busy_white : R.drawable.protected_busy);
    }
}
