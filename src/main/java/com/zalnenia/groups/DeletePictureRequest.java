package com.zalnenia.groups;

/** Deletes a group picture: for every member, or (onlyForUser, an admin's choice) only for the user. */
public class DeletePictureRequest extends GroupJsonBuilder {
    public DeletePictureRequest(boolean onlyForUser, String pictureUri) {
        super("pictureDelete");
        put("pictureUri", pictureUri).put("forAll", !onlyForUser);
    }
}
