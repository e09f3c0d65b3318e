package com.zalnenia.groups;

/** Deletes a group picture: for every member, or (an admin's choice) only for the user. */
public class DeletePictureRequest extends GroupJsonBuilder {
    public DeletePictureRequest(boolean forAll, String pictureUri) {
        super("pictureDelete");
        put("pictureUri", pictureUri).put("forAll", forAll);
    }
}
