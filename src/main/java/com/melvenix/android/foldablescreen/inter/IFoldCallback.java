package com.melvenix.android.foldablescreen.inter;

/**
 * Called back by the home presenter once its start checks have passed; the host sets up its
 * content there.
 */
public interface IFoldCallback {

    /**
     * @param obj data for the host; the presenter passes null
     * @return a result for the caller, or null
     */
    Object callback(Object obj);
}
