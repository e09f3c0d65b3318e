/*
 * A settings screen where the user picks four backgrounds: general, action bar, chat and slide.
 * onCreate shows each saved choice from "EvoPrefsFile", or a bundled default, and clicking a
 * preview opens an image chooser with its own request code. onActivityResult saves the chosen URI,
 * shows it and broadcasts it to the views that display it. The action bar choice first goes
 * through a crop activity and is stored as a PNG file in the external cache. Apply ends the
 * process, and Reset clears every saved choice before doing the same.
 */
package com.zalnenia.ui.g;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalnenia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.LogCatBroadcaster;

public class ChangeBackgroundActivity extends Activity {
	
	ImageView imageView, chatBg, slideBg, actionBar;
    Button btn1, btn2;
    String imageUri;
    String abUri;
    String chatUri;
    String slideUri;
    Bitmap bitmap;
    
    private SharedPreferences prefs;
	File dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogCatBroadcaster.start(this);
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_chbg);
        
        imageView = (ImageView)findViewById(R.id.general_bg);
        actionBar = (ImageView)findViewById(R.id.actionbar_bg);
        chatBg = (ImageView)findViewById(R.id.chat_bg);
		slideBg = (ImageView)findViewById(R.id.slide_bg);
        
        SharedPreferences prefs = getSharedPreferences("EvoPrefsFile", MODE_PRIVATE);
        SharedPreferences prefs1 = getSharedPreferences("EvoPrefsFile",MODE_PRIVATE);
        getSharedPreferences("EvoPrefFile",MODE_PRIVATE);
        getSharedPreferences("EvoPrefFile",MODE_PRIVATE + 4);
        
        // Each key that was never set reads back as the "null" default, which selects the bundled
        // drawable; otherwise the stored string is parsed as a URI.
        imageUri = prefs.getString("generalBg", "null");
        
        if(imageUri == "null"){
        	imageView.setImageResource(R.drawable.general_background);
        }
        
        else{
        	imageView.setImageURI(Uri.parse(imageUri));
        }
        
        // Reads key "actionbarBg", the key setActionbarBg writes and ActionBarBackground reads.
        abUri = prefs1.getString("actionbarBg", "null");
        
        if(abUri == "null"){
        	actionBar.setImageResource(R.drawable.actionbar_bg_default);
        }
        
        else{
        	actionBar.setImageURI(Uri.parse(abUri));
        }
        
        chatUri = prefs.getString("chatBg", "null");
        
        if(chatUri == "null"){
        	chatBg.setImageResource(R.drawable.chat_bg);
        }
        
        else{
        	chatBg.setImageURI(Uri.parse(chatUri));
        }
        
        slideUri = prefs.getString("slideBg", "null");
        
        if(slideUri == "null"){
        	slideBg.setImageResource(R.drawable.slide_bg);
        }
        
        else{
        	slideBg.setImageURI(Uri.parse(slideUri));
        }
        
        // Request codes are 0 for general, 1 for action bar, 3 for chat and 4 for slide; 2 is
        // reserved for the crop result (CROP_ACTIONBAR).
        imageView.setOnClickListener(new GeneralPickListener());
        actionBar.setOnClickListener(new ActionbarPickListener());
        chatBg.setOnClickListener(new ChatPickListener());
        slideBg.setOnClickListener(new SlidePickListener());
    
        btn1 = (Button) findViewById(R.id.apply);
        btn1.setOnClickListener(new ApplyListener());
        btn2 = (Button) findViewById(R.id.reset);
        btn2.setOnClickListener(new ResetListener());
    }
    
    class GeneralPickListener implements View.OnClickListener{
    	@Override
    	public void onClick(View v) {
            Intent mediaChooser = new Intent();
            mediaChooser.setType("image/*");
            mediaChooser.setAction(Intent.ACTION_GET_CONTENT);
            // createChooser wraps the GET_CONTENT request so the user can pick from any app that
            // supplies images, and the result comes back to onActivityResult with code 0.
            startActivityForResult(Intent.createChooser(mediaChooser, "Select Picture"),0);
        }
    }
    
    class ActionbarPickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        	Intent mediaChooser = new Intent();
            mediaChooser.setType("image/*");
            mediaChooser.setAction(Intent.ACTION_GET_CONTENT);
            // Code 1 sends the picked image through actionbarCrop instead of saving it directly.
            startActivityForResult(Intent.createChooser(mediaChooser, "Select Picture"),1);
        }
    }
    
    class ChatPickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        	Intent mediaChooser = new Intent();
            mediaChooser.setType("image/*");
            mediaChooser.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(mediaChooser, "Select Picture"),3);
        }
    }
    
    class SlidePickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
        	Intent mediaChooser = new Intent();
            mediaChooser.setType("image/*");
            mediaChooser.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(mediaChooser, "Select Picture"),4);
        }
    }
    
    class ApplyListener implements View.OnClickListener {
    	@Override
        public void onClick(View v) {
    		// Nothing is saved here, because each pick was committed when its result arrived.
    		android.os.Process.killProcess(android.os.Process.myPid());
		}
        
    }
  
    class ResetListener implements View.OnClickListener {
    	   @Override
           public void onClick(View v) {
    		   try{
    			   prefs = getSharedPreferences("EvoPrefsFile", MODE_PRIVATE); 
    			   SharedPreferences.Editor editor = prefs.edit(); 
                   // clear() removes every key in EvoPrefsFile, so every background falls back to
                   // its bundled default on the next read.
                   editor.clear();
                   editor.commit();
    		   }
    		   
    		   catch(Exception e){
    			   
    		   }
    		   
    		   while(true)
    			   android.os.Process.killProcess(android.os.Process.myPid());
    	   }
    }
    
    Uri uri;
    
    /**
     * Request code for the crop activity's result, kept apart from the picker codes 0, 1, 3 and 4.
     */
    final int CROP_ACTIONBAR = 2;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // The branches test only the request code and whether data is present, so a return with
        // null data matches none of them and nothing changes.
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == 1 && data != null) {
        	uri = data.getData();
        	// The picked URI goes into the uri field, where actionbarCrop reads it.
        	actionbarCrop();
        }
        else if (requestCode == 0 && data != null) {
            uri = Uri.parse(data.getDataString());
            imageView.setImageURI(uri);
            
            SharedPreferences prefs = getSharedPreferences("EvoPrefsFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            
            // Saved before broadcasting, so a view built later reads the same value a receiver
            // gets now.
            editor.putString("generalBg", uri.toString());
            editor.commit();
            
            Intent broadcast = new Intent();
    		broadcast.setAction("com.example.ui.g.CHANGE_GENERAL_BACKGROUND");
    		// setPackage limits delivery to this app, which matches the not-exported receivers in
    		// the background views.
    		broadcast.setPackage(getPackageName());
    		// Each background has its own extra key: "URI" here, "URI2" for chat, "URI3" for slide
    		// and "ACTIONBARkey" for the action bar.
    		broadcast.putExtra("URI", uri.toString());
    		sendBroadcast(broadcast);
        }
        else if (requestCode == 3 && data != null) {
            uri = Uri.parse(data.getDataString());
            chatBg.setImageURI(uri);
            
            SharedPreferences prefs = getSharedPreferences("EvoPrefsFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            
            editor.putString("chatBg", uri.toString());
            editor.commit();
            
            Intent broadcast = new Intent();
    		broadcast.setAction("com.example.ui.g.CHANGE_CHAT_BACKGROUND");
    		broadcast.setPackage(getPackageName());
    		broadcast.putExtra("URI2", uri.toString());
    		sendBroadcast(broadcast);
        }
        else if (requestCode == 4 && data != null) {
            uri = Uri.parse(data.getDataString());
            slideBg.setImageURI(uri);
            
            SharedPreferences prefs = getSharedPreferences("EvoPrefsFile", MODE_PRIVATE + 4);
            SharedPreferences.Editor editor = prefs.edit();
            
            editor.putString("slideBg", uri.toString());
            editor.commit();
            
            Intent broadcast = new Intent();
    		broadcast.setAction("com.example.ui.g.CHANGE_SLIDE_BACKGROUND");
    		broadcast.setPackage(getPackageName());
    		broadcast.putExtra("URI3", uri.toString());
    		sendBroadcast(broadcast);
        }
       else if (requestCode == CROP_ACTIONBAR && data != null && data.getExtras() != null) {
          Bundle extras = data.getExtras();
          Bitmap selectedBitmap = extras.getParcelable("data");
          if (selectedBitmap == null) {
              return;
          }
       
          // setActionbarBg reads the image back from this ImageView, so it must be set first.
          actionBar.setImageBitmap(selectedBitmap);
          setActionbarBg();
      }
    }
  
    /**
     * Asks for a crop of the picked image at aspect 32:5, scaled to 96x15 pixels (96/15 = 32/5 =
     * 6.4). The result returns under CROP_ACTIONBAR.
     */
    private void actionbarCrop(){
        
        try {
	        	Intent intent = new Intent("com.android.camera.action.CROP");
	            intent.setDataAndType(uri, "image/*");
	            intent.putExtra("crop", "true");
	            intent.putExtra("aspectX", 32);
	            intent.putExtra("aspectY", 5);
	            intent.putExtra("outputX", 96);
	            intent.putExtra("outputY", 15);
	            intent.putExtra("return-data", true);
	            startActivityForResult(intent, CROP_ACTIONBAR);
        }        
        catch(ActivityNotFoundException anfe){
        	Toast toast = Toast.makeText(this, "Sorry.. Your device not suport crop picture", Toast.LENGTH_LONG);
        	toast.show();
        }
    }
    
    /**
     * Writes the action bar image to ab.png in the external cache, stores its file: URI under
     * "actionbarBg" and broadcasts it to ActionBarBackground. Every call overwrites the same file.
     */
    private void setActionbarBg(){
    	// The cast holds here because onActivityResult has just called setImageBitmap, and
    	// ImageView wraps that bitmap in a BitmapDrawable.
    	bitmap = ((BitmapDrawable) actionBar.getDrawable()).getBitmap();
	   	
		File file = new File(getApplicationContext().getExternalCacheDir(), "ab.png");
		
		try {
			   FileOutputStream out = new FileOutputStream (file);
			   try {
				   // PNG is lossless, so the quality value 100 has no effect. If compress fails,
				   // nothing is saved or broadcast.
				   if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					   return;
				   }
				   out.flush();
			   } finally {
				   // Runs on every exit from the inner try, including the early return.
				   out.close();
			   }
			  } catch (IOException e) {
				  return;
			  }
		
		String path = "file://"+file;
		Uri uri = Uri.parse(path);
		
		SharedPreferences prefs = getSharedPreferences("EvoPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        
        editor.putString("actionbarBg", uri.toString());
        editor.commit();
    	
    	Intent broadcast = new Intent();
		broadcast.setAction("com.example.ui.g.CHANGE_ACTIONBAR_BACKGROUND");
		broadcast.setPackage(getPackageName());
		broadcast.putExtra("ACTIONBARkey", uri.toString());
		sendBroadcast(broadcast);
    }
    
	/**
	 * The same text as the extra key that setActionbarBg and ActionBarBackground write as
	 * literals.
	 */
	public static final String actionbarBg ="ACTIONBARkey";
    
    /**
     * Closes this screen with finish(), leaving the process running and saved choices unchanged.
     */
    public void backto(View v){
    	finish();
    }
}
