/*
 * Lets the user choose where a new channel's avatar comes from and hands the chosen image's file
 * path back to NewChannelActivity. onCreate puts one picture entry in the sources list and a
 * camera item in the footer bar, and separate listener classes handle clicks on each. When a
 * launched activity returns RESULT_OK, request 0 turns the returned content URI into a file path
 * and request 1 uses cameraFileUri. cameraFileUri survives recreation through the saved-instance
 * bundle. In both cases the activity replies with result code 10 and an imageUrl extra, then
 * finishes.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.FooterListener;
import com.zalnenia.util.StorageUtils;
import com.zalnenia.util.image.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SetChannelAvatarActivity extends BaseActivity {

	private ListView sourceList;
	private Context context;
	private FooterActionBar footerActionBar;
	
	SourceListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Target file for request 1. onCreate restores it and onSaveInstanceState stores it, so a
	 * result that arrives after the activity was recreated still finds the file. It must be
	 * non-null by the time a request 1 result is handled.
	 */
	Uri cameraFileUri = null;
	
	final List<SourceItem> sources = new ArrayList<SourceItem>();
	
	private final FooterListener footerListener = new AvatarFooterListener(this);

	public SetChannelAvatarActivity() {
		super(NewChannelActivity.class);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;

		if (savedInstanceState != null) {
			cameraFileUri = savedInstanceState.getParcelable("cameraFileUri");
		}
		
		setContentView(R.layout.activity_profile_icon_source);

		final ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.view_actionbar_title);
		((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(R.string.select);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		footerActionBar = (FooterActionBar) findViewById(R.id.footer_action_bar);

		footerActionBar.addItem(new ActionBarItem(this, R.drawable.ic_camera, R.string.profile_icon_source_camera), 0);
		
		footerActionBar.setOverflowEnabled(false);
		footerActionBar.setFooterActionBarListener(footerListener);
		
		sources.add(new SourceItem(this, getResources().getString(R.string.profile_icon_source_picture), SourceType.PICTURE));
		
		adapter = new SourceListAdapter(this, context);
		sourceList = (ListView) findViewById(R.id.source_list);
		sourceList.setAdapter(adapter);
		
		itemClickListener = new AvatarSourceClickListener(this);
		sourceList.setOnItemClickListener(itemClickListener);		
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
	    super.onActivityResult(requestCode, resultCode, data);
	    // Any other result code leaves this activity open and sets no result.
	    if (resultCode == RESULT_OK) {
	    	Intent i = new Intent(SetChannelAvatarActivity.this, NewChannelActivity.class);
	 	    if (requestCode == 0) {
	 	        if (data != null) {
	 	            Uri selectedImage = data.getData();
	 	            if (selectedImage != null) {
	 	                try {
	 						// If the path lookup fails, the error is logged and the reply is still
	 						// sent, only without imageUrl.
	 						i.putExtra("imageUrl", StorageUtils.getFilePath(this, selectedImage));
	 					} catch (IOException e) {
	 						Logger.error(e);
	 					}
	 	            }
	 	        }
	 	    } else if (requestCode == 1) {
				ImageUtils.scanMediaFile(this, cameraFileUri);
	 	    	i.putExtra("imageUrl", cameraFileUri.getPath());
	 	    }
	 	    // The caller gets result code 10 rather than RESULT_OK and has to check for that
	 	    // value.
	 	    setResult(10, i);
	 	    finish();
	    }
	} 
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
			
		outState.putParcelable("cameraFileUri", cameraFileUri);
	}
}
