/*
 * Resolves absolute folder paths for the app's files and caches, most ending in a file separator.
 * CacheUtils and DocumentUtils turn a folder name into a File under the shared cache, local cache
 * or document bases, or under a per-user root chosen from the user's openId and open_eid. The
 * per-user and inside-true forms create the folder, while inside-false forms do not. Many getters
 * add sub-folders and create them with createDirIfMissing. cleanTempFiles deletes files older than
 * one day from the video temp folder.
 */
package com.galvonex.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.concurrent.RxTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

public class YZJFileUtils {
    public static String getMiniAppPath() {
        // The trailing separator lets callers append a file name directly.
        String path = StorageUtils.getFilesDir(YZJUtils.getContext(), "miniapp", true).getAbsolutePath();
        return appendSeparator(path);
    }

    @Deprecated
    public static String getAttachmentPath() {

        // With inside false, createCacheFile does not create this folder, so callers must make it
        // before writing. The same holds for the other deprecated cache getters here and for
        // getGlidePath.
        return appendSeparator(CacheUtils.getCacheFile("Attachment", false).getAbsolutePath());
    }

    @Deprecated
    public static String getWebViewImageCacheTempPath() {
        return appendSeparator(CacheUtils.getCacheFile("WebViewImageCache", false).getAbsolutePath());
    }

    @Deprecated
    public static String getImagesPath() {
        return appendSeparator(CacheUtils.getCacheFile("Images", false).getAbsolutePath());
    }

    @Deprecated
    public static String getKdEmpPath() {
        return appendSeparator(CacheUtils.getCacheFile("kd_emp", false).getAbsolutePath());
    }

    @Deprecated
    public static String getLocalFilePath() {
        // Unlike getLocalFileCachePath, this uses the files base rather than the cache base for
        // the same LocalFile name.
        String path = StorageUtils.getFilesDir(YZJUtils.getContext(),"LocalFile", true).getAbsolutePath();
        return appendSeparator(path);
    }

    @Deprecated
    public static String getLocalFileCachePath() {
        return appendSeparator(CacheUtils.getCacheFile("LocalFile", false).getAbsolutePath());
    }

    @Deprecated
    public static String getMediaPath() {
        return appendSeparator(CacheUtils.getCacheFile("media", false).getAbsolutePath());
    }

    /**
     * 存储压缩后视频的路径
     */
    @Deprecated
    public static String getVideoCompressPath() {
        return appendSeparator(CacheUtils.getCacheFile("videoCompress", false).getAbsolutePath());
    }

    public static String getQingjsPath() {
        // The qingjs document folder is created on demand, since getDocumentPath passes inside
        // true.
        String path = getDocumentPath("qingjs");
        return path;
    }

    public static File getExternalDataDir() {
        final String androidDir = "Android";
        final String data = "data";
        // Builds {external storage}/Android/data/{package name} without creating it or checking
        // that it exists.
        File sd = Environment.getExternalStorageDirectory();
        File android = new File(sd, androidDir);
        File ad = new File(android, data);
        return new File(ad, YZJUtils.getContext().getPackageName());
    }

    static String getCachePath(String dir) {
        // The local cache folder is created because inside is true.
        return appendSeparator(CacheUtils.getLocalCacheFile(dir, true).getAbsolutePath());
    }

    public static String getDocumentPath(String dir) {
        return appendSeparator(DocumentUtils.getDocumentFile(dir, true).getAbsolutePath());
    }

    public static String getUpdateAppPath() {
        // The legacy route ends in the same createCacheFile call, so this equals
        // getCacheFile("updateApp", true).
        return appendSeparator(CacheUtils.getCacheFileLegacy("updateApp", true).getAbsolutePath());
    }

    /**
     * User used cache dir
     */
    public static String getUserCacheDir() {

        // A null folder name returns the per-user cache root itself.
        return appendSeparator(CacheUtils.getUserCacheFile(null).getAbsolutePath());
    }

    /**
     * {用户文档目录}/file/
     */
    public static String getFileDir() {
        return appendSeparator(DocumentUtils.getUserDocumentFile("file").getAbsolutePath());
    }

