package com.zalnenia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start in its host, Robolectric (README's start command): the application is
 * created from the manifest and the launcher intent is started on the device's host part
 * ({@link Device}), which shows each screen that the one before starts and hands a closed screen's
 * result back as a device does. Through the setup gate the driver plays a user who signs in as the
 * account the run names (-Dids.account, default "demo"), accepts each setup question and
 * continues. The texts on the last screen are printed and the screen is written to
 * target/screens/start.png. Not named *Test, so that `mvn test` alone does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Device device = Device.start().passSetup(System.getProperty("ids.account", "demo")).pass(Duration.ofSeconds(5));
        for (Activity shown : device.screens()) {
            System.out.println("Open: " + (shown == null ? "another app" : shown.getClass().getSimpleName()));
        }
        Activity screen = device.top();
        System.out.println("Screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
        for (String text : device.texts()) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/start.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
