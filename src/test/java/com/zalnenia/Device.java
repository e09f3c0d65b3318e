package com.zalnenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blackberry.ids.LoginActivity;
import com.zalnenia.setup.SetupNavigationActivity;
import com.zalnenia.ui.activities.MainActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of a device, for the start (AppStart) and the tests that run from it. Each screen the program starts is shown over the one in front, which pauses (and
 * stops, unless the new one is translucent); a finished screen is paused, stopped and destroyed, and
 * its result goes to the screen that asked for it, or, along FLAG_ACTIVITY_FORWARD_RESULT, to the one
 * that asked for the screen it replaced. CLEAR_TOP, single-task and single-top starts reuse a screen in the stack.
 * An intent that no screen of this app takes is another app's screen: answer() closes it.
 */
public final class Device {
    public final Context app = RuntimeEnvironment.getApplication();
    private final Deque<Screen> screens = new ArrayDeque<>();
    private Activity last;

    private static final class Screen {
        final Intent intent;
        ActivityController<? extends Activity> controller;
        Screen caller;
        IntentForResult request;
        boolean resumed;
        boolean stopped;
        int resultCode;
        Intent resultData;

        Screen(Intent intent) {
            this.intent = intent;
        }

        Activity activity() {
            return controller == null ? null : controller.get();
        }

        boolean finishing() {
            return controller != null && activity().isFinishing();
        }
    }

