/*
 * Loads one page of image files by passing the page size, page number and target list to an
 * ImageScanner, and returns the scanner's int result, or 0 when the scanner field is null.
 */
package com.galvonex.mediapicker.task;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.load.ImageScanner;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.util.List;

public class ImageLoadTask extends BaseLoadTask<List<BMediaFile>> {

    private ImageScanner imageScanner = new ImageScanner();

    @Override
    public String getTaskName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public int scanMedia(GalleryMConfig config, int size, int pageNo, List<BMediaFile> files) {
        return imageScanner != null ? imageScanner.loadMedia(size, pageNo, files) : 0;
    }
}
