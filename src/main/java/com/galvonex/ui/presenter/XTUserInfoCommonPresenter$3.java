/*
 * Takes a bitmap delivered by Glide and shows it as the person photo on the presenter's view,
 * unless the presenter's activity is finishing.
 */
package com.galvonex.ui.presenter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.util.ActivityUtils;

class XTUserInfoCommonPresenter$3 extends SimpleTarget<Bitmap> {
    /**
     * Presenter whose activity and view are both read through its static accessors.
     */
    XTUserInfoCommonPresenter presenter;

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // A load can complete after the screen starts closing, so the bitmap is dropped then.
        if (ActivityUtils.isActivityFinishing(XTUserInfoCommonPresenter.getActivity(presenter))) {
            return;
        }
        XTUserInfoCommonPresenter.getView(presenter).refreshPersonPhoto(resource);
    }
}
