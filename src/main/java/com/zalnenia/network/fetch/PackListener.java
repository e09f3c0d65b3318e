/*
 * Receives pack details on success, or an error code of 0 or 1 from the pack fetch.
 */
package com.zalnenia.network.fetch;

import com.zalnenia.network.model.StickerPackDetails;

public interface PackListener {
    void onError(int i);

    void onSuccess(StickerPackDetails stickerPackDetails);
}
