/*
 * An ImageView that shows the saved chat background, or the bundled chat_bg drawable, and updates
 * it through two receivers while it is attached. The URI string lives under "chatBg" in the
 * private "EvoPrefsFile" preferences, where ChangeBackgroundActivity stores a picked image. The
 * constructor draws the first image and builds the receivers, which are registered on attach and
 * unregistered on detach, so the two calls must come in that order. ChangeReceiver applies and
 * stores the "URI2" extra of a CHANGE_CHAT_BACKGROUND broadcast, and MediaScanReceiver reloads the
 * stored value when a media scan finishes.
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

public class ChatBackground extends ImageView{
	
	/**
	 * Set by a field initializer, which runs after super() and before the constructor body; on a
	 * plain ImageView, findViewById can match only the view itself.
	 */
	ImageView chatBg = (ImageView) this.findViewById(R.id.chat);
	
	/**
	 * Read once here; MediaScanReceiver replaces it with a fresh read later.
	 */
	String chatUri = this.getContext().getSharedPreferences("EvoPrefsFile", Context.MODE_PRIVATE).getString("chatBg", "null");
	
	private BroadcastReceiver changeReceiver;
	private BroadcastReceiver receiver;
	
	public ChatBackground(Context context, AttributeSet attributeSet) {
    	super(context, attributeSet);
    	
    	// A missing key yields the "null" default and the bundled image; any other string is
    	// parsed as a URI.
    	if(chatUri == "null"){
    		chatBg.setImageResource(R.drawable.chat_bg);
    	}
    	
    	else{
    		chatBg.setImageURI(Uri.parse(chatUri));
    	}
    	
    	// Each receiver is created once and reused on every reattach.
    	changeReceiver = new ChangeReceiver(context);
    	receiver = new MediaScanReceiver(context);
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Context context = getContext();
    	
    	IntentFilter filter = new IntentFilter("com.example.ui.g.CHANGE_CHAT_BACKGROUND");
    	// From API 33 this receiver is not exported, so only broadcasts from within the app reach
    	// it.
    	registerLocalReceiver(context, changeReceiver, filter);
    	
    	filter = new IntentFilter(android.content.Intent.ACTION_MEDIA_SCANNER_FINISHED);
    	// The scanner-finished broadcast carries a file: data URI, so this scheme is needed for
    	// the filter to match.
    	filter.addDataScheme("file");
    	context.registerReceiver(receiver, filter);
    }
	
	@Override
	protected void onDetachedFromWindow() {
		// Needs the registrations from onAttachedToWindow; unregistering an unknown receiver
		// throws IllegalArgumentException.
		getContext().unregisterReceiver(changeReceiver);
		getContext().unregisterReceiver(receiver);
		super.onDetachedFromWindow();
	}
	
	/**
	 * The three-argument registration with an export flag exists only from API 33, so older
	 * versions use the plain form.
	 */
	private static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			context.registerReceiver(receiver, filter);
	}
	
	/**
	 * Stores the chat URI it receives as well as showing it, so later constructions start from the
	 * same image.
	 */
	class ChangeReceiver extends BroadcastReceiver{
		 private final Context context;

	        ChangeReceiver(Context context) {
	            this.context = context;
	        }
	        
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        		uri = intent.getStringExtra("URI2");
	        		chatBg.setImageURI(Uri.parse(uri));
	        		
	        		Context con = this.context;
	        		SharedPreferences prefs = con.getSharedPreferences("EvoPrefsFile", Context.MODE_PRIVATE);
	                SharedPreferences.Editor editor = prefs.edit();
	                
	                editor.putString("chatBg", uri);
	                editor.commit();
	        }
	}
	
	 /**
	  * Redraws from the stored "chatBg" value on every finished media scan.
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
	            chatUri = prefs.getString("chatBg", "null");
	            
	            // With no saved choice this shows chat_bg, as the
	            // constructor does.
	            if(chatUri == "null")
	            	chatBg.setImageResource(R.drawable.chat_bg);
	 	    	
	 	    	else
	 	    		chatBg.setImageURI(Uri.parse(chatUri));
	        }
	    }
	

	/**
	 * Last URI string received from a CHANGE_CHAT_BACKGROUND broadcast.
	 */
	String uri;

}
