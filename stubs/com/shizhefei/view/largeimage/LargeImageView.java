package com.shizhefei.view.largeimage;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

/**
 * Stand-in for LargeImageView (com.shizhefei.view.largeimage), which no registry here serves: a
 * zoomable view of a large image, decoded in tiles. The served SubsamplingScaleImageView does the
 * work.
 */
public class LargeImageView extends SubsamplingScaleImageView {

    public LargeImageView(Context context) {
        super(context);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(FileBitmapDecoderFactory factory) {
        setImage(ImageSource.uri(Uri.fromFile(factory.getFile())));
    }
}
