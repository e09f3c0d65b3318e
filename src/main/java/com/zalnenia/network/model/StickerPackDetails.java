/*
 * The full detail of one sticker pack from <stickers>/stickerpacks/<id>: a status of "" or
 * DISCONTINUED sends the fetcher to alternateId once.
 */
package com.zalnenia.network.model;

import com.zalnenia.payment.model.Author;
import com.zalnenia.payment.model.Preview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StickerPackDetails {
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
                }
            }
        }
        return this;
    }
}
