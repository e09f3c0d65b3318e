/*
 * Wraps android.util.Log so that every message goes out under one tag. Message text is run through
 * String.format only when arguments are given. Each level has overloads with and without a
 * Throwable, while userAction and event build their text by concatenation.
 */
package com.zalnenia;

import android.util.Log;

/** Formatted logging to android.util.Log; arguments are applied with String.format when given. */
public final class Logger {
    /**
     * Shared by every call here, so all of this class's output can be filtered on this one tag.
     */
    private static final String TAG = "Messenger";

    private Logger() {
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void debug(Throwable t, String format, Object... args) {
        Log.d(TAG, format(format, args), t);
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void info(Throwable t, String format, Object... args) {
        Log.i(TAG, format(format, args), t);
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, format(format, args));
    }

    public static void warn(Throwable t, String format, Object... args) {
        Log.w(TAG, format(format, args), t);
    }

    public static void warn(Throwable t) {
        Log.w(TAG, t);
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void error(Throwable t, String format, Object... args) {
        Log.e(TAG, format(format, args), t);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    /** Logs what the user did on a screen. */
    public static void userAction(String action, Class<?> screen) {
        Log.i(TAG, "user action: " + action + " on " + screen.getSimpleName());
    }

    /** Logs an analytics event. */
    public static void event(String name, String value) {
        Log.i(TAG, "event: " + name + " " + value);
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is logged as given, so "100%" needs no escaping; a null
        // format is logged as "null".
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
