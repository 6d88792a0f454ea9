/*
 * Loads one page of media files by passing the page size, page number and target list to a
 * MediaScanner, and returns the scanner's int result, or 0 when the scanner field is null.
 */
package com.galvonex.mediapicker.task;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.load.MediaScanner;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.util.List;

public class MediaLoadTask extends BaseLoadTask<List<BMediaFile>> {

    private MediaScanner mediaScanner = new MediaScanner();

    @Override
    public String getTaskName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public int scanMedia(GalleryMConfig config, int size, int pageNo, List<BMediaFile> files) {
        return mediaScanner != null ? mediaScanner.loadMedia(size, pageNo, files) : 0;
    }
}
