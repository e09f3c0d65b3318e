/*
 * An ImageView that shows the saved action bar background, or a bundled drawable when none is
 * saved, and keeps it current through two broadcast receivers while it is attached. The saved
 * value is a URI string under key "actionbarBg" in the private preferences file "EvoPrefsFile",
 * which ChangeBackgroundActivity writes. The constructor draws the first image and builds both
 * receivers. onAttachedToWindow registers them and onDetachedFromWindow unregisters them, so
 * attach must come before detach. ChangeReceiver takes and stores a URI from a
 * CHANGE_ACTIONBAR_BACKGROUND broadcast, and MediaScanReceiver rereads the stored value after a
 * media scan finishes.
 */
package com.zalnenia.ui.g;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnenia.R;

public class ActionBarBackground extends ImageView{
	
	/**
	 * Field initializers run right after super() returns, so this field and actionbarUri are set
	 * before the constructor body reads them. On a plain ImageView, findViewById can match only
	 * the view itself.
	 */
	ImageView actionbarBg = (ImageView) this.findViewById(R.id.actionbar);
	
	/**
	 * Read once at construction; MediaScanReceiver later overwrites it with a fresh read.
	 */
	String actionbarUri = this.getContext().getSharedPreferences("EvoPrefsFile", Context.MODE_PRIVATE).getString("actionbarBg", "null");
	
	public ActionBarBackground(Context context, AttributeSet attributeSet) {
    	super(context, attributeSet);
    	
    	// An absent key makes getString return the "null" default, which selects the bundled
    	// drawable; any other stored string is parsed as a URI.
    	if(actionbarUri == "null")
    		actionbarBg.setImageResource(R.drawable.actionbar_bg_default);
    	
    	else
    		actionbarBg.setImageURI(Uri.parse(actionbarUri));
    	
    	// The receivers are built once here and reused across every attach and detach cycle.
    	changeReceiver = new ChangeReceiver(context);
    	receiver = new MediaScanReceiver(context);
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Context context = getContext();
    	
    	IntentFilter filter = new IntentFilter("com.example.ui.g.CHANGE_ACTIONBAR_BACKGROUND");
    	// From API 33 the helper registers this receiver as not exported, so broadcasts from other
    	// apps do not reach it.
    	registerLocalReceiver(context, changeReceiver, filter);
    	
    	filter = new IntentFilter(android.content.Intent.ACTION_MEDIA_SCANNER_FINISHED);
    	// Scanner-finished broadcasts carry a file: data URI, so the filter needs this scheme to
    	// match them.
    	filter.addDataScheme("file");
    	context.registerReceiver(receiver, filter);
    }
	
	@Override
	protected void onDetachedFromWindow() {
		// Both receivers must have been registered in onAttachedToWindow, because
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		getContext().unregisterReceiver(changeReceiver);
		getContext().unregisterReceiver(receiver);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Picks the registration form by API level, because the export flag argument exists only from
	 * TIRAMISU (API 33).
	 */
	private static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, filter);
	}
	
	/**
	 * Shows the URI sent in extra "ACTIONBARkey" and saves it under "actionbarBg", so a later
	 * construction shows the same image.
	 */
	class ChangeReceiver extends BroadcastReceiver{
		 private final Context context;

	        ChangeReceiver(Context context) {
	            this.context = context;
	        }
	        
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        		uri = intent.getStringExtra("ACTIONBARkey");
	        		actionbarBg.setImageURI(Uri.parse(uri));
	        		
	        		Context con = this.context;
	        		SharedPreferences prefs = con.getSharedPreferences("EvoPrefsFile", Context.MODE_PRIVATE);
	                SharedPreferences.Editor editor = prefs.edit();
	                
	                editor.putString("actionbarBg", uri);
	                editor.commit();
	        }
	}
	
	 /**
	  * After any finished media scan, rereads the saved key and redraws, so the view matches
	  * whatever the preference holds now.
	  */
	 class MediaScanReceiver extends BroadcastReceiver {
	        private final Context context;

	        MediaScanReceiver(Context context) {
	            this.context = context;
	        }

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            Context con = this.context;
	            SharedPreferences prefs = con.getSharedPreferences("EvoPrefsFile", Context.MODE_PRIVATE);
	            actionbarUri = prefs.getString("actionbarBg", "null");
	            
	            // With no saved choice this shows actionbar_bg_default, as the constructor does.
	            if(actionbarUri == "null")
	            	actionbarBg.setImageResource(R.drawable.actionbar_bg_default);
	 	    	
	 	    	else
	 	    		actionbarBg.setImageURI(Uri.parse(actionbarUri));
	        }
	    }
	

	/**
	 * Last URI string taken from a CHANGE_ACTIONBAR_BACKGROUND broadcast.
	 */
	String uri;

	private BroadcastReceiver changeReceiver;
	private BroadcastReceiver receiver;

}
