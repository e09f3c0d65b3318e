/*
 * Shows a group's pictures in a sticky-header grid and starts adding new ones. onCreate restores
 * any pending camera file URI and opens the picker at once when launched with "addpic". It then
 * builds the footer, the group header in the action bar, an image loader and a PictureGridAdapter
 * fed by PictureListenerSet, and asks the group manager for the group's pictures. A picked or
 * captured image returns through onActivityResult (request 1 gallery, 2 camera) and goes to
 * GroupPictureUploadActivity with the group URI and the picture path. The observer, the analytics
 * timer and the image fetcher follow onResume/onPause, and onDestroy releases the loader, adapter
 * and grid.
 */
package com.zalnenia.ui.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.lifecycle.TrackedTimer;
import com.zalnenia.data.ImageSource;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.groups.ClientRequestQueue;
import com.zalnenia.groups.GroupJsonBuilder;
import com.zalnenia.groups.PictureSource;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.ui.ActionBarItem;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.FooterActionBar;
import com.zalnenia.ui.FooterListener;
import com.zalnenia.ui.InlineImageTextView;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.StringUtils;
import com.zalnenia.util.Toaster;
import com.zalnenia.util.image.CacheParams;
import com.zalnenia.util.image.ImageLoader;
import com.zalnenia.util.image.ImageUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class GroupPictureActivity extends BaseActivity {

	/**
	 * File the camera app writes to. It is saved in onSaveInstanceState and restored in onCreate
	 * so it survives the activity being recreated while the camera is open. onActivityResult reads
	 * it for request code 2.
	 */
	Uri cameraFileUri = null;
	
	int gridColumns = 0;
	PictureGridAdapter pictureAdapter;
	ImageLoader imageLoader;
	/** Decoded thumbnails by path. */
	final LruCache<String, ImageSource> imageCache = new LruCache<>(64);
	StickyGridHeadersGridView picturesGrid;
	ObservingImageView groupIconView;
	InlineImageTextView groupNameView;
	InlineImageTextView groupDescriptionView;
	RelativeLayout emptyLayout;
	TextView memberNumberView;
	private final AbstractSystemNotification pictureObserver = new PictureObserver(this);
	private AsyncLoader<ChatsEntry<GroupPictureItem, GroupPictureMode>> pictureLoader = new PictureListenerSet(this);
	private final FooterListener footerListener = new PictureFooterListener(this);
	boolean hasCamera;
	Context context;
	private Intent launchIntent;

	/**
	 * Stores the new JPEG file's URI on the activity before launching the camera, because the
	 * capture result carries no path. Request code 2 selects the camera branch of
	 * onActivityResult.
	 */
	static void takeCameraPicture(GroupPictureActivity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.cameraFileUri = Uri.fromFile(ImageUtils.createPictureFile("image/jpeg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraFileUri);
		activity.startActivityForResult(intent, 2);
	}

	public GroupPictureActivity() {
		super(MainActivity.class);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState( bundle );
		// The key must match the one read back in onCreate.
		bundle.putParcelable( "cameraFileUri" , cameraFileUri);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(savedInstanceState != null){
			cameraFileUri = savedInstanceState.getParcelable("cameraFileUri");
		}

		setContentView(R.layout.activity_group_picture);

		launchIntent = getIntent();
		// With "addpic" the picker opens straight away. onActivityResult clears the flag once an
		// image is chosen, and finishes the activity if the picker is cancelled while the flag is
		// still set.
		boolean addpic = launchIntent.getBooleanExtra("addpic", false);
		if(addpic){
			pickPicture();
		}

		context = this;
		hasCamera = Toaster.hasCamera(context);

		FooterActionBar footerBar = (FooterActionBar) findViewById(R.id.footer_action_bar);
		// The camera item always takes index 1, grayed out when no camera is present, so the
		// footer indexes stay the same on every device.
		footerBar.addItem(new ActionBarItem(this, R.drawable.ic_addpic, R.string.group_picture_add), 0);
		if(hasCamera){
			footerBar.addItem(new ActionBarItem(this, R.drawable.ic_camera, R.string.profile_icon_source_camera), 1);
		}
		else{
			footerBar.addItem(new ActionBarItem(this, R.drawable.ic_camera_grayed, R.string.profile_icon_source_camera, Color.GRAY), 1);	
		}
		footerBar.setOverflowEnabled( false );
		footerBar.setFooterActionBarListener( footerListener );

		ActionBar actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.view_actionbar_group);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		groupIconView = (ObservingImageView) actionBar.getCustomView().findViewById(R.id.actionbar_group_icon);
		groupNameView = (InlineImageTextView) actionBar.getCustomView().findViewById(R.id.actionbar_group_name);
		groupDescriptionView = (InlineImageTextView) actionBar.getCustomView().findViewById(R.id.actionbar_group_description);
		memberNumberView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_group_member_number);

		Button emptyButton = (Button)findViewById(R.id.groupPicEmptyButton);
		emptyButton.setOnClickListener(new PictureEmptyButtonListener(this));
		groupIconView.setOnClickListener(new GroupIconListener(this));
		actionBar.getCustomView().findViewById(R.id.groups_header_container).setOnClickListener(new GroupHeaderListener(this));
		groupNameView.setOnClickListener(new GroupNameListener(this));
		groupDescriptionView.setOnClickListener(new GroupDescriptionListener(this));

		emptyLayout = (RelativeLayout)findViewById(R.id.groupPicEmpty);

		gridColumns = this.getResources().getInteger(R.integer.group_picture_grid_columns_count);
		final CacheParams params = new CacheParams();
		params.setMemoryCacheFraction(0.15f);
		this.imageLoader = ImageLoader.create(params, this); 

		// The adapter receives the loader that fills its entries. Batch size and fetch delay are
		// set before refresh and start so the first load uses them.
		this.pictureAdapter = new PictureGridAdapter(this, this, this.pictureLoader);
		this.pictureAdapter.imageFetcher.delayMillis = 200L;
		this.pictureAdapter.setLoadBatchSize(3);
		this.pictureAdapter.refresh();
		this.pictureAdapter.start();
		this.pictureAdapter.setListener(new PictureAddedListener(this));

		this.picturesGrid = (StickyGridHeadersGridView) this.findViewById(R.id.pictures_grid);
		this.picturesGrid.setAdapter(this.pictureAdapter);
		this.picturesGrid.setOnItemClickListener(new PictureItemClickListener(this));
		
		// Request the group's pictures
		((ClientRequestQueue) Alaska.getGroupManager()).send(GroupJsonBuilder.create(this.groupUri, PictureSource.Pictures));
	}

	/**
	 * Scans the adapter's entries for one whose key is the same object as source. When none
	 * matches, it returns a new entry that is not added to the adapter.
	 */
	@SuppressWarnings("unchecked")
	final ChatsEntry<GroupPictureItem, GroupPictureMode> findOrCreateEntry(GroupPictureMode source) {
		for (int i = 0; i < this.pictureAdapter.sections.length; i++) {
			ChatsEntry<GroupPictureItem, GroupPictureMode> entry = ((ChatsEntry<GroupPictureItem, GroupPictureMode>) this.pictureAdapter.entries.get(i));
			if (entry.key == source)
				return entry;
		}
		// doesn't exist in store so create a new one
		return new ChatsEntry<GroupPictureItem,GroupPictureMode>(source);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics timer started here is stopped in onPause, so only foreground time is
		// counted.
		Alaska.getAnalytics().startTimer(TrackedTimer.TimeInGroupPhoto);
		this.pictureObserver.activate();
		this.pictureAdapter.imageFetcher.resume();
	}

	@Override
	protected void onPause() {
		this.pictureObserver.deactivate();
		this.pictureAdapter.imageFetcher.pause();
		Alaska.getAnalytics().stopTimer(TrackedTimer.TimeInGroupPhoto);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		// The loader is disposed first and its field nulled, so no more results reach the adapter
		// torn down next.
		this.pictureLoader.dispose();
		this.pictureLoader = null;
		
		// The listener is removed before stop and release so that stopping the adapter triggers no
		// callbacks into this activity.
		this.pictureAdapter.setListener(null);
		this.pictureAdapter.stop();
		this.pictureAdapter.release();		
		this.pictureAdapter = null;

		this.picturesGrid.setOnItemClickListener(null);
		this.picturesGrid.removeAllViewsInLayout();
		this.picturesGrid = null;

		this.groupIconView.release();
		
		this.emptyLayout.removeAllViews();
		
		this.imageLoader.clearActivity(this);
	}

	/**
	 * Opens the group profile with the same "groupUri" extra this activity uses.
	 */
	public final void openGroupProfile() {
		Intent profileReloadIntent = new Intent(this, GroupProfileActivity.class);
	    profileReloadIntent.putExtra("groupUri", this.groupUri);
	    this.startActivity(profileReloadIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel or failure, an activity opened only to add a picture (flag still set) finishes
		// rather than staying on the grid.
		if (resultCode != RESULT_OK) {
			if(launchIntent.getBooleanExtra("addpic", false)){
				finish();
			}
			return;
		}

		Uri selectedImageUri = null;
		// 1: picture picked from the gallery, 2: picture taken with the camera
		if (requestCode == 1) {
			// A gallery result normally carries the image as its data URI. When that is null, the
			// intent's action string is parsed as the URI instead.
			if(data != null){
				if(data.getData() != null){
					selectedImageUri = data.getData();
					launchIntent.putExtra("addpic", false);
				}else if(data.getAction() != null){
					selectedImageUri = Uri.parse(data.getAction());
				}
			}
		} else if (requestCode == 2) {
			// The camera returns no data, so the file URI stored before launch is used and then
			// passed to ImageUtils.scanMediaFile.
			selectedImageUri = this.cameraFileUri;
			ImageUtils.scanMediaFile(this.getApplicationContext(), selectedImageUri);
		}
		Logger.error("selectedImageUri " + StringUtils.safeToString(selectedImageUri));
		// With no URI (for example, empty gallery data) nothing is uploaded and the activity stays
		// open.
		if (selectedImageUri != null) {
			final Intent uploadIntent = new Intent(this, GroupPictureUploadActivity.class);
			// Clearing the flag means a later cancelled pick no longer finishes this activity.
			launchIntent.putExtra("addpic", false);
			uploadIntent.putExtra("groupUri", this.groupUri);
			uploadIntent.putExtra("picturePath", selectedImageUri.toString());
			this.startActivity(uploadIntent);
		}
	}

	final void pickPicture() {
		Intent intent = Toaster.createPickImageIntent( this );
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile( ImageUtils.createPictureFile("image/jpeg") ) );
		// Request code 1 sends the result to the gallery branch of onActivityResult.
		this.startActivityForResult(intent, 1);
	}
}
