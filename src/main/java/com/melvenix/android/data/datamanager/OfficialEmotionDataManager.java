/*
 * Caches official emotion data as JSON files under an app-private directory: one package-list
 * file, plus one file per package id. refreshMenu reads the cached list and requests the menu with
 * its last-modified time, then requests each listed package with that package's own cached time.
 * Each response is parsed inside the request stream. A successful body holding the expected key
 * (packageList or emojiList) is written to its file and passed on, and anything else becomes "".
 * Callbacks run on the Android main thread. Writes are refused for paths that do not resolve
 * inside baseDir.
 */
package com.melvenix.android.data.datamanager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.entity.OfficialEmotion;
import com.melvenix.android.data.entity.OfficialEmotionPkgs;
import com.melvenix.android.data.entity.OfficialEmotions;
import com.melvenix.android.ui.view.emotion.request.OfficialEmotionDataItemRequest;
import com.melvenix.android.ui.view.emotion.request.OfficialEmotionMenuRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.common.util.FileIOUtil;
import com.galvonex.common.util.FileUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class OfficialEmotionDataManager {
    /**
     * Set once when the class loads, so the application context must already be available at that
     * point.
     */
    public static final String baseDir;
    public static final String packDir;
    public static final String packageListFile;

    static {
        File dir = MelvenixApplication.getContext().getDir("emotion", Context.MODE_PRIVATE);
        baseDir = dir.getPath() + File.separator + "official_emotion";
        packDir = baseDir + File.separator + "exprPack";
        packageListFile = baseDir + File.separator + "officialEmotionPackage.json";
    }

    /**
     * 通过Gson解析json字符串
     */
    public static <T> T parseJson(String result, Class<T> clazz) {
        // Null or empty input returns null without parsing. Malformed JSON returns null too, so
        // callers cannot tell these cases apart.
        if (TextUtils.isEmpty(result)) {
            YZJLog.infoWithTag("OfficialEmotionDataManager", "analysisOfficialEmotionList, DataSet is empty");
            return null;
        }
        T t = null;
        try {
            t = GsonHelper.getGson().fromJson(result, clazz);
        } catch (JsonSyntaxException err) {
            // 解析失败时返回null
        }
        return t;
    }

    /**
     * 清除官方表情缓存
     */
    public static void clearCache() {
        // Deletes the whole base directory, covering the package list and every package file.
        FileUtils.deleteFile(baseDir);
    }

    public static String getPackageFilePath(String id) {
        // For example, id "12" maps to baseDir/official_emotion/12.json. The id is inserted
        // unchanged.
        return baseDir + File.separator + id + ".json";
    }

    public static String readFileContent(String filePath) {
        return FileIOUtil.readFile(filePath);
    }

    /**
     * Catches everything itself. A failed response, a body without packageList, a parse error or a
     * failed write all give "".
     */
    private static String parseMenuResult(Response response) throws Exception {
        try {
            YZJLog.debugDefault("emotion load data source " + (String) response.getResult());
            if (response.isSuccess()) {
                String content = (String) response.getResult();
                if (new JSONObject(content).has("packageList")) {
                    if (saveToFile(packageListFile, content)) {
                        return TextUtils.isEmpty(content) ? "" : content;
                    }
                }
            }
        } catch (Exception e) {
            YZJLog.debugDefault("emotion load data source e" + e.getMessage());
        }
        // A non-null result matters because RxJava 2 rejects null from map with an error instead
        // of passing it to the consumer.
        return ""; // 这里catch之后一定要返回一个正确的结果
    }

    /**
     * Same rules as parseMenuResult, but it requires emojiList and saves to the file for this
     * package id.
     */
    private static String parseDataItemResult(String id, Response response) throws Exception {
        try {
            YZJLog.debugDefault("emotion load data source set get result " + (String) response.getResult());
            if (response.isSuccess()) {
                String content = (String) response.getResult();
                if (new JSONObject(content).has("emojiList")) {
                    if (saveToFile(getPackageFilePath(id), content)) {
                        return TextUtils.isEmpty(content) ? "" : content;
                    }
                }
            }
        } catch (Exception e) {
            YZJLog.debugDefault("emotion load data source set get result e" + e.getMessage());
        }
        return ""; // 这里catch之后一定要返回一个正确的结果
    }

    private static boolean saveToFile(String path, String content) {
        // Nothing is written when the path leaves baseDir, and the caller then returns "".
        if (!isInBaseDir(path)) {
            YZJLog.debugDefault("emotion save file outside of base dir " + path);
            return false;
        }
        return FileIOUtil.writeFile(path, content);
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. For example, baseDir/../x.json
     * resolves outside and returns false. The trailing separator excludes baseDir itself and
     * siblings such as official_emotion2. An IOException counts as outside.
     */
    private static boolean isInBaseDir(String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * From refreshMenu, content is the mapped menu result, which is "" rather than null on
     * failure. So the package list read before the request is the one synced.
     */
    private static void refreshPackages(String oldContent, OfficialEmotionPkgs local, String content) {
        OfficialEmotionPkgs pkgs;
        if (content != null) { // 有新数据
            pkgs = parseJson(oldContent, OfficialEmotionPkgs.class); // 用旧数据请求小表情包
        } else { // 无新数据
            pkgs = local;
        }
        syncPackages(pkgs);
    }

    /**
     * A null package set or list does nothing. Each package gets its own request, carrying that
     * package's cached last-modified time, or null when its file is missing or unparsable.
     */
    private static void syncPackages(OfficialEmotionPkgs localPkgs) {
        if (localPkgs == null) {
            return;
        }
        List<OfficialEmotion> pkgList = localPkgs.getPackageList();
        if (pkgList == null) {
            return;
        }
        OfficialEmotions emotions;
        String lastModified;
        for (OfficialEmotion official : pkgList) {
            String content = readFileContent(getPackageFilePath(official.getId()));
            emotions = parseJson(content, OfficialEmotions.class);
            lastModified = emotions != null ? emotions.getLastModifiedTime() : null;
            // No callback is given, and the returned Disposable is dropped. The response is still
            // saved to the package file.
            requestEmotionPackage(official.getId(), lastModified, null);
        }
    }

    /**
     * The menu file is read before the request, so refreshPackages still sees the earlier list
     * after the request overwrites the file.
     */
    public static void refreshMenu() {
        String oldContent = readFileContent(packageListFile);
        OfficialEmotionPkgs local = parseJson(oldContent, OfficialEmotionPkgs.class);
        String lastModified = local != null ? local.getLastModifiedTime() : null;
        requestEmotionMenu(lastModified, content -> refreshPackages(oldContent, local, content));
    }

    public interface LoadDataCallback {
        void onDataLoaded(String content);
    }

    /**
     * Only a value consumer is subscribed. An error signalled by the request stream goes to
     * RxJava's global error handler, not to loadCallback.
     */
    public static Disposable requestEmotionMenu(String lastModifiedTime, LoadDataCallback loadCallback) {
        OfficialEmotionMenuRequest request = new OfficialEmotionMenuRequest();
        request.setLastModifiedTime(lastModifiedTime);

        // Parsing and saving happen in map ahead of observeOn. Only the callback is moved to the
        // main thread.
        return NetManager.getInstance().observe(request)
                .map(response -> parseMenuResult(response))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        if (loadCallback != null) {
                            loadCallback.onDataLoaded(result);
                        }
                    }
                });
    }

    /**
     * Works like requestEmotionMenu for one package: the result is saved to that id's file and
     * then handed to the callback.
     */
    public static Disposable requestEmotionPackage(String id, String lastModifiedTime, LoadDataCallback loadCallback) {
        final OfficialEmotionDataItemRequest request = new OfficialEmotionDataItemRequest();
        request.setPackageId(id);
        request.setLastModifiedTime(lastModifiedTime);

        return NetManager.getInstance().observe(request)
                .map(response -> parseDataItemResult(id, response))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // With a null callback, the response is still written to file and no one
                        // is notified. syncPackages relies on this.
                        if (loadCallback != null) {
                            loadCallback.onDataLoaded(result);
                        }
                    }
                });
    }

}