    /**
     * User used data dir
     */
    public static String getUserDocumentDir() {
        return appendSeparator(DocumentUtils.getUserDocumentFile(null).getAbsolutePath());
    }

    /**
     * 文件下载目录
     */
    public static String getFileDownloadPath() {
        // Two levels under the user document root: file is created by getUserDocumentFile and
        // download by createDirIfMissing.
        File fileDir = DocumentUtils.getUserDocumentFile("file");
        File downloadFileDir = new File(fileDir.getAbsolutePath(), "download");
        createDirIfMissing(downloadFileDir);
        return appendSeparator(downloadFileDir.getAbsolutePath());
    }

    /**
     * Files downloaded without the user asking (e.g. received message files).
     */
    public static String getAutoDownloadPath() {
        // Placed under the per-user cache, unlike manualDownload and docDownload, which sit under
        // the user document root.
        return appendSeparator(CacheUtils.getUserCacheFile("autoDownload").getAbsolutePath());
    }

    /**
     * Files the user chose to download.
     */
    public static String getManualDownloadPath() {
        return appendSeparator(DocumentUtils.getUserDocumentFile("manualDownload").getAbsolutePath());
    }

    /**
     * Downloaded documents.
     */
    public static String getDocDownloadPath() {
        return appendSeparator(DocumentUtils.getUserDocumentFile("docDownload").getAbsolutePath());
    }

    /**
     * Documents prepared for upload.
     */
    public static String getDocUploadPath() {
        return appendSeparator(CacheUtils.getUserCacheFile("docUpload").getAbsolutePath());
    }

    /**
     * Group files.
     */
    public static String getGroupFilePath() {
        return appendSeparator(DocumentUtils.getUserDocumentFile("groupFile").getAbsolutePath());
    }

    /**
     * Photos taken or edited before they are sent.
     */
    public static String getTempPhotoPath() {
        return appendSeparator(CacheUtils.getUserCacheFile("tempPhoto").getAbsolutePath());
    }

    /**
     * Intermediate files of the current user.
     */
    public static String getTempPath() {
        return appendSeparator(CacheUtils.getUserCacheFile("temp").getAbsolutePath());
    }

    /**
     * 语音会议录音文件夹
     */
    public static String getVoiceMeetingRecordPath() {

        String path = StorageUtils.getStorageDir(YZJUtils.getContext(), "voiceMeetingRecord").getAbsolutePath();
        // The path string is wrapped in a File again only so the folder can be created.
        File dirFile = new File(path);
        createDirIfMissing(dirFile);
        return appendSeparator(path);
    }

    public static String getDatabasePath() {
        // Unlike most getters, this ends in database with no separator and does not create that
        // entry. A lightapp root of /r/lightapp gives /r/lightapp/database.
        String path = appendSeparator(getLightAppPath()) + "database";
        return path;
    }

    public static String getLightAppPath() {
        // Returned without a trailing separator; getUserCacheFile has already created the folder.
        File lightapp = CacheUtils.getUserCacheFile("lightapp");
        return lightapp.getAbsolutePath();
    }

    /**
     * The light app's own folder under the light app path, created when missing; ends with a
     * separator. A page without an app id gets "unknown", as the web view folders do.
     */
    public static String getAppDir(String appId) {
        // Example: appId a1 gives {lightapp}/a1/. The id is used as a single path name as given.
        File dir = new File(getLightAppPath(), TextUtils.isEmpty(appId) ? "unknown" : appId);
        dir.mkdirs();
        return appendSeparator(dir.getAbsolutePath());
    }

    /**
     * Files a light app keeps (the copies that its localIds name).
     */
    public static String getAppFileDir(String appId) {
        // getAppDir has already created the parent, so mkdirs only adds the file folder.
        File dir = new File(getAppDir(appId), "file");
        dir.mkdirs();
        return appendSeparator(dir.getAbsolutePath());
    }

