/*
 * Holds one store item, built from JSON. fromJson fills the StoreEntry fields, then every string
 * field (defaulting to ""), then nested Vendor and Attribution objects. equals and hashCode cover
 * the base fields and every field parsed here. Both methods depend on the same field set, so a
 * field added to the parser must be added to both.
 */
package com.zalnenia.payment.model;

import org.json.JSONObject;

/**
 * Represents the model representation of Virtual Good object
 *
 */
public final class StoreItem extends StoreEntry {
    public String type;
    /**
     * The private fields are read only by fromJson, equals and hashCode in this class.
     */
    private String bangoContentId;
    public String installationUrl;
    public String invocationUrl;
    public String openUrlIn;
    public String description;
    public String imageUrl;
    private String legalDisclaimer;
    public String buttonLabel;
    private String sku;
    private String iconUrl;
    public Vendor vendor;
    public Attribution attribution;
 
    /**
     * Lets generic StoreEntry parsing produce a StoreItem.
     */
    @Override
    public StoreEntry parseJson(JSONObject item) {
        return fromJson(item);
    }

    /**
     * Null json leaves the item unchanged, including its base fields, because super.parseJson is
     * inside the check.
     */
    public StoreItem fromJson(JSONObject jsonobject) {
        if (jsonobject != null) {
            super.parseJson(jsonobject);
            this.type = optString(jsonobject, "type", "");
            this.sku = optString(jsonobject, "sku", "");
            this.iconUrl = optString(jsonobject, "iconUrl", "");
            this.imageUrl = optString(jsonobject, "imageUrl", "");
            this.description = optString(jsonobject, "description", "");
            this.bangoContentId = optString(jsonobject, "bangoContentId", "");
            this.buttonLabel = optString(jsonobject, "buttonLabel", "");
            this.legalDisclaimer = optString(jsonobject, "legalDisclaimer", "");
            this.installationUrl = optString(jsonobject, "installationUrl", "");
            this.invocationUrl = optString(jsonobject, "invocationUrl", "");
            this.openUrlIn = optString(jsonobject, "openUrlIn", "");
            // Vendor and Attribution are always created, even when the key is absent; their fields
            // then stay null.
            this.vendor = new Vendor().fromJson(jsonobject.optJSONObject("vendor"));
            this.attribution = new Attribution().fromJson(jsonobject.optJSONObject("attribution"));
        }
        return this;
    }

    /**
     * Starts from the base hash and folds in every parsed field with the prime 31, counting null
     * as 0. The order differs from equals, but that does not matter for equality.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (this.sku == null ? 0 : this.sku.hashCode());
        result = prime * result + (this.iconUrl == null ? 0 : this.iconUrl.hashCode());
        result = prime * result + (this.imageUrl == null ? 0 : this.imageUrl.hashCode());
        result = prime * result + (this.description == null ? 0 : this.description.hashCode());
        result = prime * result + (this.bangoContentId == null ? 0 : this.bangoContentId.hashCode());
        result = prime * result + (this.buttonLabel == null ? 0 : this.buttonLabel.hashCode());
        result = prime * result + (this.legalDisclaimer == null ? 0 : this.legalDisclaimer.hashCode());
        result = prime * result + (this.installationUrl == null ? 0 : this.installationUrl.hashCode());
        result = prime * result + (this.invocationUrl == null ? 0 : this.invocationUrl.hashCode());
        result = prime * result + (this.openUrlIn == null ? 0 : this.openUrlIn.hashCode());
        result = prime * result + (this.vendor == null ? 0 : this.vendor.hashCode());
        result = prime * result + (this.attribution == null ? 0 : this.attribution.hashCode());
        result = prime * result + (this.type == null ? 0 : this.type.hashCode());
        return result;
    }

    /**
     * Needs an exact class match and equal base fields, then compares each field null-aware: two
     * nulls are equal, and null against a value is not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        StoreItem other = (StoreItem) obj;
        if (this.type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!this.type.equals(other.type)) {
            return false;
        }
        if (this.sku == null) {
            if (other.sku != null) {
                return false;
            }
        } else if (!this.sku.equals(other.sku)) {
            return false;
        }
        if (this.iconUrl == null) {
            if (other.iconUrl != null) {
                return false;
            }
        } else if (!this.iconUrl.equals(other.iconUrl)) {
            return false;
        }
        if (this.imageUrl == null) {
            if (other.imageUrl != null) {
                return false;
            }
        } else if (!this.imageUrl.equals(other.imageUrl)) {
            return false;
        }
        if (this.description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!this.description.equals(other.description)) {
            return false;
        }
        if (this.bangoContentId == null) {
            if (other.bangoContentId != null) {
                return false;
            }
        } else if (!this.bangoContentId.equals(other.bangoContentId)) {
            return false;
        }
        if (this.buttonLabel == null) {
            if (other.buttonLabel != null) {
                return false;
            }
        } else if (!this.buttonLabel.equals(other.buttonLabel)) {
            return false;
        }
        if (this.legalDisclaimer == null) {
            if (other.legalDisclaimer != null) {
                return false;
            }
        } else if (!this.legalDisclaimer.equals(other.legalDisclaimer)) {
            return false;
        }
        if (this.installationUrl == null) {
            if (other.installationUrl != null) {
                return false;
            }
        } else if (!this.installationUrl.equals(other.installationUrl)) {
            return false;
        }
        if (this.invocationUrl == null) {
            if (other.invocationUrl != null) {
                return false;
            }
        } else if (!this.invocationUrl.equals(other.invocationUrl)) {
            return false;
        }
        if (this.openUrlIn == null) {
            if (other.openUrlIn != null) {
                return false;
            }
        } else if (!this.openUrlIn.equals(other.openUrlIn)) {
            return false;
        }
        // Vendor and attribution are compared with their own equals.
        if (this.vendor == null) {
            if (other.vendor != null) {
                return false;
            }
        } else if (!this.vendor.equals(other.vendor)) {
            return false;
        }
        if (this.attribution == null) {
            if (other.attribution != null) {
                return false;
            }
        } else if (!this.attribution.equals(other.attribution)) {
            return false;
        }
        return true;
    }
}
