/*
 * Glide listener for bitmap loads that passes the outcome to an
 * ImageLoaderUtils.ILoadProgressListener: success becomes onResourceReady with a null transition,
 * and failure becomes onResult(false). Both callbacks return false, so Glide still hands the
 * bitmap or the error to the target itself.
 */
package com.melvenix.android.image;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ImageLoaderUtils$8 implements RequestListener<Bitmap> {
    /**
     * May be null; in that case both callbacks only return false.
     */
    ImageLoaderUtils.ILoadProgressListener listener;

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        if (listener != null) {
            listener.onResourceReady(resource, null);
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        if (listener != null) {
            listener.onResult(false);
        }
        return false;
    }
}