    /**
     * Intermediate files of a light app (compressed or cropped output).
     */
    public static String getAppTempDir(String appId) {
        File dir = new File(getAppDir(appId), "temp");
        dir.mkdirs();
        return appendSeparator(dir.getAbsolutePath());
    }

    /**
     * Deletes path when its age is strictly greater than expired. Example: with expired at
     * 86,400,000 ms, a file changed 25 hours ago is 90,000,000 ms old and is deleted, while one
     * exactly a day old is kept. A read or delete failure, including a non-empty folder, is
     * caught, so the caller's loop goes on.
     */
    private static void deleteIfExpired(
            long now, long expired/*millseconds*/, Path path
    ) {
        try {
            FileTime lastFileTime = Files.getLastModifiedTime(path);
            long lastTime = lastFileTime.toMillis();
            if (now - lastTime > expired) {
                Files.deleteIfExists(path);
            }
        } catch (IOException e) {
            //NOP.
        }
    }

    private static void cleanExpiredFiles() throws Exception {
        long now = System.currentTimeMillis();
        // One day in milliseconds, 86,400,000.
        long overdue = TimeUnit.DAYS.toMillis(1);
        // getVideoTempPath creates the folder first, so Files.list finds it. The listing is one
        // level deep, and the try closes its directory handle.
        String dirPath = getVideoTempPath();
        Path dir = Paths.get(dirPath);
        try (Stream<Path> paths = Files.list(dir)) {
            paths.forEach(
                    (Path path) -> deleteIfExpired(now, overdue, path)
            );
        }
    }

    static void ensureDirectory(File dir) {
        // Package-level entry used by the nested helpers.
        createDirIfMissing(dir);
    }

    private static void createDirIfMissing(File file) {
        // Returns when anything exists at the path, even a plain file; otherwise mkdirs also
        // creates any missing parents.
        if (Files.exists(file.toPath())) {
            return;
        }
        file.mkdirs();
    }

    public static void cleanTempFiles() {
        // Wraps cleanExpiredFiles as an action from RxTask.ofIo() and subscribes to start it,
        // returning nothing to the caller.
        RxTask.ofIo().fromAction(YZJFileUtils::cleanExpiredFiles).subscribe();
    }

    /**
     * 公共路径
     */
    public static String getAdsPath() {
        // A shared ads folder, not per user, created because inside is true.
        return appendSeparator(CacheUtils.getCacheFile("ads", true).getAbsolutePath());
    }

    public static String getWebViewImageCachePath() {
        // Per user, unlike the deprecated getWebViewImageCacheTempPath, which uses the shared
        // cache folder with the same name.
        File file = CacheUtils.getUserCacheFile("WebViewImageCache");
        return appendSeparator(file.getAbsolutePath());
    }

    public static String getFilePathByInfo(String uniqueKey, KdFileInfo fileInfo) {
        // Both file lookups go to FilePathUtils with the same key and file info; getFileDirByInfo
        // uses its temp builder.
        return FilePathUtils.buildFilePath(uniqueKey, fileInfo);
    }

    public static String getFileDirByInfo(String uniqueKey, KdFileInfo fileInfo) {
        return FilePathUtils.buildTempFilePath(uniqueKey, fileInfo);
    }

    private static String appendSeparator(String path) {
        // Null or empty input gives null instead of a path. Example: /data/x becomes /data/x/, and
        // /data/x/ stays as it is.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String separator = File.separator;
        if (!path.endsWith(separator)) {
            path += separator;
        }
        return path;
    }

    /**
     * 语音消息
     * {用户缓存目录}/audio/local/msg/
     */
    public static String getAudioMsgPath() {
        // The audio folder exists from getUserCacheFile, and one mkdirs creates local and msg
        // together.
        String workDir = CacheUtils.getUserCacheFile("audio").getAbsolutePath();
        File localDir = new File(workDir, "local");
        File msgDir = new File(localDir, "msg");
        createDirIfMissing(msgDir);
        return appendSeparator(msgDir.getAbsolutePath());
    }

