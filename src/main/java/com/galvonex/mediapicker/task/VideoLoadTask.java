/*
 * Loads one page of video files through a VideoScanner and returns the scanner's int result, or 0
 * when no scanner is set.
 */
package com.galvonex.mediapicker.task;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.load.VideoScanner;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.util.List;

public class VideoLoadTask extends BaseLoadTask<List<BMediaFile>> {

    protected VideoScanner videoScanner = new VideoScanner();

    @Override
    public String getTaskName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public int scanMedia(GalleryMConfig config, int size, int pageNo, List<BMediaFile> files) {
        // The duration range is copied from the config's minimum and maximum video duration on
        // every call, so each page uses the current limits; this means config must be non-null
        // whenever the scanner exists.
        if (null != videoScanner) {
            videoScanner.setDurationRange(config.minVideoDuration, config.maxVideoDuration);
        }
        return videoScanner != null ? videoScanner.loadMedia(size, pageNo, files) : 0;
    }
}
