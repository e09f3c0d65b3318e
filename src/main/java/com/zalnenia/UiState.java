package com.zalnenia;

/**
 * What the user has open on screen: the id of the item shown (e.g. a system message), null when none.
 */
public final class UiState {
    public String selectedId;

    public void setSelectedId(String id) {
        selectedId = id;
    }
}