    /** Starts the launcher intent (the device's ANDROID_ID and servers' setting: ProvisionedAlaska). */
    public static Device start() {
        Device device = new Device();
        device.show(new IntentForResult(device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName()), -1));
        return device.settle();
    }

    /** Starts, then plays the user through the setup gate as the account: on the main screen. */
    public static Device signedIn(String account) {
        return start().passSetup(account);
    }

    /** The screen in front. */
    public Activity top() {
        Screen top = screens.peek();
        return top == null ? null : top.activity();
    }

    /** The screen in front, which must be of the class. */
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        if (!type.isInstance(top)) {
            throw new AssertionError("in front: " + (top == null ? screens.peek() == null ? "nothing" : "another app: "
                    + screens.peek().intent : top.getClass().getName()) + ", not " + type.getName());
        }
        return type.cast(top);
    }

    /** The screens, the one in front first. */
    public List<Activity> screens() {
        List<Activity> all = new ArrayList<>();
        for (Screen screen : screens) {
            all.add(screen.activity());
        }
        return all;
    }

    /** The intent of another app's screen in front, or null. */
    public Intent outside() {
        Screen top = screens.peek();
        return top != null && top.controller == null ? top.intent : null;
    }

    /** Another app's screen in front closes with the result, which goes to the screen that asked. */
    public Device answer(int resultCode, Intent data) {
        Screen top = screens.peek();
        if (top == null || top.controller != null) {
            throw new AssertionError("no other app's screen in front");
        }
        top.resultCode = resultCode;
        top.resultData = data;
        close(top, true);
        return settle();
    }

    /** The back key on the screen in front. */
    public Device back() {
        if (outside() != null) {
            return answer(Activity.RESULT_CANCELED, null);
        }
        top().onBackPressed();
        return settle();
    }

    /** Runs what is due on the main looper and shows and closes screens until nothing changes. */
    public Device settle() {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!step()) {
                return this;
            }
        }
        throw new AssertionError("the screens never settle: " + screens());
    }

    /** Lets the time go by, a second at a time, with the screens settled after each. */
    public Device pass(Duration time) {
        for (long s = 0; s < time.getSeconds(); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
        return this;
    }

    /**
     * The user's part through the setup gate: signs in as the account, accepts each question and
     * continues, until the main screen is in front with no setup left, or nothing changes for 15 s.
     */
    public Device passSetup(String account) {
        return passSetup(account, MainActivity.class);
    }

    /** As passSetup(account), but stops once a screen of the class is in front (the main screen: with no setup left). */
    public Device passSetup(String account, Class<? extends Activity> until) {
        for (int quiet = 0, step = 0; quiet < 15 && step < 300; step++) {
            settle();
            if (until.isInstance(top()) && !top().isFinishing() && (until != MainActivity.class || !SetupNavigationActivity
                    .intentFor(app, Alaska.getActiveSetupResult().state).isPresent())) {
                return this;
            }
            if (userAnswers(account)) {
                quiet = 0;
            } else {
                quiet++;
                pass(Duration.ofSeconds(1));
            }
        }
        return this;
    }

    private boolean userAnswers(String account) {
        Activity top = top();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return true;
        }
        if (top == null) {
            return false;
        }
        if (top instanceof LoginActivity && !top.isFinishing()) {
            EditText name = find(top.getWindow().getDecorView(), EditText.class);
            if (name.getText().length() == 0) {
                name.setText(account);
            }
            return find(top.getWindow().getDecorView(), Button.class).performClick();
        }
        View next = top.findViewById(top.getResources().getIdentifier("setup_button", "id", top.getPackageName()));
        return next != null && next.isShown() && next.isEnabled() && next.performClick();
    }

    /** The texts that the screen in front shows, in the order of its views. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        texts(top().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows a screen that was started, or closes a finished one; false when there is neither. */
    private boolean step() {
        IntentForResult started = last == null ? null : shadowOf(last).getNextStartedActivityForResult();
        if (started != null) {
            show(started);
            return true;
        }
        for (Screen screen : screens) {
            if (screen.finishing()) {
                close(screen, true);
                return true;
            }
        }
        return false;
    }

    private void show(IntentForResult started) {
        Intent intent = started.intent;
        Screen source = screens.peek();
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        ActivityInfo info = resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)
                ? null : resolved.activityInfo;
        if (info != null && reuse(info, intent)) {
            return;
        }
        Screen screen = new Screen(intent);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && source != null) {
            screen.caller = source.caller;
            screen.request = source.request;
            source.request = null;
        } else if (started.requestCode >= 0) {
            screen.caller = source;
            screen.request = started;
        }
        if (source != null && source.resumed) {
            source.controller.pause();
            source.resumed = false;
        }
        screens.push(screen);
        if (info != null) {
            try {
                screen.controller = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            last = screen.activity();
            // a screen that finishes in onCreate is neither started nor resumed
            if (!screen.controller.create().get().isFinishing()) {
                screen.controller.start().postCreate(null).resume().visible();
                screen.resumed = true;
            } else {
                screen.stopped = true;
            }
        }
        if (source != null && source.controller != null && !translucent(screen)) {
            stop(source);
        }
    }

    /** A CLEAR_TOP or single-task start of a screen in the stack, or a single-top start of the one in front. */
    private boolean reuse(ActivityInfo info, Intent intent) {
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        boolean singleTop = singleTask || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        Screen found = null;
        for (Screen screen : screens) {
            if (screen.controller != null && !screen.finishing() && screen.activity().getClass().getName().equals(info.name)) {
                found = screen;
                break;
            }
            if (!clearTop) {
                break;
            }
        }
        if (found == null || (!singleTop && !clearTop)) {
            return false;
        }
        while (screens.peek() != found) {
            close(screens.peek(), false);
        }
        if (!singleTop) {
            found.activity().finish();
            close(found, false);
            return false;
        }
        if (found.resumed) {
            found.controller.pause();
        } else if (found.stopped) {
            found.controller.restart();
            found.stopped = false;
        }
        found.controller.newIntent(intent).resume();
        found.resumed = true;
        return true;
    }

    private boolean translucent(Screen screen) {
        if (screen.controller == null) {
            return false;
        }
        TypedArray a = screen.activity().getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean translucent = a.getBoolean(0, false) || a.getBoolean(1, false);
        a.recycle();
        return translucent;
    }

    private void stop(Screen screen) {
        if (!screen.stopped) {
            screen.controller.stop();
            screen.stopped = true;
        }
        if (noHistory(screen) && !screen.finishing()) {
            screen.activity().finish();
        }
    }

    private boolean noHistory(Screen screen) {
        try {
            return (app.getPackageManager().getActivityInfo(screen.activity().getComponentName(), 0).flags
                    & ActivityInfo.FLAG_NO_HISTORY) != 0;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Closes the screen: paused, its result to its caller, the one now in front resumed (unless
     * more screens are closing), then stopped and destroyed.
     */
    private void close(Screen screen, boolean resumeBelow) {
        boolean wasTop = screens.peek() == screen && resumeBelow;
        screens.remove(screen);
        if (screen.resumed) {
            screen.controller.pause();
            screen.resumed = false;
        }
        Screen below = screens.peek();
        int code = screen.controller == null ? screen.resultCode : shadowOf(screen.activity()).getResultCode();
        Intent data = screen.controller == null ? screen.resultData : shadowOf(screen.activity()).getResultIntent();
        if (wasTop && below != null && below.controller != null && below.stopped) {
            below.controller.restart();
            below.stopped = false;
        }
        if (screen.request != null && screen.caller != null && screen.caller.controller != null
                && screens.contains(screen.caller)) {
            shadowOf(screen.caller.activity()).receiveResult(screen.request.intent, code, data);
        }
        if (wasTop && below != null && below.controller != null && !below.resumed && !below.finishing()) {
            below.controller.resume();
            below.resumed = true;
        }
        if (screen.controller != null) {
            if (!screen.stopped) {
                screen.controller.stop();
            }
            screen.controller.destroy();
        }
    }
}
