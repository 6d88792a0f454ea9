/*
 * Serves web requests from an app's extracted offline package. The constructor locates the shared
 * "common" package. initAppItem sets appItem, opens the app and common ZipFile handles and applies
 * the package's asset config; until appItem is set, lookups return null. findInputStream maps a
 * URL to a file in the directory that UnZipUtils.toWebPath derives from a zip's path, trying route
 * rewrite rules when the direct path fails. interceptResponse wraps that stream through
 * OnResourceResponseProcess. The ZipFile objects are used only for their paths; bytes are read
 * from extracted files.
 */
package com.galvonex.web.helper;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.AssetConfigEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.MiniApp;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridFileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;
import com.galvonex.common.util.ListHelper;
import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.ReplaceUtils;
import com.galvonex.web.miniapp.data.MiniAppData;
import com.galvonex.web.module.OfflineResourceHitCounter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * web离线资源拦截
 */
public class HybridInterceptorHelper {

    private static final String TAG = "HybridInterceptorHelper";

    /**
     * App package handle; only its file path is used, to find the extraction directory. It stays
     * null if initAppItem skipped it or its ZipException was swallowed.
     */
    private ZipFile zipFile;
    /**
     * Public and assignable directly; findInputStream and resolveFilePath return null or "" while
     * it is null.
     */
    public IAppItem appItem;

    /**
     * Handle for the shared package, opened in initAppItem only when commonZipPath is known;
     * miniapp URLs with host "common" read through it.
     */
    private ZipFile commonZipFile;
    /**
     * Null when the common package has no source file even after the assets fallback.
     */
    private String commonZipPath;

    public HybridInterceptorHelper() {
        WebLogHelper.logErrorWithSubTag(TAG, null, "HybridInterceptorHelper: init");

        String appId = "common";
        String cacheKey = "miniapp://" + appId;

        MiniAppData miniAppDataCommon = new MiniAppData();
        miniAppDataCommon.init(appId, null, cacheKey);
        //如果解压好了则直接加载，没有则需要解压出来
        miniAppDataCommon.prepareSourceFile();
        // Falls back to the bundled assets only when no prepared source file exists.
        if (!miniAppDataCommon.hasSourceFile()) {
            miniAppDataCommon.prepareAssetsFile(null);
        }
        commonZipPath = miniAppDataCommon.getSourceFile() != null ?
                miniAppDataCommon.getSourceFile().getAbsolutePath() : null;
    }

