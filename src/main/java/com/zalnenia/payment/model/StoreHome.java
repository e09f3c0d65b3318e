/*
 * The store home page: banners, the top sticker packs, the top apps, and the title (the apps'
 * collection id) and left label (its name) of the apps section. Every list is non-null.
 */
package com.zalnenia.payment.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StoreHome extends JsonModel {
    public List<StickerPackItem> stickerPacks = new ArrayList<StickerPackItem>();
    public List<VirtualGoodCollection> apps = new ArrayList<VirtualGoodCollection>();
    public ArrayList<Preview> banners = new ArrayList<Preview>();
    public String title = "";
    public String leftLabel = "";

    /**
     * Returns this, or null for a null object.
     */
    public StoreHome parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        this.stickerPacks = StickerPackItem.parseList(json);
        List<VirtualGoodCollection> goods = VirtualGoodCollection.parseList(json);
        this.apps = goods != null ? goods : new ArrayList<VirtualGoodCollection>();
        JSONArray array = json.optJSONArray("banners");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject banner = array.optJSONObject(i);
                if (banner != null) {
                    this.banners.add(new Preview().fromJson(banner));
                }
            }
        }
        this.title = optString(json, "title", "");
        this.leftLabel = optString(json, "leftLabel", "");
        return this;
    }
}
