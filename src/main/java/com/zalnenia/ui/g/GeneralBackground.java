/*
 * Picks the general background image and applies it to the view held in generalBg. The image is a
 * URI string saved under generalBg in the EvoPrefsFile preferences, or the bundled
 * general_background drawable when no URI is saved. The constructor applies the saved choice and
 * builds two receivers, which are registered only while the view is attached to a window.
 * ChangeReceiver takes a new URI from a broadcast, shows it and saves it. ReloadReceiver reads the
 * saved value again after the media scanner finishes.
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

public class GeneralBackground extends ImageView {
	
	/**
	 * A field initializer runs after super(context, attrs) returns and before the rest of the
	 * constructor body, so generalBg is already set when the body and both receivers use it.
	 */
	ImageView generalBg = (ImageView) findViewById(R.id.general);
	/**
	 * uri holds the last URI that ChangeReceiver received, and generalUri holds the last value
	 * read from preferences; the inner receivers write both fields.
	 */
	String uri;
	String generalUri;
	ChangeReceiver changeRec;
	ReloadReceiver reloadRec;


	public GeneralBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		SharedPreferences prefs = context.getSharedPreferences("EvoPrefsFile", Context.MODE_PRIVATE);
	    	
		// When the key is absent, getString returns the very "null" literal passed here, so the
		// check below picks the bundled drawable.
		generalUri = prefs.getString("generalBg", "null");
	    	
		if(generalUri == "null"){
	    		
			generalBg.setImageResource(R.drawable.general_background);
		}
	    	
		else{
	        	
			generalBg.setImageURI(Uri.parse(generalUri));
		}
		
		// The receivers keep the constructor's context for their preference access; they are
		// registered in onAttachedToWindow, not here.
		reloadRec = new ReloadReceiver(context);
		changeRec = new ChangeReceiver(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Context context = getContext();
		// RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching changeRec.
		context.registerReceiver(changeRec, new IntentFilter("com.example.ui.g.CHANGE_GENERAL_BACKGROUND"), Context.RECEIVER_NOT_EXPORTED);
		IntentFilter iff = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// Once a filter has a data scheme, only intents whose data uses that scheme match, so only
		// scanner broadcasts for file: paths reach reloadRec.
		iff.addDataScheme("file");
		context.registerReceiver(reloadRec, iff); 
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Each unregister must pair with the registration made on attach, because unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		getContext().unregisterReceiver(changeRec);
		getContext().unregisterReceiver(reloadRec);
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
			
			// The sender must put the image URI string in the "URI" extra.
			uri = intent.getStringExtra("URI");
			generalBg.setImageURI(Uri.parse(uri));
				
			SharedPreferences prefs = appContext.getSharedPreferences("EvoPrefsFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();    
			editor.putString("generalBg", uri);
    		
			// commit writes synchronously, so a view constructed later reads the new URI.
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
		    	
			// This repeats the constructor's choice between the saved URI and the bundled
			// drawable.
			generalUri = prefs.getString("generalBg", "null");
		    	
			if(generalUri == "null"){
		    		
				generalBg.setImageResource(R.drawable.general_background);
			}
		    	
			else{
	        	
				generalBg.setImageURI(Uri.parse(generalUri));
			}
		}
	}

}