    /**
     * 为指定应用的 http 响应添加 CSP 头
     */
    private <WRR> void addCspHeader(WRR response, String url, OnResourceResponseProcess<WRR> process) {
        if (appItem != null && response != null) {
            if (TextUtils.equals("101091520", appItem.getAppId3()) &&
                    url.startsWith("http://")) {
                try {
                    URL urlObj = new URL(url);
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Security-Policy",
                            String.format("script-src 'self' 'unsafe-inline' 'unsafe-eval' http://%s https://unpkg.com;", urlObj.getHost()));
                    process.setHeaders(response, headers);
                    WebLogHelper.logByConfig("insertCSP and url = " + url);
                } catch (MalformedURLException e) {
                }
            }
        }
    }

    /**
     * 按路由规则改写路径，命中第一条规则即替换
     */
    private String applyRewriteRules(@NonNull List<Pair<String, String>> routers, @NonNull String filepath) {
        // Stops at the first rule whose pattern is found anywhere in the path and replaces only
        // that first occurrence; rule ("^list$", "index.html") turns "list" into "index.html".
        // With no match the path comes back unchanged, which findInputStream uses to skip a second
        // lookup.
        if (!ListHelper.isEmpty(routers)) {
            for (Pair<String, String> pair : routers) {
                Matcher matcher = PatternUtils.compile(pair.first).matcher(filepath);
                if (matcher.find()) {
                    matcher.reset();
                    filepath = matcher.replaceFirst(pair.second);
                    break;
                }
            }
        }
        return filepath;
    }

    /**
     * 根据 url 得到解压目录中对应的文件路径
     */
    private String resolveFilePath(String data) {
        if (appItem != null && !TextUtils.isEmpty(data)) {
            //1、把藏在url里面的参数去掉 如果有的话 问号后面的
            if (data.contains("?")) {
                data = data.substring(0, data.indexOf("?"));
            }
            //2、把藏在url里面的参数去掉 如果有的话 井号后面的
            if (data.contains("#")) {
                data = data.substring(0, data.indexOf("#"));
            }
            String baseServerPath = appItem.getBaseServerPath();
            if (!TextUtils.isEmpty(baseServerPath) && data.startsWith(baseServerPath) && data.length() > baseServerPath.length()) {
                String splitUrl = data.substring(baseServerPath.length());
                if (zipFile != null) {
                    String rootDir = UnZipUtils.toWebPath(zipFile.getFile().getAbsolutePath());
                    return rootDir + "/" + splitUrl;
                }
            }
        }
        return "";
    }

    /**
     * 打开解压目录中对应文件的输入流，失败时返回 null
     */
    private InputStream openEntryStream(ZipFile source, String urlPath, String bizKey) {
        // The returned stream belongs to the caller. A null source, a missing file or a path
        // outside the root all end in null, since exceptions are caught and logged; the finally
        // block logs elapsed time on every path.
        long startTime = System.currentTimeMillis();
        InputStream in = null;
        try {
            String rootDir = UnZipUtils.toWebPath(source.getFile().getAbsolutePath());
            String entryPath = rootDir + "/" + urlPath;
            File file = new File(entryPath);
            // Rejects URL paths such as "../x" that would resolve outside the extraction
            // directory.
            if (!isInsideDir(new File(rootDir), file)) {
                WebLogHelper.logByConfig("getInputStream " + urlPath + ",outside of root dir");
                return null;
            }
            in = new FileInputStream(file);
            WebLogHelper.logInfoWithSubTag("WebResourceController", bizKey,
                    "interceptRequest: read file bytes: " + file.length());
        } catch (Exception e) {
            WebLogHelper.logByConfig("getInputStream " + urlPath + ",exception=" + e.getMessage());
        } finally {
            WebLogHelper.logByConfig("getInputStream " + urlPath + ",allTime=" + (System.currentTimeMillis() - startTime));
        }
        return in;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops "/data/app2/f" from counting as inside "/data/app", and the directory itself does not
     * count as inside. The IOException is caught by openEntryStream.
     */
    private static boolean isInsideDir(File dir, File file) throws java.io.IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * 查找离线资源对应的输入流
     */
    public InputStream findInputStream(String url, String bizKey) {
        // Query and fragment are cut first, so "a.js?v=2" and "a.js" reach the same file.
        if (appItem != null && !TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            if (url.contains("#")) {
                url = url.substring(0, url.indexOf("#"));
            }
            Uri uri = Uri.parse(url);
            // For miniapp-scheme URLs the URI path is used; host "common" reads from the shared
            // package, and any other host reads from the app package.
            if (url.startsWith(MiniApp.schemePrefix)) {
                String urlPath = uri.getPath();
                if (urlPath != null) {
                    urlPath = ReplaceUtils.replaceFirstLiteral(urlPath, "/", "");
                    if (TextUtils.equals("common", uri.getHost())) {
                        return openEntryStream(commonZipFile, urlPath, bizKey);
                    }
                    return openEntryStream(zipFile, urlPath, bizKey);
                }
            } else {
                // Other URLs must start with the app's baseServerPath and be longer than it; the
                // remainder is the path inside the package.
                String baseServerPath = appItem.getBaseServerPath();
                if (!TextUtils.isEmpty(baseServerPath) && url.startsWith(baseServerPath) && url.length() > baseServerPath.length()) {
                    String splitUrl = url.substring(baseServerPath.length());
                    // 先按原路径查找，找不到再匹配路由
                    InputStream in = openEntryStream(zipFile, splitUrl, bizKey);
                    if (in != null) {
                        WebLogHelper.logErrorWithSubTag(TAG, bizKey,
                                "使用离线资源1:url：" + url +
                                        "**\nzipFile:" + (zipFile != null && zipFile.getFile() != null ? zipFile.getFile().getName() : "null")
                                        + splitUrl);
                    } else {
                        // 路由匹配
                        String replaceApp = applyRewriteRules(appItem.getRouters(), splitUrl);
                        // A second lookup happens only when a rule actually changed the path.
                        if (!TextUtils.equals(replaceApp, splitUrl)) {
                            in = openEntryStream(zipFile, replaceApp, bizKey);
                        }
                    }
                    return in;
                } else if (!TextUtils.isEmpty(baseServerPath) && url.startsWith(baseServerPath) && url.length() > baseServerPath.length()) {
                    String splitUrl = url.substring(baseServerPath.length());
                    InputStream in = openEntryStream(zipFile, splitUrl, bizKey);
                    if (in != null) {
                        WebLogHelper.logErrorWithSubTag(TAG, bizKey,
                                "使用离线资源2:url：" + url +
                                        "**\nzipFile:" + (zipFile != null && zipFile.getFile() != null ? zipFile.getFile().getName() : "null")
                                        + splitUrl);
                    } else {
                        // 路由匹配
                        String replaceApp = applyRewriteRules(appItem.getRouters(), splitUrl);
                        if (!TextUtils.equals(replaceApp, splitUrl)) {
                            in = openEntryStream(zipFile, replaceApp, bizKey);
                        }
                    }
                    return in;
                }
            }
        } else {
            WebLogHelper.logByConfig("findInputStream: iDataItem == null " + url);
        }
        return null;
    }


    /**
     * 命中离线资源时构造响应，否则返回 null
     */
    public <WRR> WRR interceptResponse(String url, OnResourceResponseProcess<WRR> responseProcess, String bizKey) {
        // Looks up the file first; null means there is no offline file for this URL.
        WebLogHelper.logInfoWithSubTag("WebResourceManager", bizKey, "findResourcePath: url = " + url);
        InputStream in = findInputStream(url, bizKey);
        if (in != null) {
            // The MIME type comes from the URL and the charset is always "UTF-8"; responseProcess
            // builds the response, which then receives the CSP header.
            String type = MimeUtils.getMimeType(url);
            WebLogHelper.logInfoWithSubTag("WebResourceController", bizKey,
                    "interceptRequest: contentType = " + type + ", filePath = " + resolveFilePath(url));
            //使用 responseProcess 构造响应对象
            WRR response = responseProcess.create(type, "UTF-8", in);
            addCspHeader(response, url, responseProcess);
            return response;
        }
        return null;
    }

    /**
     * 初始化离线资源解压路径对象，用于拦截离线资源
     */
    public void initAppItem(IAppItem item) {
        // item must be non-null, since getMiniInfo is called on it before the null check. Only
        // items without mini info and with a zip path go further.
        appItem = item;
        if (appItem.getMiniInfo() == null
                && appItem != null
                && !TextUtils.isEmpty(appItem.getZipPath())) {
            try {
                zipFile = new ZipFile(appItem.getZipPath());
                // The common package is unzipped only off the main thread; on the main thread just
                // the handle is opened.
                if (commonZipPath != null) {
                    commonZipFile = new ZipFile(commonZipPath);
                    //主线程不解压
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        UnZipUtils.unzipFromFile(commonZipPath,
                                UnZipUtils.toWebPath(commonZipPath), null);
                    }
                }
            } catch (ZipException e) {
            }
            //解析config文件
            String fileDir = HybridFileUtils.getHybridDownloadDir(
                    item.isQrHybrid()
            );
            // The config is looked up in the download directory under
            // envType_appId3_version_channel_md5.
            String fileName = WebAppManager.getInstance().getAppEnvType().toString() +
                    "_" + appItem.getAppId3() + "_"
                    + appItem.getVersion() + "_"
                    + appItem.getChannel() + "_"
                    + appItem.getMd5();
            String cachePath = fileDir + fileName;
            AssetConfigEntity entity = HybridFileUtils.parseAssetConfig(cachePath);
            // A found config overrides the root path, index URL and routers; routers are stored as
            // JSON, or cleared when the config has none.
            if (entity != null) {
                //用配置文件更新应用项
                appItem.setRootPath(entity.getInterceptPath());
                appItem.setIndexUrl(entity.getAppIndex());
                if (entity.getRouters() != null) {
                    appItem.setRouters(GsonHelper.getGson().toJson(entity.getRouters()));
                } else {
                    appItem.setRouters(null);
                }
            }
        }
    }

    /**
     * 判断 url 是否命中当前应用 baseServerPath 前缀的离线资源
     */
    public boolean recordOfflineHit(String url) {
        // Stores nothing here; returns OfflineResourceHitCounter.isPrefixMatch for the URL and the
        // app's baseServerPath, passing null when appItem is null.
        return OfflineResourceHitCounter.isPrefixMatch(url, appItem != null ? appItem.getBaseServerPath() : null);
    }
}
