package com.zalnenia.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.EphemeralMetadata;
import com.zalnenia.data.FileTransfer;

/**
 * Shows a timed picture full screen while it is held, with the countdown bar that the chat's
 * countdown updates; it closes when the time is up or the picture is let go. The picture counts
 * as viewed once it shows.
 */
public class EphemeralImageActivity extends Activity {
    /** The viewer on screen, which the static countdown calls reach; null when none. */
    private static EphemeralImageActivity current;
    private ProgressBar countdown;

    public static void start(Context context, FileTransfer transfer, EphemeralMetadata metadata) {
        Intent intent = new Intent(context, EphemeralImageActivity.class).putExtra("path", transfer.path)
                .putExtra("ephemeralId", metadata.id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void updateCountdown(Context context, int progress, int max) {
        if (current != null) {
            current.countdown.setMax(max);
            current.countdown.setProgress(progress);
        }
    }

    public static void close(Context context) {
        if (current != null) {
            current.finish();
        }
    }

    public static void clearCurrent() {
        current = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ephemeral_image);
        countdown = (ProgressBar) findViewById(R.id.ephemeral_countdown);
        ((ImageView) findViewById(R.id.ephemeral_image)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        current = this;
        BbmdsModel.markViewed(getIntent().getStringExtra("ephemeralId"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            finish();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
