/*
 * One sticker pack entry of the store: the StoreEntry fields plus its icon, and a lazily made
 * "checked" (seen) flag that is not part of equality.
 */
package com.zalnenia.payment.model;

import com.zalnenia.util.ObservableImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns one store JSON object into a sticker pack entry, and a "stickerPacks" array into a list of
 * them. Both entry points fill the StoreEntry fields before the icon and description. Equality and
 * hashing add the icon and description to what StoreEntry compares.
 */
public final class StickerPackItem extends StoreEntry {
    public String iconUrl;
    public String description;
    private ObservableImage<Boolean> checked;

    /**
     * The packs of a "stickerPacks" array; empty when there is none.
     */
    public static List<StickerPackItem> parseList(JSONObject json) {
        List<StickerPackItem> packs = new ArrayList<StickerPackItem>();
        JSONArray array = json.optJSONArray("stickerPacks");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (item != null) {
                    packs.add(new StickerPackItem().fromJson(item));
                }
            }
        }
        return packs;
    }

    @Override
    public StoreEntry parseJson(JSONObject json) {
        // A call made through StoreEntry also reads the icon and description, not just the base
        // fields.
        return fromJson(json);
    }

    public StickerPackItem fromJson(JSONObject json) {
        super.parseJson(json);
        this.iconUrl = optString(json, "iconUrl", "");
        this.description = optString(json, "description", "");
        return this;
    }

    public boolean isChecked() {
        // False until setChecked first runs, since the holder is only made then.
        return this.checked != null && this.checked.get();
    }

    public void markChecked() {
        setChecked(true);
    }

    public void setChecked(boolean value) {
        if (this.checked == null) {
            // The first call creates the holder with the value; later calls set it on the same
            // holder.
            this.checked = new ObservableImage<Boolean>(value);
        } else {
            this.checked.set(value);
        }
    }

    @Override
    public int hashCode() {
        // The checked flag is left out, so marking a pack seen never changes its hash.
        return 31 * super.hashCode() + Objects.hash(iconUrl, description);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        StickerPackItem other = (StickerPackItem) obj;
        return Objects.equals(iconUrl, other.iconUrl) && Objects.equals(description, other.description);
    }
}
