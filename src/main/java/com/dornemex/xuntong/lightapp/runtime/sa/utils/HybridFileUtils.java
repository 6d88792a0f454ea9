/*
 * Manages hybrid app zip packages on disk. It copies bundled asset zips into a per-user download
 * directory, reads each zip's JSON config, builds database entities from stored zips, and lists or
 * deletes them. Stored zips are named env_appId_version_channel_md5 with no extension.
 * copyAssetFileHybridApp and getHybridZipPath produce that name and listLocalZips parses it back
 * by splitting on underscores, so the format must change in all three together. The directory
 * comes from getHybridDownloadDir and includes the current user's open_eid, so results differ per
 * signed-in user.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.HybridAppDBEntity;
import com.melvenix.android.domain.LocalAssertInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.io.AssetTool;
import com.galvonex.downloadsdk.utils.FileUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.helper.UnZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

/**
 * Description :hybrid包 文件工具类
 */

public class HybridFileUtils {
    /**
     * 将asset中的zip复制到下载目录，返回重命名结果与md5值的 Pair
     */
    public static Pair<Boolean, String> copyAssetFileHybridApp(String appId, Integer version, Integer channel, String
            assetPath, String assetDir) {
        // Copies the asset into a name without the md5 first, hashes that copy, then renames it to
        // add the md5; e.g. <env>_app1_3_2 becomes <env>_app1_3_2_<md5>. The result pairs the
        // rename outcome with the md5, or is (false, "") when copying throws.
        AssetTool assetTool = new AssetTool(MelvenixApplication.getContext());
        String dir = getHybridDownloadDir(false);
        boolean copyFile = false;
        try {
            String tempAppFileName = WebAppManager.getInstance().getAppEnvType().name() + "_" + appId + "_" + version
                    + "_" + channel;

            File tempFile = new File(dir + tempAppFileName);
            File tempFileParent = new File(dir);
            if (!tempFileParent.exists()) {
                assetTool.ensureDirectory(tempFileParent);
            }
            // A copy left by an earlier call is reused as is rather than copied again.
            if (!tempFile.exists()) {
                if (assetPath != null) {
                    assetTool.copyAssetToFile(assetPath, tempFile.getAbsolutePath());
                } else {
                    // [appId]_[version].zip
                    assetTool.copyAssetToFile(assetDir + File.separator + appId + "_" + version + ".zip", tempFile
                            .getAbsolutePath());
                }
            }
            String md5 = FileUtil.getFileMd5(tempFile);
            // A failed rename leaves the md5-less copy in place and still returns the md5 with
            // false; listLocalZips skips that copy because its name splits into only four parts.
            copyFile = tempFile.renameTo(new File(dir, tempAppFileName + "_" + md5));
            return new Pair<>(copyFile, md5);
        } catch (IOException e) {
            YZJLog.logToChannel("nativeweb", "copyAssetFileHybridApp:IOException " + e.getMessage());
        } catch (JsonSyntaxException e) {
            YZJLog.logToChannel("nativeweb", "copyAssetFileHybridApp:JsonSyntaxException " + e.getMessage());
        }
        return new Pair<>(Boolean.FALSE, "");
    }

