package com.zalnenia.ui.g;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalnenia.R;

public class OptionBgButton extends ImageView {

	public OptionBgButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		final ImageView bgButton = (ImageView) findViewById(R.id.custom_bg_button);
		bgButton.setImageResource(R.drawable.Diddi_switch);
		
		boolean backgroundHidden;
		final SharedPreferences prefs = context.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
		backgroundHidden = prefs.getBoolean("BackgroundVisibility", true);
		
		if(backgroundHidden == true){
			bgButton.setSelected(false);
		}
		
		else{
			bgButton.setSelected(true);
		}
		
		bgButton.setOnClickListener(new ToggleClickListener(context));
		
		
	}
	
	// Toggles the custom background and remembers the choice
	class ToggleClickListener implements OnClickListener {
		
		private final Context appContext;
	 
		ToggleClickListener(Context context) {
			appContext = context;
		}

		@Override
		public void onClick(View view) {

			if (view.isSelected()) {
								
				view.setSelected(false);
				
				final Intent hide = new Intent();
				hide.setAction("com.samplemod.ui.g.HIDE_CUSTOM_BACKGROUND");
				appContext.sendBroadcast(hide);
				
				final SharedPreferences prefs = appContext.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("BackgroundVisibility", true);
				editor.commit();
				
				
				final Intent set = new Intent();
				set.setAction("com.samplemod.ui.g.SET_ENABLED_BUTTON");
		        appContext.sendBroadcast(set);
		        
		        final SharedPreferences prefs0 = appContext.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor0 = prefs0.edit();
				editor0.putBoolean("BackgroundVisibility", true);
				editor0.commit();
		 
			} 
			
			else {
								
				view.setSelected(true);
				
				final Intent unhide = new Intent();
				unhide.setAction("com.samplemod.ui.g.UNHIDE_CUSTOM_BACKGROUND");
				appContext.sendBroadcast(unhide);
				
				final SharedPreferences prefs2 = appContext.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor2 = prefs2.edit();
				editor2.putBoolean("BackgroundVisibility", false);
				editor2.commit();
				
				final Intent set2 = new Intent();
				set2.setAction("com.samplemod.ui.g.SET_DISABLED_BUTTON");
		        appContext.sendBroadcast(set2);
		        
		        final SharedPreferences prefs3 = appContext.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor3 = prefs3.edit();
				editor3.putBoolean("BackgroundVisibility", false);
				editor3.commit();
			}
		}
	}

}
