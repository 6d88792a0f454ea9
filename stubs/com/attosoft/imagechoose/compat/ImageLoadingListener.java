package com.attosoft.imagechoose.compat;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Stand-in for the image picker library's loading listener (com.attosoft.imagechoose): told when
 * loading an image into a view starts, fails or completes.
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /** A listener that ignores every event; subclasses override those they need. */
    class SimpleImageLoadingListener implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }
    }
}
