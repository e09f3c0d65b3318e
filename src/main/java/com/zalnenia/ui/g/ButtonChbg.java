/*
 * A Button whose enabled state is first set from the "BackgroundVisibility" flag in the private
 * "PrefsBg" preferences. While the button is attached, SET_ENABLED_BUTTON and SET_DISABLED_BUTTON
 * broadcasts switch that state. The receivers change only the button and never write the flag.
 */
package com.zalnenia.ui.g;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.zalnenia.R;

public class ButtonChbg extends Button {
	
	private BroadcastReceiver disableReceiver;
	private BroadcastReceiver enableReceiver;
	
	public ButtonChbg(Context context, AttributeSet attributeSet) {
    	super(context, attributeSet);
    	
    	SharedPreferences status = context.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
		// A missing flag defaults to true, so the button starts enabled.
		Boolean vis = status.getBoolean("BackgroundVisibility", true);
		
		if(!vis){
			bttn.setEnabled(false);
		}
		
		else{
			bttn.setEnabled(true);
		}
    	
    	// Both receivers are built once and reused across attach and detach cycles.
    	disableReceiver = new DisableReceiver();
    	enableReceiver = new EnableReceiver();
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	Context context = getContext();
    	IntentFilter filter = new IntentFilter("com.samplemod.ui.g.SET_ENABLED_BUTTON");
    	// SET_ENABLED_BUTTON runs EnableReceiver and SET_DISABLED_BUTTON runs DisableReceiver.
    	registerLocalReceiver(context, enableReceiver, filter);
    	filter = new IntentFilter("com.samplemod.ui.g.SET_DISABLED_BUTTON");
    	registerLocalReceiver(context, disableReceiver, filter);
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Needs the registrations made in onAttachedToWindow, because unregisterReceiver throws
    	// for a receiver that is not registered.
    	getContext().unregisterReceiver(disableReceiver);
    	getContext().unregisterReceiver(enableReceiver);
    }
    
    /**
     * From API 33 the receivers are registered as not exported, so broadcasts from other apps do
     * not reach them.
     */
    private static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    		context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	else
    		context.registerReceiver(receiver, filter);
    }
    
    /**
     * This line is placed after the methods, but it runs with the other field initializers after
     * super() and before the constructor body, so it is set before the setEnabled calls. It is
     * this button when the button's id is ch_background.
     */
    Button bttn = (Button) this.findViewById(R.id.ch_background);
    
    class DisableReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	bttn.setEnabled(false);
        }
    }
    
    class EnableReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	bttn.setEnabled(true);
        }
    }
    
}
