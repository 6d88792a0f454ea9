package com.galvonex.mediapicker.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the media picker: the media of one album (or of "all images", "all videos"...),
 * with the path of the file that its cover shows.
 */
public class MediaFolder implements Serializable, Comparable<MediaFolder> {

    /**
     * Cover type of an image cover (4098: a video, whose frame is the cover).
     */
    private static final int COVER_IMAGE = 4097;

    private final String folderId;
    private final String folderName;
    private final String folderCover;
    private List<BMediaFile> mediaFileList;
    private int rank;
    private int coverType = COVER_IMAGE;

    public MediaFolder(String folderId, String folderName, String folderCover, List<BMediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getFolderCover() {
        return folderCover;
    }

    public List<BMediaFile> getMediaFileList() {
        return mediaFileList;
    }

    public void setMediaFileList(List<BMediaFile> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }

    /**
     * The folder's place among the folders (the special folders rank first).
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    /**
     * A copy that has its own list of the same media.
     */
    public MediaFolder copy() {
        MediaFolder copy = new MediaFolder(folderId, folderName, folderCover,
                mediaFileList == null ? null : new ArrayList<>(mediaFileList));
        copy.rank = rank;
        copy.coverType = coverType;
        return copy;
    }

    /**
     * Lets go of the media (the list is emptied).
     */
    public void release() {
        if (mediaFileList != null) {
            mediaFileList.clear();
        }
    }

    /**
     * Folders of a higher rank come first (the special folders before the albums).
     */
    @Override
    public int compareTo(MediaFolder other) {
        return Integer.compare(other.rank, rank);
    }
}
