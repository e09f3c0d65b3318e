/*
 * Ad list item whose public fields are filled from a JSON object and compared field by field.
 * fromJson merges: a key that is absent keeps the field's current value, so an item can be updated
 * in place from a partial object. copy builds a new Ad through the private constructor, which
 * assigns every field by reference, so the actions list and the JSON objects are shared with the
 * original. hashCode and equals cover every field, including the tri-state, and both route the two
 * JSON object fields through JsonUtils.
 */
package com.zalnenia.ads;

import com.zalnenia.data.store.ListItem;
import com.zalnenia.util.JsonUtils;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ad implements ListItem {
    /**
     * Starts as an immutable empty list; fromJson swaps in a new ArrayList only when the object
     * has an actionsJs key, so adding to this list before that would throw
     * UnsupportedOperationException.
     */
    public List<JSONObject> actions = Collections.emptyList();
    public String browseUrl = "";
    /**
     * The same default the ad entity schema declares for callToAction in AdService.
     */
    public String callToAction = "NO_BUTTON";
    public String channelUri = "";
    /**
     * Milliseconds or other units are not checked; the value is whatever whole number the JSON
     * text held, or 0 when that text was empty.
     */
    public long creationTime = 0L;
    public String description = "";
    public long expiryTime = 0L;
    public boolean hasOffer = false;
    public String header = "";
    public String id = "";
    public String image = "";
    public JSONObject interstitial = new JSONObject();
    public boolean isBlockable = false;
    public boolean isOpened = false;
    public boolean isRendered = false;
    public boolean isSharable = false;
    public boolean isViewed = false;
    public String js = "";
    public JSONObject position = new JSONObject();
    public String rank = "";
    public String sponsorImage = "";
    public String sponsorName = "";
    public AdSubType subType = AdSubType.Unspecified;
    public AdType type = AdType.Unspecified;
    public boolean wasShared = false;
    /**
     * Starts at MAYBE and changes only through setState; fromJson never reads it.
     */
    public TriState adState = TriState.MAYBE;

	public Ad() {}

    /**
     * Every field is assigned by reference, so mutating the actions list or the interstitial or
     * position objects of either Ad changes both.
     */
    private Ad(final Ad original) {
    	this.actions = original.actions;
    	this.browseUrl = original.browseUrl;
    	this.callToAction = original.callToAction;
    	this.channelUri = original.channelUri;
    	this.creationTime = original.creationTime;
    	this.description = original.description;
    	this.expiryTime = original.expiryTime;
    	this.hasOffer = original.hasOffer;
    	this.header = original.header;
    	this.id = original.id;
    	this.image = original.image;
    	this.interstitial = original.interstitial;
    	this.isBlockable = original.isBlockable;
    	this.isOpened = original.isOpened;
    	this.isRendered = original.isRendered;
    	this.isSharable = original.isSharable;
    	this.isViewed = original.isViewed;
    	this.js = original.js;
    	this.position = original.position;
    	this.rank = original.rank;
    	this.sponsorImage = original.sponsorImage;
    	this.sponsorName = original.sponsorName;
    	this.subType = original.subType;
    	this.type = original.type;
    	this.wasShared = original.wasShared;
    	this.adState = original.adState;
    }

	@Override
	public final String getId() {
		return this.id;
	}

	/**
	 * Reads each key with the current field value as the fallback, so repeated calls layer partial
	 * updates onto the same object.
	 */
	@Override
	public final void fromJson(final JSONObject object) {
		// A present actionsJs key resets actions even when its value is not an array, leaving an
		// empty list; elements are read with optJSONObject, so an entry that is not an object
		// becomes a null element.
		if (object.has("actionsJs")) {
			this.actions = new ArrayList<JSONObject>();
			final JSONArray array = object.optJSONArray("actionsJs");
			if (array != null) {
				for (int i = 0; i < array.length(); i++)
					this.actions.add(array.optJSONObject(i));
			}
		}
		// With the current value as fallback, a missing key leaves the field unchanged.
		this.browseUrl = object.optString("browseUrl", this.browseUrl);
		this.callToAction = object.optString("callToAction", this.callToAction);

		this.channelUri = object.optString("channelUri", this.channelUri);

		// The time arrives as text: an empty string gives 0, "1500" gives 1500L, and text that is
		// not a whole number such as "1.5" makes Long.parseLong throw NumberFormatException out of
		// fromJson, leaving fields after this point unread.
		if (object.has("creationTime")) {
			final String creationTimeText = object.optString("creationTime", "");
			this.creationTime = creationTimeText.isEmpty() ? 0L : Long.parseLong(creationTimeText);
		}

		this.description = object.optString("description", this.description);

		// Same text-to-long rule as creationTime.
		if (object.has("expiryTime")) {
			final String expiryTimeText = object.optString("expiryTime", "");
			this.expiryTime= expiryTimeText.isEmpty() ? 0L : Long.parseLong(expiryTimeText);
		}

		this.hasOffer = object.optBoolean("hasOffer", this.hasOffer);

		this.header = object.optString("header", this.header);
		
		this.id = object.optString("id", this.id);
		this.image = object.optString("image", this.image);

		// optJSONObject yields null when the key is missing or its value is not an object, and the
		// current interstitial is handed to JsonUtils.orDefault as the fallback.
		this.interstitial = JsonUtils.orDefault(object.optJSONObject("interstitial"), this.interstitial);

		this.isBlockable = object.optBoolean("isBlockable", this.isBlockable);
		
		this.isOpened = object.optBoolean("isOpened", this.isOpened);
		
		this.isRendered = object.optBoolean("isRendered", this.isRendered);
		
		this.isSharable = object.optBoolean("isSharable", this.isSharable);
		
		this.isViewed = object.optBoolean("isViewed", this.isViewed);

		this.js = object.optString("js", this.js);

		// Same null-or-current fallback as interstitial.
		this.position = JsonUtils.orDefault(object.optJSONObject("position"), this.position);

		this.rank = object.optString("rank", this.rank);

		this.sponsorImage = object.optString("sponsorImage", this.sponsorImage);

		this.sponsorName = object.optString("sponsorName", this.sponsorName);
		
		// The enum's current string form is the fallback, so a missing key still goes through
		// AdSubType.fromString with the existing label.
		this.subType = AdSubType.fromString(object.optString("subType", this.subType.toString()));

		// Same fallback pattern as subType, using AdType.fromString.
		this.type = AdType.fromString(object.optString("type", this.type.toString()));

		this.wasShared = object.optBoolean("wasShared", this.wasShared);
	}

	/**
	 * Field values match the source, but the list and JSON objects are shared, not duplicated.
	 */
	@Override
    public final ListItem copy() {
    	return new Ad(this);
    }
	
	/**
	 * Stored as given; equals later dereferences adState, so it is expected to be non-null.
	 */
	@Override
	public final void setState(final TriState state) {
		this.adState = state;
	}
	
	@Override
	public final TriState getState() {
		return this.adState;
	}

	/**
	 * Folds every field with multiplier 31, starting from 1; an empty actions list hashes to 1, so
	 * the first step gives 31 * 1 + 1 = 32. Long times are cast to int, keeping only their low 32
	 * bits, booleans add 1231 for true and 1237 for false, and the JSON fields use
	 * JsonUtils.hashOf.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.actions == null) ? 0 : this.actions.hashCode());
		result = prime * result + ((this.browseUrl == null) ? 0: this.browseUrl.hashCode());
		result = prime * result + ((this.callToAction == null) ? 0: this.callToAction.hashCode());
		result = prime * result + ((this.channelUri == null) ? 0: this.channelUri.hashCode());
		result = prime * result + (int) this.creationTime;
		result = prime * result + ((this.description == null) ? 0: this.description.hashCode());
		result = prime * result + (int) this.expiryTime;
		result = prime * result + (this.hasOffer ? 1231 : 1237);
		result = prime * result + ((this.header == null) ? 0: this.header.hashCode());
		result = prime * result + ((this.id == null) ? 0: this.id.hashCode());
		result = prime * result + ((this.image == null) ? 0: this.image.hashCode());
		result = prime * result + ((this.interstitial == null) ? 0 : JsonUtils.hashOf(this.interstitial));
		result = prime * result + (this.isBlockable ? 1231 : 1237);
		result = prime * result + (this.isOpened ? 1231 : 1237);
		result = prime * result + (this.isRendered ? 1231 : 1237);
		result = prime * result + (this.isSharable ? 1231 : 1237);
		result = prime * result + (this.isViewed ? 1231 : 1237);
		result = prime * result + ((this.js == null) ? 0: this.js.hashCode());
		result = prime * result + ((this.position == null) ? 0 : JsonUtils.hashOf(this.position));
		result = prime * result + ((this.rank == null) ? 0: this.rank.hashCode());
		result = prime * result + ((this.sponsorImage == null) ? 0: this.sponsorImage.hashCode());
		result = prime * result + ((this.sponsorName == null) ? 0: this.sponsorName.hashCode());
		result = prime * result + ((this.subType == null) ? 0: this.subType.hashCode());
		result = prime * result + ((this.type == null) ? 0: this.type.hashCode());
		result = prime * result + (this.wasShared ? 1231 : 1237);
		result = prime * result + ((this.adState == null) ? 0 : this.adState.hashCode());
		return result;
	}

	/**
	 * Requires exactly the same class, so a subclass instance never equals an Ad. Each reference
	 * field matches only when both are null or both are equal, and the JSON fields compare with
	 * JsonUtils.equalJson; the first mismatch returns false.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null) return false;
		if (this.getClass() != o.getClass()) return false;
		final Ad other = (Ad) o;
		if (this.actions == null) {
			if (other.actions != null) return false;
		} else if (!this.actions.equals(other.actions))
			return false;
		if (this.browseUrl == null) {
			if (other.browseUrl != null) return false;
		} else if (!this.browseUrl.equals(other.browseUrl))
			return false;
		if (this.callToAction == null) {
			if (other.callToAction != null) return false;
		} else if (!this.callToAction.equals(other.callToAction))
			return false;
		if (this.channelUri == null) {
			if (other.channelUri != null) return false;
		} else if (!this.channelUri.equals(other.channelUri))
			return false;
		if (this.creationTime != other.creationTime)
			return false;
		if (this.description == null) {
			if (other.description != null) return false;
		} else if (!this.description.equals(other.description))
			return false;
		if (this.expiryTime != other.expiryTime)
			return false;
		if (this.hasOffer != other.hasOffer)
			return false;
		if (this.header == null) {
			if (other.header != null) return false;
		} else if (!this.header.equals(other.header))
			return false;
		if (this.id == null) {
			if (other.id != null) return false;
		} else if (!this.id.equals(other.id))
			return false;
		if (this.image == null) {
			if (other.image != null) return false;
		} else if (!this.image.equals(other.image))
			return false;
		if (this.interstitial == null) {
			if (other.interstitial != null) return false;
		} else if (!JsonUtils.equalJson(this.interstitial,other.interstitial))
			return false;
		if (this.isBlockable != other.isBlockable)
			return false;
		if (this.isOpened != other.isOpened)
			return false;
		if (this.isRendered != other.isRendered)
			return false;
		if (this.isSharable != other.isSharable)
			return false;
		if (this.isViewed != other.isViewed)
			return false;
		if (this.js == null) {
			if (other.js != null) return false;
		} else if (!this.js.equals(other.js))
			return false;
		if (this.position == null) {
			if (other.position != null) return false;
		} else if (!JsonUtils.equalJson(this.position, other.position))
			return false;
		if (this.rank == null) {
			if (other.rank != null) return false;
		} else if (!this.rank.equals(other.rank))
			return false;
		if (this.sponsorImage == null) {
			if (other.sponsorImage != null) return false;
		} else if (!this.sponsorImage.equals(other.sponsorImage))
			return false;
		if (this.sponsorName == null) {
			if (other.sponsorName != null) return false;
		} else if (!this.sponsorName.equals(other.sponsorName))
			return false;
		if (this.subType == null) {
			if (other.subType != null) return false;
		} else if (!this.subType.equals(other.subType))
			return false;
		if (this.type == null) {
			if (other.type != null) return false;
		} else if (!this.type.equals(other.type))
			return false;
		if (this.wasShared != other.wasShared)
			return false;
		if (!this.adState.equals(other.adState))
			return false;
		return true;
	}
}