    /**
     * 加密文件副本
     * {用户缓存目录}/encrypt/
     */
    public static String getEncryptDirPath() {
        // getUserCacheFile has already ensured this folder, so createDirIfMissing returns at once.
        File encryptDir = CacheUtils.getUserCacheFile("encrypt");
        createDirIfMissing(encryptDir);
        return appendSeparator(encryptDir.getAbsolutePath());
    }

    /**
     * 图片消息
     * {用户缓存目录}/image/local/msg/
     */
    public static String getImageMsgPath() {
        String workDir = CacheUtils.getUserCacheFile("image").getAbsolutePath();
        File localDir = new File(workDir, "local");
        File msgDir = new File(localDir, "msg");
        createDirIfMissing(msgDir);
        return appendSeparator(msgDir.getAbsolutePath());
    }

    /**
     * 图片消息
     * {用户文档目录}/image/local/msg/
     */
    public static String getDocImageMsgPath() {
        // Same layout as getImageMsgPath, but under the user document root, which is separate from
        // the cache root.
        String workDir = DocumentUtils.getUserDocumentFile("image").getAbsolutePath();
        File localDir = new File(workDir, "local");
        File msgDir = new File(localDir, "msg");
        createDirIfMissing(msgDir);
        return appendSeparator(msgDir.getAbsolutePath());
    }

    /**
     * 视频消息
     * {用户缓存目录}/video/local/msg/
     */
    public static String getVideoMsgPath() {
        String workDir = CacheUtils.getUserCacheFile("video").getAbsolutePath();
        File localDir = new File(workDir, "local");
        File msgDir = new File(localDir, "msg");
        createDirIfMissing(msgDir);
        return appendSeparator(msgDir.getAbsolutePath());
    }

    /**
     * 视频消息
     * {用户文档目录}/video/local/msg/
     */
    public static String getDocVideoMsgPath() {
        String workDir = DocumentUtils.getUserDocumentFile("video").getAbsolutePath();
        File localDir = new File(workDir, "local");
        File msgDir = new File(localDir, "msg");
        createDirIfMissing(msgDir);
        return appendSeparator(msgDir.getAbsolutePath());
    }

    /**
     * 视频压缩路径
     * {用户缓存目录}/video/local/msg/.tmp/
     */
    public static String getVideoTempPath() {
        String workDir = CacheUtils.getUserCacheFile("video").getAbsolutePath();
        File localDir = new File(workDir, "local");
        File msgDir = new File(localDir, "msg");
        // Sits inside the video msg folder of getVideoMsgPath; cleanExpiredFiles deletes entries
        // here that are older than one day.
        File tmpDir = new File(msgDir, ".tmp");
        createDirIfMissing(tmpDir);
        return appendSeparator(tmpDir.getAbsolutePath());
    }

    /**
     * 图片缓存路径
     * {用户缓存目录}/image/
     */
    public static String getImageCachePath() {
        // No sub-folder is added, and the image folder is already created by getUserCacheFile.
        String workDir = CacheUtils.getUserCacheFile("image").getAbsolutePath();
        return appendSeparator(workDir);
    }

    /**
     * 图片消息
     * {用户文档目录}/image/local/
     */
    public static String getDocImageLocalPath() {
        // Stops at local, one level above the msg folder of getDocImageMsgPath.
        String workDir = DocumentUtils.getUserDocumentFile("image").getAbsolutePath();
        File localDir = new File(workDir, "local");
        createDirIfMissing(localDir);
        return appendSeparator(localDir.getAbsolutePath());
    }

    /**
     * 视频消息
     * {用户文档目录}/video/local/
     */
    public static String getDocVideoLocalPath() {
        String workDir = DocumentUtils.getUserDocumentFile("video").getAbsolutePath();
        File localDir = new File(workDir, "local");
        createDirIfMissing(localDir);
        return appendSeparator(localDir.getAbsolutePath());
    }

    public static String getGlidePath() {
        return appendSeparator(CacheUtils.getCacheFile("glide", false).getAbsolutePath());
    }

