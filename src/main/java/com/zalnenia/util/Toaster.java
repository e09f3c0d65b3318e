package com.zalnenia.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zalnenia.Logger;

import java.text.Bidi;

/**
 * General UI helpers: toasts, soft checks, platform tests, bidi tests, the clipboard and the
 * gallery-pick intent.
 */
public final class Toaster {
    private Toaster() {
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /** A toast placed by gravity and offsets. */
    public static void showAt(Context context, String text, int gravity, int xOffset, int yOffset, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * Logs the message and finishes the activity when ok is false. Returns true when the check
     * failed.
     */
    public static boolean finishUnless(Activity activity, boolean ok, String message) {
        if (ok) {
            return false;
        }
        Logger.error(message);
        if (activity != null) {
            activity.finish();
        }
        return true;
    }

    /** Logs the message when ok is false; returns true when the check failed. */
    public static boolean isViolated(boolean ok, String message) {
        if (!ok) {
            Logger.error(message);
        }
        return !ok;
    }

    public static void checkArgument(boolean ok, String message) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean supportsRealDisplaySize() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hides the soft keyboard of the focused view; with clearFocus the view loses focus too. */
    public static void hideKeyboard(Activity activity, boolean clearFocus) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        if (clearFocus) {
            focus.clearFocus();
        }
    }

    public static void copyToClipboard(Context context, ClipData data) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(data);
    }

    public static Intent createPickImageIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return Intent.createChooser(intent, null);
    }

    /** True when the first letter of the text has a strong right-to-left direction. */
    public static boolean startsWithRtl(String text) {
        for (int i = 0; text != null && i < text.length(); i++) {
            byte dir = Character.getDirectionality(text.charAt(i));
            if (dir == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
            if (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return true;
            }
        }
        return false;
    }

    /** True when the text has a letter of strong direction before any weak or neutral one. */
    public static boolean startsWithStrongChar(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        byte dir = Character.getDirectionality(text.charAt(0));
        return dir == Character.DIRECTIONALITY_LEFT_TO_RIGHT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    public static boolean containsRtl(String text) {
        return text != null && Bidi.requiresBidi(text.toCharArray(), 0, text.length());
    }

    /** A call duration in seconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }
}
