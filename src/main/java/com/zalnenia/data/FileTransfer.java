/*
 * Holds one transfer's progress read from JSON: direction, path, progress and total counts, and
 * status. Its existence is kept apart and set through setState.
 */
package com.zalnenia.data;

import com.zalnenia.util.TriState;

import org.json.JSONObject;

/**
 * The progress of a picture or file transfer.
 */
public class FileTransfer extends StoreItem {
    public String id = "";
    public TriState exists = TriState.MAYBE;
    public boolean incoming = false;
    public String path = "";
    public long progress = 0L;
    public long total = 0L;
    public boolean transferred = false;
    public TransferStatus status = TransferStatus.Idle;

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void fromJson(JSONObject object) {
        this.id = object.optString("id", this.id);
        this.incoming = object.optBoolean("incoming", this.incoming);
        this.path = object.optString("path", this.path);
        // progress and total are read as separate numbers through optLong, and each keeps its
        // current value when its key is absent.
        this.progress = optLong(object, "progress", this.progress);
        this.total = optLong(object, "total", this.total);
        this.transferred = object.optBoolean("transferred", this.transferred);
        // The current status's text is the fallback, so when the key is absent that text is passed
        // back through TransferStatus.fromString.
        this.status = TransferStatus.fromString(object.optString("status", this.status.toString()));
    }

    @Override
    public TriState getState() {
        return this.exists;
    }

    @Override
    public void setState(TriState state) {
        this.exists = state;
    }
}
