/*
 * Copies a source image into the app cache folder under a name ending in an extension taken from
 * its MIME type, and keeps one copy per source path. getTempImage returns the stored copy, or
 * makes a new one if there is none or it has been deleted. cleanupTempFiles deletes every recorded
 * copy and empties the map. The map is a plain HashMap with no locking.
 */
package com.melvenix.android.image;

import android.content.Context;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvonex.logsdk.YZJLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * 为图片复制临时文件（按原路径缓存），并负责清理。
 */
public class TempImageManager {
    private final Context appContext;
    /**
     * Maps a source file's path to its temp copy.
     */
    private final Map<String, File> tempFiles = new HashMap<>();

    public TempImageManager(@NonNull Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Nullable
    private File copyToTempFile(Context context, File srcFile, String mimeType) {
        // Returns null for a null MIME type, a type with no known extension, or any I/O error
        // during the copy.
        if (mimeType == null) {
            return null;
        }
        try {
            String extensionName = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (extensionName == null) {
                return null;
            }
            // createTempFile gives each copy a unique name in the cache folder, so copies of
            // different sources never clash.
            File tempFile = File.createTempFile("img_tmp_copy_", "." + extensionName, context.getCacheDir());
            FileUtils.copyFile(srcFile, tempFile);
            return tempFile;
        } catch (IOException e) {
            return null;
        }
    }

    public void cleanupTempFiles() {
        if (tempFiles.isEmpty()) {
            return;
        }
        YZJLog.debug("TempImageManager", "Cleaning up " + tempFiles.size() + " temp image files");
        // The map is emptied before deleting, so even files that fail to delete are no longer
        // tracked.
        final List<File> files = new ArrayList<>(tempFiles.values());
        tempFiles.clear();
        int result = 0;
        for (File file : files) {
            if (file != null && file.exists()) {
                try {
                    if (file.delete()) {
                        result++;
                        YZJLog.debug("TempImageManager", "Deleted temp image file: " + file.getPath());
                    } else {
                        YZJLog.warn("TempImageManager", "Failed to delete temp image file: " + file.getPath());
                    }
                } catch (Exception e) {
                    YZJLog.errorWithThrowable("TempImageManager", "Error deleting temp image file: " + file.getPath(), e);
                }
            }
        }
        YZJLog.debug("TempImageManager", "Cleaned up " + result + "/" + files.size() + " temp files");
    }

    @Nullable
    public File getTempImage(@NonNull File fileSrc, String mimeType) {
        File tempFile = tempFiles.get(fileSrc.getPath());
        // A copy that was deleted outside this class is made again, and the map entry is replaced
        // with the new file.
        if (tempFile == null || !tempFile.exists()) {
            tempFile = copyToTempFile(appContext, fileSrc, mimeType);
            if (tempFile != null) {
                tempFiles.put(fileSrc.getPath(), tempFile);
                YZJLog.debug("TempImageManager", "Created temp image file: " + tempFile.getPath());
            } else {
                return null;
            }
        }
        return tempFile;
    }
}
