package com.melvenix.android.util;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Cuts a long list of pictures down to the part around the one opened, for the picture viewer.
 */
public final class PagingUtil {

    /**
     * How many pictures the viewer gets at most on each side of the opened one.
     */
    private static final int HALF_PAGE = 50;

    private PagingUtil() {
    }

    /**
     * The pictures from {@value #HALF_PAGE} before to {@value #HALF_PAGE} after the one at the
     * index (fewer at the ends of the list).
     */
    public static ArrayList<ImageInfo> getNearbyImages(int index, ArrayList<ImageInfo> images) {
        if (images == null || images.size() <= 2 * HALF_PAGE + 1) {
            return images;
        }
        int from = Math.max(0, index - HALF_PAGE);
        int to = Math.min(images.size(), index + HALF_PAGE + 1);
        return new ArrayList<>(images.subList(from, to));
    }

    /**
     * Where the file is among the pictures, matched by its file id; -1 when it is not there.
     */
    public static int indexOfFile(ArrayList<ImageInfo> images, KdFileInfo file) {
        if (images == null || file == null || TextUtils.isEmpty(file.getFileId())) {
            return -1;
        }
        String fileId = file.getFileId();
        for (int i = 0; i < images.size(); i++) {
            ImageInfo image = images.get(i);
            if (image != null && (fileId.equals(image.idOnServer) || fileId.equals(image.fileId))) {
                return i;
            }
        }
        return -1;
    }
}