    /**
     * Reads the config JSON from inside the zip and fills in derived fields; returns null when the
     * file is missing, the zip cannot be read or the JSON fails to parse.
     */
    public static AssetConfigEntity parseAssetConfig(String zipPath) {
        File zipFile = new File(zipPath);
        AssetConfigEntity configEntity = null;
        try {
            if (zipFile.exists()) {
                /*解析zip文件*/
                ZipFile appZip = new ZipFile(zipFile);
                // Despite its name, md5 holds a zip entry name: the endpoint's authority (host,
                // plus port if any) followed by .conf.txt, so authority h gives h.conf.txt.
                String md5 = "";
                if (null != MelvenixConfiguration.openEndpoint) {
                    Uri uri = Uri.parse(MelvenixConfiguration.openEndpoint);
                    String hostConf = uri.getAuthority();
                    md5 = hostConf + ".conf.txt";
                }
                FileHeader confFileHeader = appZip.getFileHeader(md5);
                // A host-specific config entry is preferred, and the plain conf.txt is used only
                // when that entry is absent.
                if (confFileHeader == null) {
                    confFileHeader = appZip.getFileHeader("conf.txt");

                }
                ZipInputStream confZipInputStream = appZip.getInputStream(confFileHeader);
                String configString = new AssetTool(MelvenixApplication.getContext()).readStream(confZipInputStream,
                        "utf-8");
                configEntity = GsonHelper.getGson().fromJson(configString, AssetConfigEntity.class);
                if (configEntity != null) {
                    // ${host} placeholders in the index and intercept values are replaced by the
                    // full open endpoint, and the results are stored as appIndex and
                    // interceptPath.
                    if (!TextUtils.isEmpty(configEntity.getIndex())) {
                        String appIndex = configEntity.getIndex().replace("${host}", MelvenixConfiguration
                                .openEndpoint);
                        configEntity.setAppIndex(appIndex);
                    }
                    if (!TextUtils.isEmpty(configEntity.getIntercept())) {
                        String intercept = configEntity.getIntercept().replace("${host}",
                                MelvenixConfiguration.openEndpoint);
                        configEntity.setInterceptPath(intercept);
                    }
                    configEntity.setZipPath(zipFile.getAbsolutePath());
                }

            }
        } catch (ZipException e) {
            YZJLog.logToChannel("nativeweb", "copyAssetFileHybridApp:ZipException " + e.getMessage());
        } catch (JsonSyntaxException e) {
            YZJLog.logToChannel("nativeweb", "copyAssetFileHybridApp:JsonSyntaxException " + e.getMessage());
        }
        return configEntity;
    }

