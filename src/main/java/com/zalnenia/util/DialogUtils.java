package com.zalnenia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnenia.R;
import com.zalnenia.data.ConversationRequest;
import com.zalnenia.data.EntityStore;
import com.zalnenia.protocol.ProtocolMessage;

import java.util.UUID;

/**
 * Helpers for requests that come from partner (third-party) apps: checking and cleaning the link's
 * parts, the token request and the callback uri; and the error dialogs of that flow.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /** The actions that partner apps send, as bbm://<appId>/<action>?... */
    private static final java.util.List<String> TPA_ACTIONS = java.util.Arrays.asList("share", "registerWithBbm",
            "openContactPicker", "sendMessage");

    /** A partner-app link: the partner API scheme, or an app id followed by one of the partner actions. */
    public static boolean isTpaUri(Uri uri) {
        if ("bbmapi-1-1".equalsIgnoreCase(uri.getScheme())) {
            return true;
        }
        return !TextUtils.isEmpty(uri.getHost()) && uri.getPathSegments().size() == 1
                && TPA_ACTIONS.contains(uri.getPathSegments().get(0));
    }

    /** The text without control characters and surrounding blanks; null stays null. */
    public static String sanitize(String text) {
        return text == null ? null : text.replaceAll("[\\p{Cntrl}&&[^\\n]]", "").trim();
    }

    public static boolean isValidAppId(String appId) {
        return !TextUtils.isEmpty(appId) && appId.matches("[A-Za-z0-9._-]+");
    }

    public static boolean isValidContext(String context) {
        return !TextUtils.isEmpty(context) && context.matches("[A-Za-z0-9._-]+");
    }

    /** The partner app's callback uri with the chosen user's id, the app's context and (when given) the token. */
    public static String buildPartnerUri(String callbackUri, String pin, String destContext, String token) {
        Uri.Builder builder = Uri.parse(callbackUri).buildUpon().appendQueryParameter("userId", pin);
        if (destContext != null) {
            builder.appendQueryParameter("context", destContext);
        }
        if (token != null) {
            builder.appendQueryParameter("token", token);
        }
        return builder.build().toString();
    }

    /** Asks the core for a validation token; its reply fills the given value. */
    public static ConversationRequest createTokenRequest(final ObservableImage<String> token) {
        final String cookie = UUID.randomUUID().toString();
        EntityStore.dispatcher.register(new EntityStore.Callback() {
            @Override
            public boolean onMessage(ProtocolMessage message) {
                if (!cookie.equals(message.data.optString("cookie"))) {
                    return false;
                }
                token.set(message.data.optString("token"));
                return true;
            }
        });
        return new ConversationRequest("partnerToken").put("cookie", cookie);
    }

    public static AlertDialog.Builder createAlertBuilder(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(true);
    }

    public static AlertDialog.Builder createErrorDialog(Context context, String title, String message) {
        return createAlertBuilder(context, title, message);
    }

    public static AlertDialog.Builder createNetworkErrorDialog(Context context, boolean noNetwork) {
        return createAlertBuilder(context, context.getString(R.string.share_network_error_title),
                context.getString(noNetwork ? R.string.share_no_network : R.string.share_not_connected));
    }
}
