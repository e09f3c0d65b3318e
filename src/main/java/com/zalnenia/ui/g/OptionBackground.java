/*
 * Shows or hides the view held in background from a flag stored in the PrefsBg preferences, then
 * follows hide and unhide broadcasts while attached. The constructor reads the flag once. After
 * that, only the two receivers change the visibility, and they never touch the preferences, so
 * storing the choice is left to the sender, such as OptionBgButton.
 */
package com.zalnenia.ui.g;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalnenia.R;

public class OptionBackground extends LinearLayout {
	
	LinearLayout background = (LinearLayout) findViewById(R.id.customBg);
	/**
	 * Each receiver is created once per view, so the same instance registered on attach is the one
	 * unregistered on detach.
	 */
	private final HideReceiver hideReceiver = new HideReceiver();
	private final UnhideReceiver unhideReceiver = new UnhideReceiver();

	public OptionBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		SharedPreferences prefs = context.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
		// "BackgroundVisibility" set to true means the custom background is hidden
		boolean backgroundHidden = prefs.getBoolean("BackgroundVisibility", true);
		 
		// With the default of true, a first run with no stored value starts hidden. GONE also
		// takes the view out of the layout, not only out of sight.
		if(backgroundHidden == false){
			background.setVisibility(LinearLayout.VISIBLE);
		}
		
		else{
			background.setVisibility(LinearLayout.GONE);
		}
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// These action strings must match the ones that OptionBgButton broadcasts.
		getContext().registerReceiver(hideReceiver, new IntentFilter("com.samplemod.ui.g.HIDE_CUSTOM_BACKGROUND"), Context.RECEIVER_NOT_EXPORTED);
		getContext().registerReceiver(unhideReceiver, new IntentFilter("com.samplemod.ui.g.UNHIDE_CUSTOM_BACKGROUND"), Context.RECEIVER_NOT_EXPORTED);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(hideReceiver);
		getContext().unregisterReceiver(unhideReceiver);
		super.onDetachedFromWindow();
	}
	
	class HideReceiver extends BroadcastReceiver {
		
		@Override
        public void onReceive(Context context, Intent intent) {
			
			// The receiver changes only what is on screen; OptionBgButton has already stored the
			// flag.
			background.setVisibility(LinearLayout.GONE);
		}
	}
	
	class UnhideReceiver extends BroadcastReceiver {
		
		@Override
        public void onReceive(Context context, Intent intent) {
			
			background.setVisibility(LinearLayout.VISIBLE);
		}
	}

}
