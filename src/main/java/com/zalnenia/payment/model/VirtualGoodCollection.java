/*
 * Parses virtual goods from a store response, either from a "collections" array whose items each
 * hold "virtualGoods", or from a single object holding "virtualGoods". Each good keeps its
 * StoreEntry fields plus type and iconUrl, along with a lazily created checked flag.
 */
package com.zalnenia.payment.model;

import com.zalnenia.util.ObservableImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Represents model representation of Virtual Good Collection
 *
 */
public final class VirtualGoodCollection extends StoreEntry {
    private String type;
    public String iconUrl;
    /**
     * Static, reset by every parseList call; the first "virtualGoods" array found assigns a new
     * list to it, and later arrays add to that list.
     */
    private static ArrayList<VirtualGoodCollection> goods = null;
    private ObservableImage<Boolean> checked;

    @Override
    public StoreEntry parseJson(JSONObject json) {
        return fromJson(json);
    }

    /**
     * Returns the static list as last set by addGoods; it is null when no "virtualGoods" array
     * was found in this json.
     */
    public static List<VirtualGoodCollection> parseList(JSONObject json) {
        goods = null;
        JSONArray jsonarray = json.optJSONArray("collections");
        if (jsonarray != null) {
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject jsonobject = jsonarray.optJSONObject(i);
                addGoods(jsonobject);
            }
        } else {
            addGoods(json);
        }
        return goods;
    }

    /**
     * Null array items are skipped, and null json is ignored.
     */
    private static void addGoods(JSONObject json) {
        if (json != null) {
                JSONArray jsonarray = json.optJSONArray("virtualGoods");
                if (jsonarray != null) {
                    if (goods == null) {
                        goods = new ArrayList<VirtualGoodCollection>();
                    }
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.optJSONObject(i);
                        if (jsonobject != null) {
                            goods.add(new VirtualGoodCollection().fromJson(jsonobject));
                        }
                    }
                }
            }
    }

    /**
     * Fills the base fields through StoreEntry.parseJson, then type and iconUrl, which default to
     * "".
     */
    public VirtualGoodCollection fromJson(JSONObject jsonobject) {
        super.parseJson(jsonobject);
        this.type = optString(jsonobject, "type", "");
        this.iconUrl = optString(jsonobject, "iconUrl", "");
        return this;
    }
    
    /**
     * Created on first use as false, so an unmarked good reports false.
     */
    public boolean isChecked() {
        if (this.checked == null) {
            this.checked = new ObservableImage<Boolean>(false);
        }
        return this.checked.get();
    }
    
    public void markChecked() {
        if (this.checked == null) {
            this.checked = new ObservableImage<Boolean>(true);
        } else {
            this.checked.set(true);
        }
    }

    /**
     * Combines the base hash with type and iconUrl using the prime 31, counting null as 0. The
     * checked flag is excluded, just as it is in equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (this.type == null ? 0 : this.type.hashCode());
        result = prime * result + (this.iconUrl == null ? 0 : this.iconUrl.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, not just instanceof.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        VirtualGoodCollection other = (VirtualGoodCollection) obj;
        if (this.type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!this.type.equals(other.type)) {
            return false;
        }
        if (this.iconUrl == null) {
            if (other.iconUrl != null) {
                return false;
            }
        } else if (!this.iconUrl.equals(other.iconUrl)) {
            return false;
        }
        return true;
    }
}
