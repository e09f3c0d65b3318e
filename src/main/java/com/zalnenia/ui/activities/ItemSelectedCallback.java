/*
 * Callback that receives a chosen item's uri and numeric id.
 */
package com.zalnenia.ui.activities;

public interface ItemSelectedCallback {
    void onItemSelected(String uri, long id);
}
