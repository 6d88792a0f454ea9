/*
 * Filters loaded media and groups it into folders. filterValid drops entries whose file is gone,
 * whose type fails a MIME or extension test, or whose video length is out of the configured range.
 * buildFolders merges each loaded batch into a shared map of aggregate folders, chosen by show
 * mode, plus one folder per storage bucket, and repeated calls append to folders already present.
 * The extension lists also back isImageFile and isVideoFile, which the scanners use to classify
 * rows.
 */
package com.galvonex.mediapicker.load;

import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.common.util.FileUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.manage.GalleryMConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MediaUnity {

    /**
     * Extensions are kept lowercase and compared after lowercasing the file's extension, so any
     * letter case in the path matches.
     */
    private static final String[] VIDEO_EXTENSIONS = {"mpg", "mp4", "mpeg", "mov", "avi",
            "wmv", "mkv", "rmvb", "mts", "flv", "rm", "amv", "ts"};
    private static final String[] IMAGE_EXTENSIONS = {"png", "jpeg", "jpg", "bmp", "gif",
            "webp", "heif", "heic"
    };

    /**
     * 过滤无效的文件
     */
    public static List<BMediaFile> filterValid(List<BMediaFile> filterList, GalleryMConfig config) {
        // Always returns a new list and leaves the input list unmodified; a null or empty input
        // yields an empty list.
        ArrayList<BMediaFile> resultList = new ArrayList<>();
        if (AndroidUtils.isCollectionEmpty(filterList)) {
            return resultList;
        }

        // 仅在显示视频或图片和视频时，且设置了时长范围才检查视频时长
        boolean needCheckVideoDuration = config != null &&
                (config.showMode == 2
                        || config.showMode == 1)
                && (config.minVideoDuration != 0 || config.maxVideoDuration != Integer.MAX_VALUE);

        // With a null config, show mode 0, or the default range of 0 to Integer.MAX_VALUE, the
        // duration check is off and only the existence and type tests apply.
        YZJLog.debug("MediaPicker", "fetch media pre size =" + filterList.size());
        for (BMediaFile file : filterList) {
            String path = file.getPath();
            // A file with an empty path or no file on disk is dropped whatever its type; entries
            // of any other BMediaFile subtype need only pass this test.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                // 过滤文件
                if (file instanceof PictureFile) {
                    String pictureMime = ((PictureFile) file).getMime();
                    // Pictures whose MIME type ends in "webp" or "video/mpeg" are excluded, so
                    // "image/webp" is dropped while "image/jpeg" is kept; a null or empty MIME
                    // type keeps the picture.
                    if (!TextUtils.isEmpty(pictureMime)&&( pictureMime.endsWith("webp")|| pictureMime.endsWith("video/mpeg"))) {
                        continue;
                    }
                } else if (file instanceof VideoFile) {
                    // Videos are re-checked by path extension, so a VideoFile whose path has an
                    // unlisted extension is removed here.
                    if (!isVideoFile(path)) {
                        continue;
                    }
                    if (needCheckVideoDuration) {
                        VideoFile videoFile = (VideoFile) file;
                        // Both bounds are inclusive: with min 3000 and max 60000, durations 3000
                        // and 60000 stay while 2999 is dropped.
                        if (videoFile.getDuration() < config.minVideoDuration ||
                                videoFile.getDuration() > config.maxVideoDuration) {
                            continue;
                        }
                    }
                }

                resultList.add(file);
            }
        }

        YZJLog.debug("MediaPicker", "fetch media after size =" + resultList.size());

        return resultList;
    }

    /**判断文件是否为图片*/
    public static boolean isImageFile(String path) {
        // A null or empty extension returns false; otherwise the lowercased extension must equal
        // one entry exactly, so "JPEG" passes but "jpe" does not.
        String ext = FileUtils.getExtension(path);
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
            String[] extensions = IMAGE_EXTENSIONS;
            for (String s : extensions) {
                if (TextUtils.equals(s, ext)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**判断文件是否为视频*/
    public static boolean isVideoFile(String path) {
        String ext = FileUtils.getExtension(path);
        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
            String[] extensions = VIDEO_EXTENSIONS;
            for (String s : extensions) {
                if (TextUtils.equals(s, ext)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mutates and returns the map it was given; a null map or an empty batch returns it unchanged.
     * The first batch creates each aggregate folder with its cover taken from the batch's first
     * file. Later batches append to that folder's list, or give it a fresh list if it has none.
     */
    public static ConcurrentHashMap<String, MediaFolder> buildFolders( ConcurrentHashMap<String, MediaFolder> folderMap, List<BMediaFile> data, int showMode) {
        if (folderMap == null || AndroidUtils.isCollectionEmpty(data)) {
            return folderMap;
        }
        // Mode 1 fills three aggregates: every file, the VideoFile entries, and the entries whose
        // favorite flag is 1. The last two are created only when the batch has at least one such
        // file.
        if (showMode == 1) {
            List<BMediaFile> videoMedias = new ArrayList<>();
            List<BMediaFile> favoriteMedias = new ArrayList<>();
            for (BMediaFile mediaFile : data) {
                if (mediaFile instanceof VideoFile) {
                    videoMedias.add(mediaFile);
                }
                if (mediaFile.getIsFavorite() == 1) {
                    favoriteMedias.add(mediaFile);
                }
            }
            MediaFolder imageAndVideoFolder = folderMap.get("ALL_MEDIA");
            if (imageAndVideoFolder == null) {
                BMediaFile firstFile = data.get(0);
                imageAndVideoFolder = new MediaFolder("ALL_MEDIA", AndroidUtils.getStringRes(R.string.mp_image_and_video), firstFile.getPath(), data);
                // "ALL_MEDIA" takes rank 101, above the 100 of the other aggregate folders and the
                // 0 of bucket folders.
                imageAndVideoFolder.setRank(101);
                // Cover type 4098 is used when the cover file is a VideoFile and 4097 otherwise.
                imageAndVideoFolder.setCoverType(firstFile instanceof VideoFile ? 4098 : 4097);
                folderMap.put("ALL_MEDIA", imageAndVideoFolder);
            } else if (imageAndVideoFolder.getMediaFileList() == null) {
                imageAndVideoFolder.setMediaFileList(new ArrayList<>(data));
            } else {
                imageAndVideoFolder.getMediaFileList().addAll(data);
            }

            if (!AndroidUtils.isCollectionEmpty(videoMedias)) {
                MediaFolder videoFolder = folderMap.get("ALL_VIDEO");
                if (videoFolder == null) {
                    BMediaFile firstFile = videoMedias.get(0);
                    videoFolder = new MediaFolder("ALL_VIDEO", FlutterMultiLangModel.getFormattedText("mp_all_videos", null), firstFile.getPath(), videoMedias);
                    videoFolder.setRank(100);
                    videoFolder.setCoverType(4098);
                    folderMap.put("ALL_VIDEO", videoFolder);
                } else if (videoFolder.getMediaFileList() == null) {
                    videoFolder.setMediaFileList(new ArrayList<>(videoMedias));
                } else {
                    videoFolder.getMediaFileList().addAll(videoMedias);
                }
            }
            if (!AndroidUtils.isCollectionEmpty(favoriteMedias)) {
                MediaFolder favoriteFolder = folderMap.get("COLLECT_FOLDER");
                if (favoriteFolder == null) {
                    BMediaFile firstFile = favoriteMedias.get(0);
                    favoriteFolder = new MediaFolder("COLLECT_FOLDER", FlutterMultiLangModel.getFormattedText("ext_text_collection", null), firstFile.getPath(), favoriteMedias);
                    favoriteFolder.setRank(100);
                    favoriteFolder.setCoverType(firstFile instanceof VideoFile ? 4098 : 4097);
                    folderMap.put("COLLECT_FOLDER", favoriteFolder);
                } else if (favoriteFolder.getMediaFileList() == null) {
                    favoriteFolder.setMediaFileList(new ArrayList<>(favoriteMedias));
                } else {
                    favoriteFolder.getMediaFileList().addAll(favoriteMedias);
                }
            }

        } else if (showMode == 2) {
            // Mode 2 puts the whole batch into "ALL_VIDEO" without checking each file's type.
            if (!AndroidUtils.isCollectionEmpty(data)) {
                MediaFolder videoFolder = folderMap.get("ALL_VIDEO");
                if (videoFolder == null) {
                    BMediaFile firstFile = data.get(0);
                    videoFolder = new MediaFolder("ALL_VIDEO", AndroidUtils.getStringRes(R.string.mp_all_videos), firstFile.getPath(), data);
                    videoFolder.setRank(100);
                    videoFolder.setCoverType(4098);
                    folderMap.put("ALL_VIDEO", videoFolder);

                } else if (videoFolder.getMediaFileList() == null) {
                    videoFolder.setMediaFileList(new ArrayList<>(data));
                } else {
                    videoFolder.getMediaFileList().addAll(data);
                }
            }
        } else {
            // Any other mode puts the whole batch into "ALL_IMAGE" without checking each file's
            // type.
            if (!AndroidUtils.isCollectionEmpty(data)) {
                MediaFolder imageFolder = folderMap.get("ALL_IMAGE");
                if (imageFolder == null) {
                    BMediaFile firstFile = data.get(0);
                    imageFolder = new MediaFolder("ALL_IMAGE", AndroidUtils.getStringRes(R.string.mp_all_images), firstFile.getPath(), data);
                    imageFolder.setRank(100);
                    imageFolder.setCoverType(4097);
                    folderMap.put("ALL_IMAGE", imageFolder);
                } else if (imageFolder.getMediaFileList() == null) {
                    imageFolder.setMediaFileList(new ArrayList<>(data));
                } else {
                    imageFolder.getMediaFileList().addAll(data);
                }
            }
        }

        // Each file also joins the folder of its storage bucket, keyed by bucket id; files missing
        // an id or a name appear only in the aggregate folders.
        for (BMediaFile file : data) {

            String folderId = file.getFolderId();
            String folderName = file.getFolderName();
            if (!TextUtils.isEmpty(folderId) && !TextUtils.isEmpty(folderName)) {
                MediaFolder mediaFolder = folderMap.get(folderId);

                if (mediaFolder == null) {
                    mediaFolder = new MediaFolder(folderId, folderName, file.getPath(), new ArrayList<>());
                    // A bucket's cover type comes from its first file: 4097 for a PictureFile and
                    // 4098 for anything else.
                    mediaFolder.setCoverType(file instanceof PictureFile ? 4097 : 4098);
                    mediaFolder.setRank(0);
                    List<BMediaFile> fileList = mediaFolder.getMediaFileList();
                    fileList.add(file);
                    folderMap.put(folderId, mediaFolder);
                } else {
                    // Gives an existing folder a list before appending, in case its list was never
                    // set.
                    if (mediaFolder.getMediaFileList() == null) {
                        mediaFolder.setMediaFileList(new ArrayList<>());
                    }

                    mediaFolder.getMediaFileList().add(file);
                }
            }
        }
        return folderMap;
    }
}
