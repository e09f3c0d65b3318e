/*
 * Renders a switch-style image whose selected state mirrors whether the custom background is
 * shown. Selected means shown, which is stored as BackgroundVisibility false in PrefsBg. The
 * constructor sets the starting state from that flag and attaches ToggleClickListener. Each click
 * flips the selection, broadcasts the hide or unhide action that OptionBackground listens for,
 * stores the new flag, and broadcasts a button-state action.
 */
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
		
		// The click listener and the selected state go on the view found by custom_bg_button.
		final ImageView bgButton = (ImageView) findViewById(R.id.custom_bg_button);
		bgButton.setImageResource(R.drawable.Diddi_switch);
		
		boolean backgroundHidden;
		final SharedPreferences prefs = context.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
		// The default of true leaves the button unselected when nothing is stored, matching
		// OptionBackground, which then starts hidden.
		backgroundHidden = prefs.getBoolean("BackgroundVisibility", true);
		
		if(backgroundHidden == true){
			bgButton.setSelected(false);
		}
		
		else{
			bgButton.setSelected(true);
		}
		
		// The listener keeps the constructor's context to send broadcasts and write preferences.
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

			// Selected means the background is currently shown, so this branch hides it.
			if (view.isSelected()) {
								
				view.setSelected(false);
				
				final Intent hide = new Intent();
				hide.setAction("com.samplemod.ui.g.HIDE_CUSTOM_BACKGROUND");
				// The hide broadcast is sent before the flag is committed; OptionBackground does
				// not read the flag, so the order does not affect it.
				appContext.sendBroadcast(hide);
				
				final SharedPreferences prefs = appContext.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("BackgroundVisibility", true);
				editor.commit();
				
				
				final Intent set = new Intent();
				// Hiding sends SET_ENABLED_BUTTON, while the unhide branch sends
				// SET_DISABLED_BUTTON.
				set.setAction("com.samplemod.ui.g.SET_ENABLED_BUTTON");
		        appContext.sendBroadcast(set);
		        
		        final SharedPreferences prefsAgain = appContext.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editorAgain = prefsAgain.edit();
				editorAgain.putBoolean("BackgroundVisibility", true);
				editorAgain.commit();
		 
			} 
			
			else {
								
				// Example: the button starts unselected with the flag true. One click selects it,
				// sends UNHIDE, and stores false, so the next OptionBackground constructed starts
				// visible.
				view.setSelected(true);
				
				final Intent unhide = new Intent();
				unhide.setAction("com.samplemod.ui.g.UNHIDE_CUSTOM_BACKGROUND");
				appContext.sendBroadcast(unhide);
				
				final SharedPreferences prefs = appContext.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("BackgroundVisibility", false);
				editor.commit();
				
				final Intent set = new Intent();
				set.setAction("com.samplemod.ui.g.SET_DISABLED_BUTTON");
		        appContext.sendBroadcast(set);
		        
		        final SharedPreferences prefsAgain = appContext.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
				final SharedPreferences.Editor editorAgain = prefsAgain.edit();
				editorAgain.putBoolean("BackgroundVisibility", false);
				editorAgain.commit();
			}
		}
	}

}
