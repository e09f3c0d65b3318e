package com.zalnenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blackberry.ids.LoginActivity;
import com.zalnenia.stubs.StoreServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start in its host, Robolectric (README's start command): the application is
 * created from the manifest and the launcher intent is started. The host shows each screen that
 * the one before starts and hands a closed screen's result back to the screen that asked for it;
 * through the setup gate the driver plays a user who signs in as the account the run names
 * (-Dids.account, default "demo"), accepts each setup question and continues. The texts on the
 * last screen are printed and the screen is written to target/screens/start.png. Not named *Test,
 * so that `mvn test` alone does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Deque<ShadowActivity.IntentForResult> requests = new LinkedList<>();

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StoreServer.configure(app); // the store, sticker and attribution servers' setting: 127.0.0.1
        show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        for (int quiet = 0, step = 0; quiet < 15 && step < 200; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (next() || userAnswers()) {
                quiet = 0;
            } else {
                quiet++;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // time goes by, as on a device
            }
        }
        Activity screen = screens.peek();
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/start.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /** The host's part: shows a screen that was started, or hands a closed one's result back. */
    private boolean next() throws Exception {
        Activity top = screens.peek();
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null) {
            show(started.intent, started);
            return true;
        }
        if (top.isFinishing() && screens.size() > 1) {
            screens.pop();
            ShadowActivity.IntentForResult request = requests.pop();
            if (request != null) {
                shadowOf(screens.peek()).receiveResult(request.intent, shadowOf(top).getResultCode(),
                        shadowOf(top).getResultIntent());
            }
            return true;
        }
        return false;
    }

    private void show(Intent intent, ShadowActivity.IntentForResult request) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        System.out.println("Shown: " + screen.getClass().getSimpleName());
        screens.push(screen);
        requests.push(request);
    }

    /** The user's part through the setup gate: sign in, accept each question, continue. */
    private boolean userAnswers() {
        Activity top = screens.peek();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return true;
        }
        if (top instanceof LoginActivity && !top.isFinishing()) {
            EditText name = find(top.getWindow().getDecorView(), EditText.class);
            if (name.getText().length() == 0) {
                name.setText(System.getProperty("ids.account", "demo"));
            }
            return find(top.getWindow().getDecorView(), Button.class).performClick();
        }
        View next = top.findViewById(top.getResources().getIdentifier("setup_button", "id", top.getPackageName()));
        return next != null && next.isShown() && next.isEnabled() && next.performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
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

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