    /**
     * 语音消息
     * {用户缓存目录}/audio/webview/{pipe}/
     */
    public static String getAudioWebViewPath(String pipe) {
        String workDir = CacheUtils.getUserCacheFile("audio").getAbsolutePath();
        File webViewDir = new File(workDir, "webview");
        // A null or empty pipe goes to the shared unknown folder, as in the other webview getters.
        File pipeDir = new File(webViewDir, TextUtils.isEmpty(pipe) ? "unknown" : pipe);
        createDirIfMissing(pipeDir);
        return appendSeparator(pipeDir.getAbsolutePath());
    }


    /**
     * 语音消息
     * {用户文档目录}/audio/webview/{pipe}/
     */
    public static String getDocAudioWebViewPath(String pipe) {
        String workDir = DocumentUtils.getUserDocumentFile("audio").getAbsolutePath();
        File webViewDir = new File(workDir, "webview");
        File pipeDir = new File(webViewDir, TextUtils.isEmpty(pipe) ? "unknown" : pipe);
        createDirIfMissing(pipeDir);
        return appendSeparator(pipeDir.getAbsolutePath());
    }

    /**
     * information file webview cache
     * {用户缓存目录}/file/webview/{pipe}/
     */
    public static String getFileWebViewPath(String pipe) {
        // The file folder here is the per-user cache one; getFileDir uses the document folder of
        // the same name.
        String workDir = CacheUtils.getUserCacheFile("file").getAbsolutePath();
        File webViewDir = new File(workDir, "webview");
        File pipeDir = new File(webViewDir, TextUtils.isEmpty(pipe) ? "unknown" : pipe);
        createDirIfMissing(pipeDir);
        return appendSeparator(pipeDir.getAbsolutePath());
    }

    /**
     * information image webview cache
     * {用户缓存目录}/image/webview/{pipe}/
     */
    public static String getImageWebViewPath(String pipe) {
        String workDir = CacheUtils.getUserCacheFile("image").getAbsolutePath();
        File webViewDir = new File(workDir, "webview");
        File pipeDir = new File(webViewDir, TextUtils.isEmpty(pipe) ? "unknown" : pipe);
        createDirIfMissing(pipeDir);
        return appendSeparator(pipeDir.getAbsolutePath());
    }

    /**
     * information image webview cache
     * {用户文档目录}/image/webview/{pipe}/
     */
    public static String getDocImageWebViewPath(String pipe) {
        String workDir = DocumentUtils.getUserDocumentFile("image").getAbsolutePath();
        File webViewDir = new File(workDir, "webview");
        File pipeDir = new File(webViewDir, TextUtils.isEmpty(pipe) ? "unknown" : pipe);
        createDirIfMissing(pipeDir);
        return appendSeparator(pipeDir.getAbsolutePath());
    }

    /**
     * information video webview cache
     * {用户文档目录}/video/webview/{pipe}/
     */
    public static String getDocVideoWebViewPath(String pipe) {
        String workDir = DocumentUtils.getUserDocumentFile("video").getAbsolutePath();
        File webViewDir = new File(workDir, "webview");
        File pipeDir = new File(webViewDir, TextUtils.isEmpty(pipe) ? "unknown" : pipe);
        createDirIfMissing(pipeDir);
        return appendSeparator(pipeDir.getAbsolutePath());
    }

    /**
     * Maps a folder name to a File under one of StorageUtils' cache bases; the get methods only
     * forward to the private create ones.
     */
    private static class CacheUtils {
        static File getCacheFile(String cacheDir, boolean inside) {
            return createCacheFile(cacheDir, inside);
        }

        static File getCacheFileLegacy(String cacheDir, boolean inside) {
            return createLegacyCacheFile(cacheDir, inside);
        }

        static File getLocalCacheFile(String cacheDir, boolean inside) {
            return createLocalCacheFile(cacheDir, inside);
        }

        static File getUserCacheFile(String cacheDir) {
            return createUserCacheFile(cacheDir);
        }

