/*
 * Picks the slide background image and applies it to the view held in slideBg. The image is a URI
 * string saved under slideBg in the EvoPrefsFile preferences, or the bundled slide_bg drawable
 * when nothing is saved. Two receivers, registered only while the view is attached, keep the image
 * current. ChangeReceiver applies and saves a URI sent in the URI3 extra. ReloadReceiver reads the
 * saved value again when a file: media scan finishes.
 */
package com.zalnenia.ui.g;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnenia.R;

public class SlideBackground extends ImageView {
	
	/**
	 * A field initializer runs after the superclass constructor and before the constructor body,
	 * so slideBg is set before the body and both receivers use it.
	 */
	ImageView slideBg = (ImageView) findViewById(R.id.slide);
	/**
	 * Both string fields are written by the inner receivers: uri gets the last received URI and
	 * slideUri the last value read from preferences.
	 */
	String uri;
	String slideUri;
	ChangeReceiver crec;
	ReloadReceiver rrec;


	public SlideBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		SharedPreferences prefs = context.getSharedPreferences("EvoPrefsFile", Context.MODE_PRIVATE);
	    	
		// When the key is absent, getString returns the very "null" literal passed here, which
		// selects the bundled drawable below.
		slideUri = prefs.getString("slideBg", "null");
	    	
		if(slideUri == "null"){
	    		
			slideBg.setImageResource(R.drawable.slide_bg);
		}
	    	
		else{
	        	
			slideBg.setImageURI(Uri.parse(slideUri));
		}
		
		// Only construction happens here; registration waits for onAttachedToWindow.
		rrec = new ReloadReceiver(context);
		crec = new ChangeReceiver(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Context context = getContext();
		// Unlike OptionBackground's actions, this action uses the com.example prefix, so a sender
		// must use exactly this string.
		context.registerReceiver(crec, new IntentFilter("com.example.ui.g.CHANGE_SLIDE_BACKGROUND"), Context.RECEIVER_NOT_EXPORTED);
		IntentFilter iff = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// With a data scheme set, only scanner-finished intents carrying file: data match.
		iff.addDataScheme("file");
		context.registerReceiver(rrec, iff); 
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Unregistering must mirror the registration on attach, because unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		getContext().unregisterReceiver(crec);
		getContext().unregisterReceiver(rrec);
		super.onDetachedFromWindow();
	}
	
	// Applies and stores a newly picked background image
	class ChangeReceiver extends BroadcastReceiver {
		
		private final Context appContext;

		ChangeReceiver(Context context) {
			this.appContext = context;
		}

		
		@Override
        public void onReceive(Context context, Intent intent) {
			
			// This reads the URI3 extra, not the URI extra that GeneralBackground uses.
			uri = intent.getStringExtra("URI3");
			slideBg.setImageURI(Uri.parse(uri));
				
			SharedPreferences prefs = appContext.getSharedPreferences("EvoPrefsFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();    
			editor.putString("slideBg", uri);
    		
			// commit writes synchronously, so later constructors and the reload receiver see the
			// new URI.
			editor.commit();
		}
	}
	
	// Reloads the stored background once the media scanner has finished
	class ReloadReceiver extends BroadcastReceiver {
		
		private final Context appContext;

		ReloadReceiver(Context context) {
			this.appContext = context;
		}

		
		@Override
        public void onReceive(Context context, Intent intent) {
			
			SharedPreferences prefs = appContext.getSharedPreferences("EvoPrefsFile", Context.MODE_PRIVATE);
		    	
			slideUri = prefs.getString("slideBg", "null");
		    	
			if(slideUri == "null"){
		    		
				slideBg.setImageResource(R.drawable.slide_bg);
			}
		    	
			else{
	        	
				slideBg.setImageURI(Uri.parse(slideUri));
			}
		}
	}

}
