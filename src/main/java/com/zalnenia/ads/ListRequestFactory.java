/*
 * Static builders for list change and list remove requests; both pass the items and list type
 * straight to the request constructor.
 */
package com.zalnenia.ads;

import java.util.List;

import org.json.JSONObject;

/**
 * @exclude
 */
public abstract class ListRequestFactory {
	public static ListChangeRequest newListChange(List<JSONObject> adItems, String listType) {
		return new ListChangeRequest(adItems, listType);
	}

	public static ListRemoveRequest newListRemove(List<JSONObject> adItems, String listType) {
		return new ListRemoveRequest(adItems, listType);
	}
}
