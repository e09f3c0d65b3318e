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

	public OptionBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		SharedPreferences prefs = context.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
		// "BackgroundVisibility" set to true means the custom background is hidden
		boolean backgroundHidden = prefs.getBoolean("BackgroundVisibility", true);
		 
		if(backgroundHidden == false){
			background.setVisibility(LinearLayout.VISIBLE);
		}
		
		else{
			background.setVisibility(LinearLayout.GONE);
		}
		
		context.registerReceiver(new HideReceiver(), new IntentFilter("com.samplemod.ui.g.HIDE_CUSTOM_BACKGROUND"), Context.RECEIVER_NOT_EXPORTED);
		context.registerReceiver(new UnhideReceiver(), new IntentFilter("com.samplemod.ui.g.UNHIDE_CUSTOM_BACKGROUND"), Context.RECEIVER_NOT_EXPORTED);
	}
	
	class HideReceiver extends BroadcastReceiver {
		
		@Override
        public void onReceive(Context context, Intent intent) {
			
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
