package com.galvonex.mediapicker.bean;

/**
 * A video of the media picker: a media file with the id of its thumbnail in the media store
 * (-1 when it has none).
 */
public class VideoFile extends BMediaFile {

    private long videoThumbId = -1L;

    public long getVideoThumbId() {
        return videoThumbId;
    }

    public void setVideoThumbId(long videoThumbId) {
        this.videoThumbId = videoThumbId;
    }
}
