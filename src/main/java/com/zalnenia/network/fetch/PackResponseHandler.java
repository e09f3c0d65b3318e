/*
 * Parses the pack reply into StickerPackDetails and reports the result to the listener, using the
 * same 0 and 1 error codes as the config handler. When the status is empty or matches the checked
 * hash and refetching is allowed, it starts a second fetch for the pack's alternateId instead of
 * reporting. That second fetch passes false for refetch, so the chain stops after one extra
 * request.
 */
package com.zalnenia.network.fetch;

import android.text.TextUtils;

import com.zalnenia.Logger;
import com.zalnenia.network.model.StickerPackDetails;
import com.zalnenia.util.HttpCallback;
import com.zalnenia.util.HttpLoader;
import com.zalnenia.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class PackResponseHandler implements HttpCallback {
    final PackListener listener;
    /**
     * Set to false on the refetch issued below, which limits the chain to one extra request.
     */
    final boolean refetch;
    final HttpLoader requester;

    PackResponseHandler(PackListener listener, boolean refetch, HttpLoader requester) {
        this.listener = listener;
        this.refetch = refetch;
        this.requester = requester;
    }

    @Override
    public final void onError(Exception e) {
        if (this.listener != null) {
            if (e instanceof FileNotFoundException) {
                this.listener.onError(1);
            } else {
                this.listener.onError(0);
            }
        }
    }

    @Override
    public final void onResponse(byte[] incomingData, Map<String, List<String>> headerFields) {
        if (incomingData == null) {
            if (this.listener != null) {
                this.listener.onError(0);
            }
            return;
        }
        StickerPackDetails stickerPack = null;
        String response = StreamUtil.readString(new ByteArrayInputStream(incomingData));
        if (response != null) {
            try {
                stickerPack = new StickerPackDetails().fromJson(new JSONObject(response));
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        // A null listener skips both branches, so stickerPack is never dereferenced when it is
        // null.
        if (stickerPack == null && this.listener != null) {
            this.listener.onError(1);
        } else if (this.listener != null) {
            // an empty status, or one with this hash, asks for a single refetch under the alternate id
            boolean shouldRefetch = TextUtils.isEmpty(stickerPack.status) || stickerPack.status.hashCode() == 1111690191;
            // For example, an empty status with refetch true and alternateId "abc" calls
            // fetchPack("abc", false). If the second reply is also empty, refetch is now false, so
            // onSuccess receives it. Without an alternateId, the pack is reported as it is.
            if (shouldRefetch && this.refetch && !TextUtils.isEmpty(stickerPack.alternateId)) {
                PackFetcher.fetchPack(this.requester, stickerPack.alternateId, false, this.listener);
            } else {
                this.listener.onSuccess(stickerPack);
            }
        }
    }
}
