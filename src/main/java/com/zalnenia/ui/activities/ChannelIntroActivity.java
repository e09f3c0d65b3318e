/*
 * Shows the channels intro overlay until the first touch is released. That release opens
 * MainActivity, stores false under show_channels_intro_screen in the default shared preferences,
 * and finishes the overlay.
 */
package com.zalnenia.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.zalnenia.R;

public class ChannelIntroActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_channel_intro_overlay);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();

        // Only ACTION_UP acts, so a tap or the end of a drag dismisses the overlay; every other
        // action goes straight to super.
        switch (action)
        {
            case MotionEvent.ACTION_UP:
            {
                Intent intent = new Intent(this, MainActivity.class);

                startActivity(intent);

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor ed = preferences.edit();

                ed.putBoolean("show_channels_intro_screen", false);

                // apply writes in the background, so finish does not wait for the write to reach
                // disk.
                ed.apply();

                finish();

                break;
            }

            default:
                break;
        }

        return super.onTouchEvent(event);
    }
}
