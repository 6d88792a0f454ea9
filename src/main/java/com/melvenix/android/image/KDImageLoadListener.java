package com.melvenix.android.image;

import com.attosoft.imagechoose.compat.ImageLoadingListener;

/**
 * A loading listener for ImageLoaderUtils that only needs the events it overrides; the others do
 * nothing.
 */
public abstract class KDImageLoadListener extends ImageLoadingListener.SimpleImageLoadingListener {
}
