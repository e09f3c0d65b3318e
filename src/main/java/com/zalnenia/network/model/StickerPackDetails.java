/*
 * The full detail of one sticker pack from <stickers>/stickerpacks/<id>: a status of "" or
 * DISCONTINUED sends the fetcher to alternateId once.
 */
package com.zalnenia.network.model;

import com.zalnenia.payment.model.Author;
import com.zalnenia.payment.model.Preview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StickerPackDetails {
    /** Each sticker of the packs read so far, by its id: the pack that holds it. */
    private static final Map<String, StickerPackDetails> PACK_OF_STICKER = new ConcurrentHashMap<String, StickerPackDetails>();

    public String id;
    public String name;
    public String description;
    public String iconUrl;
    public String price;
    public String sku;
    /** The carrier-billing content id, "" when the pack cannot be bought by carrier billing. */
    public String bangoContentId;
    public String status;
    public String alternateId;
    public Author author;
    public List<Preview> previews = new ArrayList<Preview>();

    public StickerPackDetails fromJson(JSONObject json) {
        this.id = json.optString("id", "");
        this.name = json.optString("name", "");
        this.description = json.optString("description", "");
        this.iconUrl = json.optString("iconUrl", "");
        this.price = json.optString("price", "");
        this.sku = json.optString("sku", "");
        this.bangoContentId = json.optString("bangoContentId", "");
        this.status = json.optString("status", "");
        this.alternateId = json.optString("alternateId", "");
        JSONObject author = json.optJSONObject("author");
        this.author = author != null ? new Author().fromJson(author) : null;
        JSONArray array = json.optJSONArray("previews");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject preview = array.optJSONObject(i);
                if (preview != null) {
                    this.previews.add(new Preview().fromJson(preview));
                    PACK_OF_STICKER.put(this.previews.get(this.previews.size() - 1).id, this);
                }
            }
        }
        return this;
    }

    /** The pack read so far that holds the sticker, or null. */
    public static StickerPackDetails packOf(String stickerId) {
        return PACK_OF_STICKER.get(stickerId);
    }

    /** The image of the sticker, or "" while no pack that holds it has been read. */
    public static String imageOf(String stickerId) {
        StickerPackDetails pack = packOf(stickerId);
        if (pack != null) {
            for (Preview sticker : pack.previews) {
                if (sticker.id.equals(stickerId)) {
                    return sticker.imageUrl;
                }
            }
        }
        return "";
    }
}
