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

/**
 * The enabled state starts from "BackgroundVisibility" in "PrefsBg" (default true) and then
 * follows two broadcasts.
 */
public class ButtonChbg extends Button {
	
	private BroadcastReceiver receiver1;
	private BroadcastReceiver receiver2;
	private boolean receiversRegistered;
	
	public ButtonChbg(Context context, AttributeSet attributeSet) {
    	super(context, attributeSet);
    	
    	SharedPreferences status = context.getSharedPreferences("PrefsBg", Context.MODE_PRIVATE);
		Boolean vis = status.getBoolean("BackgroundVisibility", true);
		
		if(!vis){
			bttn.setEnabled(false);
		}
		
		else{
			bttn.setEnabled(true);
		}
    	
    	receiver1 = new DisableReceiver();
    	receiver2 = new EnableReceiver();
    	
    	IntentFilter filter2 = new IntentFilter("com.samplemod.ui.g.SET_ENABLED_BUTTON");
    	// SET_ENABLED_BUTTON runs EnableReceiver and SET_DISABLED_BUTTON runs DisableReceiver.
    	registerLocalReceiver(context, receiver2, filter2);
    	filter2 = new IntentFilter("com.samplemod.ui.g.SET_DISABLED_BUTTON");
    	registerLocalReceiver(context, receiver1, filter2);
    	receiversRegistered = true;
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	if (!receiversRegistered) {
    		registerLocalReceiver(getContext(), receiver2, new IntentFilter("com.samplemod.ui.g.SET_ENABLED_BUTTON"));
    		registerLocalReceiver(getContext(), receiver1, new IntentFilter("com.samplemod.ui.g.SET_DISABLED_BUTTON"));
    		receiversRegistered = true;
    	}
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	if (receiversRegistered) {
    		getContext().unregisterReceiver(receiver1);
    		getContext().unregisterReceiver(receiver2);
    		receiversRegistered = false;
    	}
    }
    
    private static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    		context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    	else
    		context.registerReceiver(receiver, filter);
    }
    
    /**
     * This field initializer runs after super() and before the constructor body, so bttn is set
     * when the body uses it.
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