    /**
     * 获取asset中对应的zip 文件的信息
     */
    public static HybridZipDetail getZipDetailFromAssets(String appId, LocalAssertInfo assertInfo) {
        // Searches the asset directory named by assertInfo for a zip of appId and returns the
        // first match in listing order, or null. When appId equals assertInfo's appId, a name
        // beginning with its zip name matches and the version comes from assertInfo. Otherwise a
        // name beginning with appId_ matches and the version is parsed from the name.
        if (assertInfo == null) {
            return null;
        }
        HybridZipDetail detail = null;
        AssetManager assetManager = MelvenixApplication.getContext().getAssets();
        try {
            String[] fileNames = assetManager.list(assertInfo.getAssetPath());
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    if (fileName == null) {
                        continue;
                    }
                    if (TextUtils.equals(appId, assertInfo.getAppId()) && fileName.startsWith(assertInfo.getZipName
                            ())) {
                        detail = new HybridZipDetail();
                        detail.setAppId(appId);
                        detail.setEnv(WebAppManager.getInstance().getAppEnvType().name());
                        detail.setPath(assertInfo.getAssetPath() + File.separator + fileName);
                        detail.setVersion(assertInfo.getVersion());
                        // This method gives channel 2 to every match, in both branches.
                        detail.setChannel(2);
                        break;
                    } else if (fileName.startsWith(appId + "_")) {
                        String temp = fileName;
                        // E.g. app1_5.zip loses its extension and splits into app1 and 5, giving
                        // version 5; a name with nothing after the underscore is skipped, and a
                        // non-numeric version leaves the version unset but still returns the
                        // match.
                        if (fileName.lastIndexOf(".") != -1) {
                            temp = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        String[] array = temp.split("_");
                        if (array.length <= 1) {
                            continue;
                        }
                        detail = new HybridZipDetail();
                        detail.setAppId(appId);
                        detail.setEnv(WebAppManager.getInstance().getAppEnvType().name());
                        detail.setPath(assertInfo.getAssetPath() + File.separator + fileName);
                        try {
                            detail.setVersion(Integer.valueOf(array[1]));
                        } catch (NumberFormatException e) {
                        }
                        detail.setChannel(2);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            YZJLog.logToChannel("nativeweb", "getZipFiles:IOException " + e.getMessage());
        }
        return detail;
    }

    /**
     * Builds dir + env_appId_version_channel_md5 under hybridDownload, or under qrHybridDownload
     * when qrWeb is true; the env part is the current WebAppManager environment, not a parameter.
     */
    public static String getHybridZipPath(String appId, Integer version, Integer channel, String md5, boolean qrWeb) {
        String dir = getHybridDownloadDir(qrWeb);
        String path = dir + WebAppManager.getInstance().getAppEnvType().name() + "_" + appId + "_" + version + "_" + channel + "_" + md5;
        return path;
    }

    /**
     * Builds a database record for a stored non-QR zip. It returns null when the file's computed
     * md5 differs from the one in zipDetail, or when its config cannot be read. The md5 check runs
     * first, so a corrupt or half-written zip is never parsed.
     */
    public static HybridAppDBEntity getHybridDBEntity(String appId, HybridZipDetail zipDetail) {
        String zipPath = getHybridZipPath(appId, zipDetail.getVersion(), zipDetail.getChannel(), zipDetail.getMd5(), false);
        HybridAppDBEntity hybridAppDBEntity = new HybridAppDBEntity();
        hybridAppDBEntity.setAppId(appId);
        hybridAppDBEntity.setVersion(zipDetail.getVersion());
        hybridAppDBEntity.setChannel(zipDetail.getChannel());
        hybridAppDBEntity.setDownload(true);
        hybridAppDBEntity.setAssert(false);
        hybridAppDBEntity.setDownloadUrl("");
        hybridAppDBEntity.setEnv(zipDetail.getEnv());
        hybridAppDBEntity.setZipPath(zipPath);
        hybridAppDBEntity.setMD5(zipDetail.getMd5());
        String fileMd5= FileUtil.getFileMd5(new File(zipPath));
        if (!FileUtil.isSameHash(fileMd5, zipDetail.getMd5())) {
            YZJLog.infoWithTag("nativeweb",
                    "getHybridDBEntity: MD5 与文件名不一致 appId=" + appId + " path=" + zipPath + " filenameMd5="
                            + zipDetail.getMd5() + " fileMd5=" + fileMd5
                            + "（常见：下载未完成、损坏、被其它进程改写、或临时文件未正确 rename）");
            return null;
        }
        AssetConfigEntity configEntity = parseAssetConfig(zipPath);
        if (configEntity != null) {
            hybridAppDBEntity.setBaseServerPath(configEntity.getInterceptPath());
            hybridAppDBEntity.setFirstLoadUrl(configEntity.getAppIndex());
            // Routers are stored as a JSON string; when absent the field is left unset.
            if (configEntity.getRouters() != null) {
                hybridAppDBEntity.setRouters(GsonHelper.getGson().toJson(configEntity.getRouters()));
            }
        } else {
            YZJLog.infoWithTag("nativeweb",
                    "getHybridDBEntity: getConfig 失败 appId=" + appId + " path=" + zipPath
                            + "（常见：非合法 zip、缺少 conf.txt/域名.conf.txt、zip 内条目读失败、conf JSON 无法解析）");
            hybridAppDBEntity = null;
        }
        return hybridAppDBEntity;
    }

    /**
     * Deletes every local zip of appId and env whose version is strictly above keepMax, together
     * with its extract directory; e.g. keepMax 5 with versions 4, 5 and 6 removes only 6. Zips
     * with a null version are kept, and removed counts delete attempts, not confirmed deletions.
     */
    public static void deleteZipsNewerThan(@NonNull String appId, @NonNull String env, int keepMax) {
        List<HybridZipDetail> localZips = listLocalZips(appId, env);
        YZJLog.infoWithTag("nativeweb",
                "[ZipGC] deleteZipsNewerThan begin appId=" + appId + " env=" + env + " keepMax=" + keepMax + " localCount=" + localZips.size());
        int removed = 0;
        for (HybridZipDetail d : localZips) {
            Integer v = d.getVersion();
            if (v != null && v > keepMax) {
                deleteZipAndExtractDir(d.getPath());
                removed++;
                YZJLog.infoWithTag("nativeweb",
                        "[ZipGC] deleteZipsNewerThan removed appId=" + appId + " keepMax=" + keepMax + " removedVer=" + v + " path=" + d.getPath());
            }
        }
        YZJLog.infoWithTag("nativeweb",
                "[ZipGC] deleteZipsNewerThan end appId=" + appId + " keepMax=" + keepMax + " removedCount=" + removed);
    }

    /**
     * Deletes the zip and the directory that UnZipUtils.toWebPath maps it to. Existence is
     * recorded before deleting so that the log can show what was there. An empty path does
     * nothing.
     */
    public static void deleteZipAndExtractDir(String zipPath) {
        if (TextUtils.isEmpty(zipPath)) {
            return;
        }
        File zipFile = new File(zipPath);
        String extractDirPath = UnZipUtils.toWebPath(zipPath);
        File extractDir = TextUtils.isEmpty(extractDirPath) ? null : new File(extractDirPath);
        boolean zipExists = zipFile.exists();
        boolean extractExists = extractDir != null && extractDir.exists();
        boolean zipDeleted = FileUtils.deleteFile(zipFile);
        boolean extractDeleted = false;
        if (extractDir != null) {
            // 解压目录与zip路径相同时不重复删除
            if (!TextUtils.isEmpty(extractDirPath) && !extractDirPath.equals(zipPath)) {
                extractDeleted = FileUtils.deleteFile(extractDir);
            }
        }
        YZJLog.infoWithTag("nativeweb",
                "[ZipGC] deleteZipAndExtractDir zipExisted=" + zipExists
                        + " zipDeleted=" + zipDeleted
                        + " extractExisted=" + extractExists
                        + " extractDeleted=" + extractDeleted
                        + " zip=" + zipPath
                        + " extract=" + extractDirPath);
    }

    /**
     * Lists stored zips of appId in env from the non-QR download directory, sorted by
     * HybridZipDetail's own ordering. A name is kept only if it starts with env_appId_ and splits
     * on underscores into at least five parts. The third, fourth and fifth parts become version,
     * channel and md5; e.g. <env>_app1_3_2_<md5> gives version 3 and channel 2. An entry whose
     * numbers cannot be parsed is dropped.
     */
    public static List<HybridZipDetail> listLocalZips(@NonNull String appId, @NonNull String env) {
        List<HybridZipDetail> detailList = new ArrayList<>();
        String downloadPath = HybridFileUtils.getHybridDownloadDir(false);
        File dir = new File(downloadPath);
        if (dir.exists() && dir.isDirectory()) {
            String[] paths = dir.list();
            if (paths != null) {
                for (String path : paths) {
                    // Names containing a dot, such as files with an extension, are skipped.
                    if (path.lastIndexOf(".") != -1) {
                        continue;
                    }
                    if (path.startsWith(env + "_" + appId + "_")) {
                        HybridZipDetail detail = new HybridZipDetail();
                        String[] strs = path.split("_");
                        if (strs.length < 5) {
                            continue;
                        }
                        detail.setEnv(env);
                        detail.setAppId(appId);
                        detail.setPath(downloadPath + path);
                        try {
                            detail.setVersion(Integer.valueOf(strs[2]));
                            detail.setChannel(Integer.valueOf(strs[3]));
                            detail.setMd5(strs[4]);
                            detailList.add(detail);
                        } catch (NumberFormatException numberFormatException) {
                        }
                    }
                }
            }
        }
        Collections.sort(detailList);
        return detailList;
    }

    /**
     * Falls back to default when the user has no open_eid, and always ends with a separator.
     */
    private static String getUserDir() {
        return (!TextUtils.isEmpty(Me.get().open_eid) ? Me.get().open_eid : "default") + File.separator;
    }

    /**
     * The result always ends with a separator, so callers append file names directly, as in dir +
     * name.
     */
    public static String getHybridDownloadDir(boolean qrWeb) {
        String downloadPath = qrWeb ? IAppItem.hybridAppDir + File.separator + getUserDir() + "qrHybridDownload" +
                File.separator : IAppItem.hybridAppDir + File.separator + getUserDir() + "hybridDownload" + File
                .separator;
        return downloadPath;
    }


}
