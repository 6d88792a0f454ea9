/*
 * Holds a rendered card view with its creation time; only the view is exposed through a getter.
 */
package com.galvonex.im.cardkit;

import android.view.View;

public class RenderedCardMemCacheEntity {

    private final View view;
    private final long createdTime;

    public RenderedCardMemCacheEntity(View view, long createdTime) {
        this.view = view;
        this.createdTime = createdTime;
    }


    public View getView() {
        return view;
    }
}
