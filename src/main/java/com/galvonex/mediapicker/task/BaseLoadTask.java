package com.galvonex.mediapicker.task;

import com.galvonex.mediapicker.manage.GalleryMConfig;

/**
 * One kind of gallery scan (images, videos, or both): fills a page of media files.
 *
 * @param <T> the list the scanned files are added to
 */
public abstract class BaseLoadTask<T> {

    /**
     * The name the scan is logged under.
     */
    public abstract String getTaskName();

    /**
     * Adds at most size files, starting after the first offset ones, to files.
     *
     * @return the number of files the query returned
     */
    public abstract int scanMedia(GalleryMConfig config, int size, int offset, T files);

    public int scan(GalleryMConfig config, int size, int offset, T files) {
        return scanMedia(config, size, offset, files);
    }
}
