/*
 * Feeds a list view with FeedItems, giving each one of five view types: channel posts, sponsored
 * ads, two channel promotion layouts, and a general row used for contact and group updates.
 * newView inflates the layout for a row's view type and wires its holder and click listeners;
 * bindView then fills that possibly recycled view from the item by switching on the item's type.
 * Shared state links the steps: expandedPostIds keeps expand state across recycling,
 * channelPreviews caches parsed post images until releaseImages, postIdsByChannel gathers unread
 * post ids, and channelFetchPending holds back further batched refreshes of stale posts until
 * UpdatesChangeListener, registered from onStart to onStop, clears it.
 */
package com.zalnenia.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.zalnenia.Alaska;
import com.zalnenia.AppComponents;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.ads.AdAsyncTask;
import com.zalnenia.ads.AdImageLoader;
import com.zalnenia.ads.AdImageTask;
import com.zalnenia.ads.AdFormat;
import com.zalnenia.ads.AdEvent;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.BbmdsRequestSender;
import com.zalnenia.data.Channel;
import com.zalnenia.data.ChannelPost;
import com.zalnenia.data.Contact;
import com.zalnenia.data.GroupContactAvatars;
import com.zalnenia.data.ImageSource;
import com.zalnenia.data.RecentChannelPostsRequest;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.groups.Group;
import com.zalnenia.groups.AppGroup;
import com.zalnenia.groups.GroupContact;
import com.zalnenia.groups.GroupUpdateType;
import com.zalnenia.observable.DataSource;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.ui.InlineImageTextView;
import com.zalnenia.ui.LinkifyTextView;
import com.zalnenia.ui.ListAdapterBase;
import com.zalnenia.ui.ObservingImageView;
import com.zalnenia.util.ActivityTypeLabels;
import com.zalnenia.util.AdLayoutHelper;
import com.zalnenia.util.ChannelPostViewHolder;
import com.zalnenia.util.DateFormatter;
import com.zalnenia.util.FeedItem;
import com.zalnenia.util.FeedItemType;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.PostImage;
import com.zalnenia.util.PostImageParser;
import com.zalnenia.util.SponsoredPostViewHolder;
import com.zalnenia.util.StringUtils;
import com.zalnenia.util.ThreadPool;
import com.zalnenia.util.UpdateViewHolder;
import com.zalnenia.util.image.ImageDecoder;
import com.zalnenia.util.image.ImageLoader;
import com.zalnenia.util.image.ImageUtils;
import com.zalnenia.util.image.ImageWorker;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatesAdapter extends ListAdapterBase {
    private static final String TAG = UpdatesAdapter.class.getName() + ": ";
    final Activity activity;
    final Context context;

    /**
     * Used in the group branch to look up groups and group contacts by URI.
     */
    private final AppComponents appModel = Alaska.getComponents();
    /**
     * Loads channel avatars; its imageCache is also passed to post previews and shared with
     * imageFetcher.
     */
    private final ImageWorker imageLoader;
    /**
     * Handed unchanged to the card layout step for sponsored rows.
     */
    private final ObservableImage<Boolean> cardState;
    private final AdLayoutHelper layoutHelper;
    /**
     * Cache searched by file path before an ad image is decoded, and passed to the background
     * decode task.
     */
    private ImageLoader imageCache;
    /**
     * Loads sponsor images for ads; it is built in the constructor without fade-in and shows the
     * default avatar while loading.
     */
    private final ImageDecoder imageFetcher;

    /**
     * Ids of expanded rows; the toggles set up in newView and the expand/collapse step in bindView
     * both use this one set, so a recycled view shows the state of the item it now holds.
     */
    private final Set<String> expandedPostIds = new HashSet<>();

    /**
     * Channel URI mapped to the ids of unread posts from subscribed channels seen while binding;
     * each list holds a given post id at most once.
     */
    public HashMap<String, ArrayList<String>> postIdsByChannel = new HashMap<>(32);
    /**
     * Parsed preview image per post id, so attachments are parsed once and not on every bind;
     * releaseImages releases the entries.
     */
    private final HashMap<String, PostImage> channelPreviews = new HashMap<>();
    /**
     * True from the moment a batched refresh request is sent until UpdatesChangeListener sees the
     * matching listChange; while true, bindView sends no new batch.
     */
    boolean channelFetchPending;

    /**
     * Registered on the connection in onStart and removed in onStop.
     */
    private final PartnerRequest changeListener = new UpdatesChangeListener(this);

    /**
     * Rows are keyed by the FeedItem's own key.
     */
    @Override
	protected final Object getKey(Object obj) {
        return ((FeedItem) obj).getKey();
    }

    public UpdatesAdapter(DataSource<List<FeedItem>> dataSource, Context context, Activity activity, ImageWorker imageWorker, ImageLoader imageCache, ObservableImage<Boolean> cardState, AdLayoutHelper layoutHelper) {
        super(dataSource);
        this.context = context;
        this.activity = activity;
        this.imageLoader = imageWorker;
        this.cardState = cardState;
        this.layoutHelper = layoutHelper;
        // imageFetcher reuses the worker's cache; with no worker it gets a null cache.
        ImageLoader baseLoader = imageWorker != null ? imageWorker.imageCache : null;
        this.imageCache = imageCache;
        this.imageFetcher = new ImageDecoder(activity, -1);
        this.imageFetcher.fadeIn = false;
        this.imageFetcher.imageCache = baseLoader;
        // When a default avatar exists it becomes the placeholder bitmap; the cast requires that
        // drawable to be a BitmapDrawable.
        Drawable drawable = Alaska.getBbmdsModel().avatarStore.getDefaultAvatar();
        if (drawable != null) {
            this.imageFetcher.loadingBitmap = ((BitmapDrawable) drawable).getBitmap();
        }
    }

    /**
     * Must cover every value getItemViewType returns, which ranges from 0 to 4.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int i) {
        // Item types without their own case, such as CONTACT and GROUP, share view type 0.
        switch (((FeedItem) getItem(i)).type) {
            case CHANNEL:
                return 1;
            case SPONSOREDPOST:
                return 2;
            case CHANNELPROMOTION:
                return 3;
            case CHANNELPROMOTIONALL:
                return 4;
            default:
                return 0;
        }
    }

    @Override
    public final View newView(int position, View convertView, ViewGroup parent) {
        View inflate;
        if (getItemViewType(position) == 1) {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.fragment_updates_channel_rowview, parent, false);
            ChannelPostViewHolder holder = ActivityTypeLabels.newChannelPostViewHolder();
            ActivityTypeLabels.bindChannelViews(inflate, holder);
            ActivityTypeLabels.setUpChannelExpandToggle(holder, this.context, this.expandedPostIds);
            // Both listeners keep a reference to the holder, not to a post, and read the post
            // fields that bindView writes into it.
            View.OnClickListener commentsClickListener = new CommentsClickListener(this, holder);
            View.OnClickListener hypeClickListener = new HypeClickListener(this, holder);
            holder.hypeButton = (ImageButton) inflate.findViewById(R.id.update_channel_hypes_button);
            holder.hypeButton.setOnClickListener(hypeClickListener);
            ((ImageButton) inflate.findViewById(R.id.update_channel_comments_button)).setOnClickListener(commentsClickListener);
        } else if (getItemViewType(position) == 2) {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.fragment_updates_sponsoredpost_listitem, parent, false);
            ActivityTypeLabels.bindSponsoredViews(inflate, ActivityTypeLabels.newSponsoredPostViewHolder(), this.activity);
        } else if (getItemViewType(position) == 3) {
            // Types 3 and 4 inflate the same layout; type 4 hides the promo button and shrinks the
            // image to the collapsed picture height.
            inflate = LayoutInflater.from(this.context).inflate(R.layout.fragment_updates_channel_promotion_view, parent, false);
            View.OnClickListener promoClickListener = new ChannelPromoClickListener(this);
            inflate.findViewById(R.id.channel_promo_button).setOnClickListener(promoClickListener);
        } else if (getItemViewType(position) == 4) {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.fragment_updates_channel_promotion_view, parent, false);
            inflate.findViewById(R.id.channel_promo_button).setVisibility(View.GONE);
            inflate.findViewById(R.id.channel_promo_image).getLayoutParams().height = parent.getResources().getDimensionPixelSize(R.dimen.updates_fragment_collapsed_picture_height);
        } else {
            // Contact and group updates both use this row and its UpdateViewHolder, fetched later
            // with getTag().
            inflate = LayoutInflater.from(this.context).inflate(R.layout.fragment_updates_rowview, parent, false);
            UpdateViewHolder holder = ActivityTypeLabels.newUpdateViewHolder();
            ActivityTypeLabels.bindUpdateViews(inflate, holder);
            ActivityTypeLabels.setUpUpdateExpandToggle(holder, this.context, this.expandedPostIds);
        }
        return inflate;
    }
    
	@Override
	protected final void bindView(final View v, Object obj) {
		final FeedItem item = (FeedItem) obj;
		switch (item.type) {
		case CHANNEL:
			final ChannelPost post = (ChannelPost) item.data;
			// A batch starts only when no earlier batch is waiting and the row being bound is
			// itself stale; the flag is set first so later binds do not send overlapping batches.
			if (!this.channelFetchPending && isStale(post)) {
				this.channelFetchPending = true;
				// Batch a refresh of stale channel posts found on both sides of this row.
				List<ChannelPost> arrayList = new ArrayList<ChannelPost>();
				List<FeedItem> items = getItems();
				// If the item is not in the list, the request is still sent, with no entries.
				int indexOf = items.indexOf(item);
				if (indexOf >= 0) {
					arrayList.add((ChannelPost) item.data);
					int checked = 0;
					int previous = indexOf;
					// Each pass looks one step further up and one step down; passes stop once both
					// ends are reached, 30 neighbours have been examined or 20 posts gathered, and
					// since a pass can add two posts the list can reach 21. Example: for the row
					// at index 5 of 100, the first pass examines 4 and 6, and once index 0 is
					// passed only the downward side advances.
					do {
						if (checked >= 30 || arrayList.size() >= 20) {
							break;
						}
						if (previous > 0) {
							previous--;
							if (items.get(previous).type == FeedItemType.CHANNEL) {
								ChannelPost neighbor = (ChannelPost) items.get(previous).data;
								if (isStale(neighbor)) {
									arrayList.add(neighbor);
								}
							}
							checked++;
						}
						if (indexOf < getCount() - 1) {
							indexOf++;
							if (items.get(indexOf).type == FeedItemType.CHANNEL) {
								ChannelPost neighbor = (ChannelPost) items.get(indexOf).data;
								if (isStale(neighbor)) {
									arrayList.add(neighbor);
								}
							}
							checked++;
						}
					} while (previous > 0 || indexOf < getCount() - 1);
				}
				BbmdsModel bbmdsModel = Alaska.getBbmdsModel();
				// Each post becomes a JSON object holding its channelUri and postId.
				List<JSONObject> requests = buildChannelRequests(arrayList);
				((BbmdsRequestSender) bbmdsModel).send(new RecentChannelPostsRequest(requests));
			}
			Context context = this.context;
			HashMap<String, ArrayList<String>> hashMap = this.postIdsByChannel;
			HashMap<String, PostImage> previews = this.channelPreviews;
			ImageWorker worker = this.imageLoader;
			Set<String> set = this.expandedPostIds;
			// Channel holders are stored under the tag_view_holder key, unlike the other row
			// types, which use the plain tag.
			ChannelPostViewHolder holder = (ChannelPostViewHolder) v.getTag(R.id.tag_view_holder);
			// itemId is the key checked against expandedPostIds below.
			holder.itemId = post.postId;
			Channel channel = Alaska.getBbmdsModel().getChannel(post.channelUri);
			if (!StringUtils.isEmpty(channel.avatarUrl)) {
				worker.loadImage(channel.avatarUrl, holder.avatarView);
				holder.avatarView.setLimitedLengthAnimation(false);
			}
			holder.nameView.setText(channel.name);
			List<JSONObject> list = post.attachments;
			// A cached preview is reused; otherwise the attachments are parsed, when there are
			// any, and the result is stored under the post id.
			holder.preview = previews.get(post.postId);
			if (!(holder.preview != null || list == null || list.size() <= 0)) {
				holder.preview = PostImageParser.parse(list, channel.previewOptions, post.postId);
				previews.put(post.postId, holder.preview);
			}
			if (holder.preview != null && !StringUtils.isEmpty(holder.preview.url)) {
				holder.imageView.setLimitedLengthAnimation(false);
				int width = holder.preview.width;
				int height = holder.preview.height;
				// Height is capped at the device's maximum image dimension and width shrinks in
				// proportion; for example a 800x2000 preview with a cap of 1000 loads at 400x1000,
				// while an image under the cap keeps its own size.
				int maxImageDimension = ImageUtils.getMaxImageDimension(context);
				if (height > maxImageDimension) {
					width = (int) Math.ceil((double) maxImageDimension / holder.preview.height * holder.preview.width);
				} else {
					maxImageDimension = height;
				}
				holder.preview.load(holder.imageView, worker.imageCache, width, maxImageDimension);
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
			// Expand state comes from the shared set, so a recycled view never keeps the state of
			// its previous post.
			if (set.contains(holder.itemId)) {
				ActivityTypeLabels.expand(holder, context, false);
			} else {
				ActivityTypeLabels.collapse(holder, context, false);
			}
			// timestamp is parsed as a decimal long and divided by 1000 before formatting; a
			// non-numeric value throws NumberFormatException.
			holder.dateView.setText(DateFormatter.formatTimestamp(context, Long.parseLong(post.timestamp) / 1000));
			// Title and body are hidden when empty and rewritten only when they differ from the
			// text already shown.
			if (StringUtils.isEmpty(post.title)) {
				holder.titleView.setVisibility(View.GONE);
			} else if (!holder.titleView.getText().equals(post.title)) {
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText(post.title, TextView.BufferType.SPANNABLE);
			}
			if (StringUtils.isEmpty(post.body)) {
				holder.bodyView.setVisibility(View.GONE);
			} else if (!holder.bodyView.getText().equals(post.body)) {
				holder.bodyView.setVisibility(View.VISIBLE);
				holder.bodyView.setText(post.body, TextView.BufferType.SPANNABLE);
			}
			StringBuffer stringBuffer = new StringBuffer();
			// hypeCount and commentCount are strings; each is parsed to an int to pick the plural
			// form and then shown as given.
			stringBuffer.append(context.getResources().getQuantityString(R.plurals.update_channel_stats_likes, Integer.parseInt(post.hypeCount), new Object[]{post.hypeCount}));
			stringBuffer.append(" ").append(context.getResources().getQuantityString(R.plurals.update_channel_stats_comments, Integer.parseInt(post.commentCount), new Object[]{post.commentCount}));
			holder.statsView.setText(stringBuffer.toString());
			// These fields are what the hype and comments listeners read when clicked, so they
			// must match the post just bound.
			holder.channelUri = post.channelUri;
			holder.postId = post.postId;
			holder.hyped = post.hyped;
			ImageButton imageButton = holder.hypeButton;
			// The flipped background marks a post the user has already hyped.
			int backgroundRes = holder.hyped ? R.drawable.post_hypes_button_background_flipped : R.drawable.post_hypes_button_background;
			imageButton.setImageResource(backgroundRes);
			holder.contentView.setVisibility(View.GONE);
			// Unread posts of subscribed channels are added to postIdsByChannel, creating the
			// channel's list on first use and skipping ids already present.
			if (!post.read && channel.subscribed) {
				if (hashMap.containsKey(post.channelUri)) {
					if (!hashMap.get(post.channelUri).contains(post.postId)) {
						hashMap.get(post.channelUri).add(post.postId);
					}
				} else {
					ArrayList<String> postIds = new ArrayList<String>();
					postIds.add(post.postId);
					hashMap.put(post.channelUri, postIds);
				}
			}
			break;
		case CONTACT:
			Contact contact = (Contact) item.data;
			Context rowContext = this.context;
			Set<String> expandedIds = this.expandedPostIds;
			UpdateViewHolder updateHolder = (UpdateViewHolder) v.getTag();
			AppComponents model = Alaska.getComponents();
			Contact2 user = model.model.getUser(contact.userUri);
			// The current user's own updates show the "you" string instead of a display name.
			String displayName = TextUtils.equals(model.model.getCurrentUserUri(), contact.userUri) ? rowContext.getString(R.string.update_list_you) : ChatTextFormat.getDisplayName(user);
			updateHolder.avatarView.setObservableImage(model.model.getAvatar(user.uri, user.avatarHash));
			updateHolder.avatarView.setLimitedLengthAnimation(false);
			updateHolder.contentView.setVisibility(View.VISIBLE);
			updateHolder.dateView.setText(DateFormatter.formatTimestamp(rowContext, contact.timestamp));
			updateHolder.nameView.setText(displayName);
			updateHolder.itemId = contact.id;
			// The helper returns the content text first and the summary second; each is written
			// only when non-empty.
			String[] texts = ActivityTypeLabels.buildContactUpdateText(contact.type, updateHolder, model, rowContext, contact, user, expandedIds);
			String content = texts[0];
			String summary = texts[1];
			if (!TextUtils.isEmpty(summary)) {
				updateHolder.activityView.setText(summary);
			}
			if (!TextUtils.isEmpty(content)) {
				((LinkifyTextView) updateHolder.contentView).setHtmlText(content, TextView.BufferType.NORMAL);
			}
			break;
		case GROUP:
			AppGroup appGroup = (AppGroup) item.data;
			String groupUri = item.groupUri;
			UpdateViewHolder group = (UpdateViewHolder) v.getTag();
			Group entry = this.appModel.lookup.getGroup(groupUri);
			// A group without an avatar URI gets an icon from the group_icons array at its
			// iconIndex, with 0 if that slot has no resource; the array is recycled once read.
			if (!entry.avatarUri.isEmpty()) {
				group.avatarView.setObservableImage(entry.avatarUri);
			} else {
				TypedArray obtainTypedArray = this.context.getResources().obtainTypedArray(R.array.group_icons);
				int resourceId = obtainTypedArray.getResourceId((int) entry.iconIndex, 0);
				obtainTypedArray.recycle();
				group.avatarView.setObservableImage(resourceId);
			}
			group.contentView.setVisibility(View.VISIBLE);
			group.imageView.setVisibility(View.GONE);
			group.dateView.setText(DateFormatter.formatTimestamp(this.context, appGroup.timestamp));
			GroupUpdateType groupUpdateType = appGroup.type;
			// For a member joining, the row shows the new member's avatar, or the default avatar
			// when none is available, in place of the group's.
			if (groupUpdateType == GroupUpdateType.SomebodyNewJoinsTheGroup) {
				GroupContact groupContact = this.appModel.lookup.getContact(appGroup.contactUri);
				Optional<DataSource<ImageSource>> avatar = GroupContactAvatars.getAvatar(this.context.getResources(), groupContact);
				if (avatar.isPresent()) {
					group.avatarView.setObservableImage(avatar.get());
				} else {
					group.avatarView.setImageResource(R.drawable.default_avatar);
				}
			}
			// The helper returns title, content and summary in that order; an empty title falls
			// back to the group's name.
			String[] labels = ActivityTypeLabels.buildGroupUpdateText(groupUpdateType, this.context, appGroup, entry);
			String groupContent = labels[1];
			String groupSummary = labels[2];
			String title;
			if (StringUtils.isEmpty(labels[0])) {
				title = entry.name;
			} else {
				title = labels[0];
			}
			group.nameView.setText(title);
			if (!TextUtils.isEmpty(groupSummary)) {
				group.activityView.setText(groupSummary);
			}
			if (!TextUtils.isEmpty(groupContent)) {
				((InlineImageTextView) group.contentView).setHtmlText(groupContent);
			}
			break;
		case SPONSOREDPOST:
			com.zalnenia.ads.Ad ad = (com.zalnenia.ads.Ad) item.data;
			SponsoredPostViewHolder adHolder = (SponsoredPostViewHolder) v.getTag();
			adHolder.ad = ad;
			if (StringUtils.isEmpty(ad.sponsorName)) {
				adHolder.sponsorNameView.setVisibility(View.GONE);
			} else {
				adHolder.sponsorNameView.setVisibility(View.VISIBLE);
				adHolder.sponsorNameView.setText(ad.sponsorName);
			}
			// The labelled block lets an empty or unreadable image path skip image loading while
			// the rest of the ad is still bound.
			adImage:
			if (StringUtils.isEmpty(ad.image)) {
				Logger.warn("Ad image is empty for adId=" + ad.id + " path=" + ad.image);
			} else {
				String path = ad.image;
				if (ad.image.startsWith("file://")) {
					try {
						path = new URL(ad.image).toURI().getPath();
					} catch (URISyntaxException e) {
						e.printStackTrace();
						Logger.warn("Ad image invalid for adId=" + ad.id + " image=" + ad.image);
						break adImage;
					} catch (MalformedURLException e) {
						e.printStackTrace();
						Logger.warn("Ad image invalid for adId=" + ad.id + " image=" + ad.image);
						break adImage;
					}
				}
				AdImageLoader adImageLoader = new AdImageLoader();
				System.currentTimeMillis();
				String adId = ad.id;
				Resources resources = this.activity.getResources();
				ObservingImageView observingImageView = adHolder.imageView;
				ImageLoader imageCache = this.imageCache;
				loadImage:
				if (adId != null && resources != null && observingImageView != null && path != null) {
					ObservableImage observableImage;
					if (adImageLoader.imageRef != null) {
						observableImage = adImageLoader.imageRef.get();
					} else {
						observableImage = null;
					}
					adImageLoader.imageView = observingImageView;
					int width;
					int height;
					// An image already held by the loader supplies its own intrinsic size, so
					// nothing is decoded.
					if (observableImage != null && observableImage.get() != AdImageLoader.emptyImage() && ((ImageSource) observableImage.get()).drawable != null) {
						width = ((ImageSource) observableImage.get()).drawable.getIntrinsicWidth();
						height = ((ImageSource) observableImage.get()).drawable.getIntrinsicHeight();
					} else {
						ImageSource cached;
						if (path != null) {
							// Next the cache is checked by path; a cached entry without a drawable
							// ends loading.
							if (imageCache != null) {
								cached = imageCache.getFromCache(path);
							} else {
								cached = null;
							}
						} else {
							cached = null;
						}
						if (cached != null) {
							observableImage = new ObservableImage<>(cached);
							adImageLoader.imageRef = new WeakReference<>(observableImage);
							if (((ImageSource) observableImage.get()).drawable == null) {
								Logger.warn(AdImageLoader.LOG_PREFIX + "Drawable is null; cannot load image for adId=" + adId);
								break loadImage;
							}
							width = ((ImageSource) observableImage.get()).drawable.getIntrinsicWidth();
							height = ((ImageSource) observableImage.get()).drawable.getIntrinsicHeight();
						} else {
							// Otherwise the view gets an empty placeholder image while only the
							// file's bounds are read, without decoding pixels, to size the view
							// now; decodeFile leaves -1 in outWidth and outHeight when it cannot
							// read them.
							observableImage = new ObservableImage<>(AdImageLoader.emptyImage());
							adImageLoader.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							adImageLoader.imageRef = new WeakReference<>(observableImage);
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(path, options);
							if (options.outHeight != -1 && options.outWidth != -1) {
								// EXIF rotation of 90 or 270 swaps width and height so the view
								// matches the displayed orientation; -1 is logged but leaves the
								// sizes as read.
								int rotation = ImageUtils.getExifRotation(path);
								if (rotation == -1) {
									Logger.warn("Failed to get width and height for " + path);
								} else if (rotation == 90 || rotation == 270) {
									int outHeight = options.outHeight;
									options.outHeight = options.outWidth;
									options.outWidth = outHeight;
								}
							} else {
								Logger.warn("Failed to get width and height for " + path);
							}
							if (options.outHeight == -1 || options.outWidth == -1) {
								Logger.warn(AdImageLoader.LOG_PREFIX + "Cannot get size for adId=" + adId);
								break loadImage;
							}
							width = options.outWidth;
							height = options.outHeight;
							ObservableImage<ImageSource> pending = adImageLoader.imageRef.get();
							// The full decode runs on the shared thread pool, filling the
							// placeholder image; the loader keeps only a weak reference to the
							// task.
							AdAsyncTask task = new AdImageTask(adImageLoader, observingImageView.getContext(), pending, imageCache, pending, path);
							task.executeOnExecutor(ThreadPool.getInstance(), new String[]{path});
							adImageLoader.taskRef = new WeakReference<>(task);
						}
					}
					if (width > 0 && height > 0) {
						// Available width is the screen width minus twice the right photo margin.
						int margins = resources.getDimensionPixelSize(R.dimen.updates_fragment_photo_margin_right) * 2;
						float dimensionPixelSize = resources.getDisplayMetrics().widthPixels - margins;
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) observingImageView.getLayoutParams();
						// Images at least 0.75 as tall as wide get a height of 75% of the
						// available width and a proportional width; wider ones fill the width.
						// With 1000 px available, 400x400 becomes 750x750 and 1600x900 becomes
						// 1000x563.
						if ((float) height / width >= 0.75f) {
							float scaledSize = dimensionPixelSize - 25.0f * dimensionPixelSize / 100.0f;
							layoutParams.height = (int) Math.ceil(scaledSize);
							layoutParams.width = (int) Math.ceil(width * scaledSize / height);
						} else {
							layoutParams.height = (int) Math.ceil(height * dimensionPixelSize / width);
							layoutParams.width = (int) dimensionPixelSize;
						}
						adImageLoader.imageView.setObservableImage(observableImage);
						adImageLoader.imageView.setVisibility(View.VISIBLE);
					} else {
						Logger.warn(AdImageLoader.LOG_PREFIX + "Image dimensions are invalid for aId=" + adId);
					}
				} else {
					Logger.warn(AdImageLoader.LOG_PREFIX + "Invalid arguments provided");
				}
				System.currentTimeMillis();
			}
			if (StringUtils.isEmpty(ad.header)) {
				adHolder.headerView.setVisibility(View.GONE);
			} else {
				adHolder.headerView.setVisibility(View.VISIBLE);
				adHolder.headerView.setText(ad.header);
			}
			if (StringUtils.isEmpty(ad.description)) {
				adHolder.descriptionView.setVisibility(View.GONE);
			} else {
				adHolder.descriptionView.setVisibility(View.VISIBLE);
				adHolder.descriptionView.setText(ad.description);
			}
			ActivityTypeLabels.applyCardLayout(this.layoutHelper, adHolder, v, this.cardState);
			// A Rendered banner event is tracked on every bind of the row, recycled or not.
			Alaska.getAdsModel().tracker.track(adHolder.ad, AdEvent.Rendered, AdFormat.Banner);
			// 0 and 8 are View.VISIBLE and View.GONE, so share controls appear only for sharable
			// ads.
			adHolder.shareButton.setVisibility(ad.isSharable ? 0 : 8);
			adHolder.shareLabel.setVisibility(ad.isSharable ? 0 : 8);
			// Any monitor from the ad previously bound to this view is disposed before a new one
			// may be created, so a recycled view never keeps the old ad's monitor running.
			if (adHolder.channelMonitor != null) {
				adHolder.channelMonitor.dispose();
				adHolder.channelMonitor = null;
			}
			switch (adHolder.ad.subType) {
			case Display:
				if (StringUtils.isEmpty(adHolder.ad.sponsorImage)) {
					adHolder.sponsorImageView.setVisibility(View.GONE);
				} else {
					adHolder.sponsorImageView.setVisibility(View.VISIBLE);
					this.imageFetcher.loadImage(ad.sponsorImage, adHolder.sponsorImageView);
				}
				adHolder.labelView.setText(this.context.getString(R.string.update_sponsored_content));
				// The literal NO_BUTTON hides the call to action; an empty value shows the default
				// "open" text, and anything else is shown as given.
				if (!TextUtils.equals(ad.callToAction, "NO_BUTTON")) {
					if (StringUtils.isEmpty(ad.callToAction)) {
						adHolder.callToActionView.setVisibility(View.VISIBLE);
						adHolder.callToActionView.setText(this.context.getString(R.string.open));
						break;
					} else {
						adHolder.callToActionView.setVisibility(View.VISIBLE);
						adHolder.callToActionView.setText(ad.callToAction);
						break;
					}
				}
				adHolder.callToActionView.setVisibility(View.GONE);
				break;
			// Channel ads always load the sponsor image and start a new SponsoredChannelMonitor
			// for this ad and holder.
			case Channel:
				adHolder.sponsorImageView.setVisibility(View.VISIBLE);
				this.imageFetcher.loadImage(ad.sponsorImage, adHolder.sponsorImageView);
				adHolder.labelView.setText(this.context.getString(R.string.update_sponsored_post));
				adHolder.channelMonitor = new SponsoredChannelMonitor(this, ad, adHolder);
				adHolder.channelMonitor.activate();
				break;
			default:
				adHolder.callToActionView.setVisibility(View.GONE);
				Logger.warn("Failed to set the button image for adId=" + ad.id + " due to unrecognized ad subtype=" + adHolder.ad.subType);
				break;
			}
			break;
		default:
			break;
		}
	}

    // A post counts as stale when it was never refreshed or was refreshed more than 30 minutes ago.
    private static boolean isStale(ChannelPost channel) {
        // lastUpdated is parsed as a decimal long and compared with the current time in
        // milliseconds.
        return StringUtils.isEmpty(channel.lastUpdated) || System.currentTimeMillis() - Long.parseLong(channel.lastUpdated) > 1800000L;
    }

    /**
     * putOpt leaves out a null channelUri or postId; a post whose object cannot be built is logged
     * and dropped, and the others are still returned.
     */
    private static List<JSONObject> buildChannelRequests(List<ChannelPost> list) {
        List<JSONObject> linkedList = new LinkedList<>();
        for (ChannelPost channelPost : list) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.putOpt("channelUri", channelPost.channelUri);
                jSONObject.putOpt("postId", channelPost.postId);
                linkedList.add(jSONObject);
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        return linkedList;
    }

    @Override
    public final void onStart() {
        // The change listener is attached only between onStart and onStop, so channelFetchPending
        // can be cleared by it only while the adapter is started.
        super.onStart();
        Alaska.getConnection().addListener(this.changeListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        Alaska.getConnection().removeListener(this.changeListener);
    }

    /**
     * Each cached preview is released, but the map keeps its entries, and bindView reuses them on
     * later binds.
     */
    public final void releaseImages() {
        for (PostImage preview : this.channelPreviews.values()) {
            preview.release();
        }
    }
}
