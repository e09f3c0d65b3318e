package com.zalnenia.data;

/** The other variant of the owner's status: the entries that are not the owner's. */
final class OwnerStatusAltLoader extends OwnerStatusLoader {

    OwnerStatusAltLoader(BbmdsModel model) {
        super(model);
    }

    @Override
    boolean owned() {
        return false;
    }
}
