/*
 * Resolves web-view resource URLs for an ad mini app to local files under the current IAppItem's
 * path, and returns null when a URL does not map to one. setAppItem must be called first.
 * findInputStream strips the query and fragment and then tries three routes in order: a path
 * containing a mini-app marker segment, the mini-app scheme (with PNGs looked up first in a
 * mini_pics folder), and plain https PNGs. loadResponse wraps a found stream into the caller's
 * response type.
 */
package com.galvonex.web.miniapp.ad;

import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.MiniApp;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MimeUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.ReplaceUtils;
import com.galvonex.web.helper.OnResourceResponseProcess;
import com.galvonex.web.helper.WebLogHelper;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;

public class AdInterceptorHelper {
    private final static String TAG = AdInterceptorHelper.class.getSimpleName();
    /**
     * Both patterns use find(), so a matching .png URL can appear anywhere in the string; neither
     * pattern is anchored to the start.
     */
    private final static Pattern HTTPS_PNG_PATTERN = PatternUtils.compile("https://[\\w.-]+(?:/[\\w.-]*)*\\.png");
    private final static Pattern MINIAPP_PNG_PATTERN = PatternUtils.compile("miniapp://[\\w.-]+(?:/[\\w.-]*)*\\.png");
    private IAppItem appItem;

    public AdInterceptorHelper() {
        YZJLog.debug(TAG, "AdInterceptorHelper: init");
    }

    /**
     * Returns null on any failure instead of throwing. The timing log in finally runs on every
     * path, including the early return.
     */
    private InputStream getInputStream(String path, String url) {
        InputStream input = null;
        long startTime = System.currentTimeMillis();
        try {
            Path base = Paths.get(path).toAbsolutePath().normalize();
            Path target = Paths.get(path + "/" + url).toAbsolutePath().normalize();
            // Containment check after normalizing. With path "/data/app" and url "../x", the
            // target normalizes to "/data/x", which is outside the base, so the method returns
            // null without opening anything.
            if (!target.startsWith(base)) {
                WebLogHelper.logByConfig("getInputStream " + url + ",outside of " + path);
                return null;
            }
            input = Files.newInputStream(target);
        } catch (Exception e) {
            WebLogHelper.logByConfig("getInputStream " + url + ",exception=" + e.getMessage());
        } finally {
            WebLogHelper.logByConfig("getInputStream " + url + ",allTime=" + (System.currentTimeMillis() - startTime));
        }
        return input;
    }

    private boolean isHttpsPng(String url) {
        return HTTPS_PNG_PATTERN.matcher(url).find();
    }

    private boolean isMiniAppPng(String url) {
        return MINIAPP_PNG_PATTERN.matcher(url).find();
    }

    /**
     * Returns null when no item is set, the URL is empty, the item has no path, or no route
     * matches.
     */
    public InputStream findInputStream(String url) {

        if (appItem == null || TextUtils.isEmpty(url)) {
            WebLogHelper.logByConfig("findInputStream: iDataItem == null " + url);
            return null;
        }
        if (TextUtils.isEmpty(appItem.getPath())) {
            WebLogHelper.logByConfig("findInputStream: iDataItem path is null");
            return null;
        }
        // The query is cut before the fragment, so "a.png?x=1#y" becomes "a.png" and "a.png#y"
        // also becomes "a.png".
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.contains("#")) {
            url = url.substring(0, url.indexOf("#"));
        }
        Uri rawUri = Uri.parse(url);

        // local website
        String webUriPath = rawUri.getPath();
        if (webUriPath != null) {
            String[] markers = {"/__ad_miniapp__/", "/__miniapp__/"};

            for (String marker : markers) {
                int markerIndex = webUriPath.indexOf(marker);
                if (markerIndex >= 0) {
                    String subPath = webUriPath.substring(markerIndex + marker.length());
                    int firstSlashIndex = subPath.indexOf('/');
                    // The condition needs a non-empty first segment and something after its slash.
                    // Otherwise the loop tries the next marker and then falls through to the
                    // scheme checks.
                    if (firstSlashIndex > 0 && firstSlashIndex < subPath.length() - 1) {
                        return getInputStream(appItem.getPath(), subPath.substring(firstSlashIndex + 1));
                    }
                }
            }
        }

        String path;

        if (url.startsWith(MiniApp.schemePrefix)) { // 小程序作为站点
            if (isMiniAppPng(url)) {
                String httpsUrl = url.replaceFirst("^miniapp", "https");
                InputStream inputStream = getInputStream(appItem.getPath() + "/" + "mini_pics/", Uri.encode(httpsUrl));
                if (inputStream != null) {
                    return inputStream;
                }
            }
            path = rawUri.getPath();
            if (path == null) {
                return null;
            } else {
                // Removes every "/" from the URI path, so nested paths are flattened into one name
                // that is looked up directly under the item path.
                path = ReplaceUtils.replaceLiteral(path, "/", "");
                return getInputStream(appItem.getPath(), path);
            }
        }

        // 网站中图片和小程序图片一体化下载时，无法根据 MiniApp.schemePrefix 准确的判断当前
        // url 是小程序元素，还是其它元素。这里先处理 png 图片的情况。其它类型的情况，先不做处理
        if (isHttpsPng(url)) {
            return getInputStream(appItem.getPath() + "/" + "mini_pics/", Uri.encode(url));
        }

        return null;
    }

    /**
     * The MIME type comes from the URL and the charset is always "UTF-8". A null return tells the
     * caller that no local file was found.
     */
    public <WRR> WRR loadResponse(String url, OnResourceResponseProcess<WRR> process) {
        InputStream inputStream = findInputStream(url);
        if (inputStream != null) {
            return process.create(MimeUtils.getMimeType(url), "UTF-8", inputStream);
        }

        return null;
    }

    /**
     * Passing null clears the item, after which findInputStream always returns null. The root path
     * and index URL are only set when the item has a non-empty path.
     */
    public void setAppItem(IAppItem iDataItem) {
        this.appItem = iDataItem;
        if (appItem != null && !TextUtils.isEmpty(appItem.getPath())) {
            appItem.setRootPath(appItem.getPath());
            appItem.setIndexUrl(appItem.getUrl());
        }
    }
}
