package com.shizhefei.view.largeimage.factory;

import java.io.File;

/**
 * Stand-in for LargeImageView's file source (com.shizhefei.view.largeimage), which no registry
 * here serves: the image file a LargeImageView shows.
 */
public class FileBitmapDecoderFactory {

    private final File file;

    public FileBitmapDecoderFactory(File file) {
        this.file = file;
    }

    public FileBitmapDecoderFactory(String path) {
        this(new File(path));
    }

    public File getFile() {
        return file;
    }
}