        private static File createCacheFile(String cacheDir, boolean inside) {
            // inside both picks the base folder from StorageUtils and decides whether the named
            // folder is created.
            File cachePath = StorageUtils.getCacheDir(YZJUtils.getContext(), inside);
            File cacheFile = new File(cachePath, cacheDir);

            if (inside) {
                ensureDirectory(cacheFile);
            }

            return cacheFile;
        }

        private static File createLegacyCacheFile(String cacheDir, boolean inside) {
            return createCacheFile(cacheDir, inside);
        }

        private static File createLocalCacheFile(String cacheDir, boolean inside) {
            File localCachePath = StorageUtils.getLocalCacheDir(YZJUtils.getContext(), inside);
            File localCacheFile = new File(localCachePath, cacheDir);

            if (inside) {
                ensureDirectory(localCacheFile);
            }

            return localCacheFile;
        }

        private static File createUserCacheFile(String data) {
            Me me = Me.get();
            String openId = AppSPConfigModule.getInstance().getString2("xt_openId");
            String oEid = AppSPConfigModule.getInstance().getString2("open_eid");
            File cachePath;
            // Identity comes from the signed-in user when both openId and open_eid are set, else
            // from the stored xt_openId and open_eid pair, else the plain cache root. Example:
            // openId u1 and open_eid e9 with data video give {cache root}/u1/e9/video.
            if (me != null && !TextUtils.isEmpty(me.openId) && !TextUtils.isEmpty(me.open_eid)) {
                File user = new File(StorageUtils.getCacheRootDir(YZJUtils.getContext()), me.openId);
                cachePath = new File(user, me.open_eid);
            } else if (!TextUtils.isEmpty(oEid) && !TextUtils.isEmpty(openId)) {
                File user = new File(StorageUtils.getCacheRootDir(YZJUtils.getContext()), openId);
                cachePath = new File(user, oEid);
            } else {
                cachePath = StorageUtils.getCacheRootDir(YZJUtils.getContext());
            }

            if (!TextUtils.isEmpty(data)) {
                cachePath = new File(cachePath, data);
            }
            // The folder is created on every call, so callers can write into the result at once.
            ensureDirectory(cachePath);

            return cachePath;
        }
    }

    /**
     * Document counterpart of CacheUtils, with a base-folder form and a per-user form.
     */
    private static class DocumentUtils {
        static File getDocumentFile(String cacheDir, boolean inside) {
            return createDocumentFile(cacheDir, inside);
        }

        static File getUserDocumentFile(String cacheDir) {
            return createUserDocumentFile(cacheDir);
        }

        private static File createDocumentFile(String cacheDir, boolean inside) {
            // Same inside rule as createCacheFile, applied to the document base.
            File cachePath = StorageUtils.getDocumentDir(YZJUtils.getContext(), inside);
            File cacheFile = new File(cachePath, cacheDir);

            if (inside) {
                ensureDirectory(cacheFile);
            }

            return cacheFile;
        }

        private static File createUserDocumentFile(String data) {
            Me me = Me.get();
            String openId = AppSPConfigModule.getInstance().getString2("xt_openId");
            String oEid = AppSPConfigModule.getInstance().getString2("open_eid");
            File cachePath;
            // Same choice of identity as createUserCacheFile, rooted at the document root, so a
            // user's cache and documents share the same sub-path.
            if (me != null && !TextUtils.isEmpty(me.openId) && !TextUtils.isEmpty(me.open_eid)) {
                File user = new File(StorageUtils.getDocumentRootDir(YZJUtils.getContext()), me.openId);
                cachePath = new File(user, me.open_eid);
            } else if (!TextUtils.isEmpty(oEid) && !TextUtils.isEmpty(openId)) {
                File user = new File(StorageUtils.getDocumentRootDir(YZJUtils.getContext()), openId);
                cachePath = new File(user, oEid);
            } else {
                cachePath = StorageUtils.getDocumentRootDir(YZJUtils.getContext());
            }

            if (!TextUtils.isEmpty(data)) {
                cachePath = new File(cachePath, data);
            }
            ensureDirectory(cachePath);

            return cachePath;
        }
    }

    private static class GardaVexUtils {
    }
}
