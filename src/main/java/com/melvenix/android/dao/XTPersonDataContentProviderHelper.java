package com.melvenix.android.dao;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Writes person rows into one store: the outside-contact store (isExt true) or the company one.
 */
public class XTPersonDataContentProviderHelper {

    private final boolean isExt;

    /**
     * The context is taken for its callers' provider-style construction; the rows go through
     * XTPersonDataHelper.
     */
    public XTPersonDataContentProviderHelper(Context context, boolean isExt) {
        this.isExt = isExt;
    }

    /**
     * Updates the stored row of the person; returns the number of rows written (0 when the store
     * holds no such person).
     */
    public int updatePerson(PersonDetail detail) {
        return XTPersonDataHelper.getInstance().updateDetail(detail, isExt);
    }
}
