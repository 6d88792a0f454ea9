/*
 * Maps mini app resources onto http(s) URLs. rewriteMiniAppUrl turns a miniapp: URL into one under
 * the configured open endpoint with a /__miniapp__/<host> path prefix. interceptRequest later
 * recognizes that prefix, splits it into a mini app host and a path, and answers from local
 * resources: the shared common package or the current mini app's package. Requests on the endpoint
 * host without the prefix are looked up by their root path. Both public entry points catch any
 * Throwable, log it and fall back to null or the unchanged URL.
 */
package com.galvonex.web.miniapp;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixConfiguration;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.miniapp.data.WebMiniInfoBean;
import com.galvonex.web.miniapp.source.WebResourceManager;
import com.galvonex.web.miniapp.source.local.WebResourceAssets;

import java.util.Locale;

public final class MiniAppCompatUrlHelper {

    private MiniAppCompatUrlHelper() {
    }

    /**
     * Returns the first segment after the marker. For example, a path
     * /a/__miniapp__/abc/pages/i.html gives abc, and raw text abc gives abc. Raw text starting
     * with a slash gives null, and a path ending right at the marker gives an empty string.
     */
    @Nullable
    public static String getMiniAppHost(Uri uri) {
        String rawPath = getRawMiniAppPath(uri);
        if (rawPath == null) {
            return null;
        }
        int slashIndex = rawPath.indexOf('/');
        if (slashIndex < 0) {
            return rawPath;
        }
        if (slashIndex == 0) {
            return null;
        }
        return rawPath.substring(0, slashIndex);
    }

    /**
     * Returns what follows the first segment, with a leading slash. For example, abc/pages/i.html
     * gives /pages/i.html, abc or abc/ gives /, and raw /x gives /x because its first slash is at
     * index 0.
     */
    @Nullable
    public static String getMiniAppPath(Uri uri) {
        String rawPath = getRawMiniAppPath(uri);
        if (rawPath == null) {
            return null;
        }
        int slashIndex = rawPath.indexOf('/');
        if (slashIndex < 0 || slashIndex >= rawPath.length() - 1) {
            return "/";
        }
        return "/" + rawPath.substring(slashIndex + 1);
    }

    /**
     * A case-insensitive suffix check, used only to decide whether a lookup miss is worth logging.
     */
    private static boolean isHtmlPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        return lower.endsWith(".html") || lower.endsWith(".htm");
    }

    /**
     * 判断 Uri 是否为 http(s) 且 host 与 MelvenixConfiguration 配置的域名一致。
     */
    public static boolean isMelvenixHost(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String origin = MelvenixConfiguration.openEndpoint;
        if (TextUtils.isEmpty(origin)) {
            return false;
        }
        try {
            // Only host names are compared, ignoring case; the endpoint's port and scheme are not
            // checked, and a parse failure counts as no match.
            String originHost = Uri.parse(origin).getHost();
            return !TextUtils.isEmpty(originHost) && host.equalsIgnoreCase(originHost);
        } catch (Throwable ignore) {
            return false;
        }
    }

    private static void logIntercept(String mode, String appId, String host, String path, Uri uri) {
        WebLogHelper.logByConfig("MiniAppChromeFix interceptCompat hit kind=" + mode
                + " appId=" + appId
                + (host != null ? " host=" + host : "")
                + " path=" + path
                + " url=" + uri);
    }

    /**
     * Returns everything after the first /__miniapp__/ in the decoded path, or null when there is
     * no path or no marker.
     */
    @Nullable
    private static String getRawMiniAppPath(Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        int index = path.indexOf("/__miniapp__/");
        if (index < 0) {
            return null;
        }

        // 13 is the length of /__miniapp__/, so the substring starts right after the marker.
        return path.substring(index + 13);
    }

    /**
     * True when the host equals the given app id or the bean's app id; an empty host never
     * matches.
     */
    public static boolean matchesAppId(String host, String appId, @Nullable WebMiniInfoBean miniInfoBean) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        if (host.equals(appId)) {
            return true;
        }

        return miniInfoBean != null && host.equals(miniInfoBean.getAppId());
    }

    /**
     * For marker URLs, the lookup tries the common package when the host equals the resolved
     * common id, then the mini app's own package when the host matches its app id. For other URLs
     * on the endpoint host, it tries the mini app's package by root path, then the common package.
     * Null means no local response.
     */
    @Nullable
    public static WebResourceResponse interceptRequest(Uri uri, String appId,
                                                       @Nullable WebMiniInfoBean miniInfoBean) {
        if (uri == null) {
            return null;
        }
        try {
            String host = getMiniAppHost(uri);
            // An empty host (no marker, a raw path starting with a slash, or nothing after the
            // marker) skips to the root-path branch below.
            if (!TextUtils.isEmpty(host)) {
                String path = getMiniAppPath(uri);
                if (path == null) {
                    return null;
                }
                String commonAppId = WebResourceAssets.INSTANCE.resolveAppId("common");
                if (commonAppId.equals(host)) {
                    WebResourceResponse commonResponse = loadCommonResource(path, appId);
                    if (commonResponse != null) {
                        logIntercept("common", appId, host, path, uri);
                        return commonResponse;
                    }
                }
                // The bean is needed both to match its app id and to search its resources; without
                // it, only common resources can be served.
                if (miniInfoBean != null && matchesAppId(host, appId, miniInfoBean)) {
                    WebResourceResponse resolvedResponse =
                            WebResourceManager.INSTANCE.findResourceResponse(path, miniInfoBean);
                    if (resolvedResponse != null) {
                        logIntercept("marker", appId, host, path, uri);
                        return resolvedResponse;
                    }
                }
                // Misses on non-HTML assets are not logged.
                if (isHtmlPath(path)) {
                    WebLogHelper.logByConfig("MiniAppChromeFix interceptCompat miss appId=" + appId + " host=" + host + " path=" + path);
                }
                // A marker URL that matches nothing returns here and is never retried by root
                // path.
                return null;
            }

            // 非 __miniapp__ 路径：在本域名下按根路径查找小程序资源
            if (miniInfoBean != null && isMelvenixHost(uri)) {
                String rootPath = uri.getPath();
                // The bare root / is never looked up.
                if (!TextUtils.isEmpty(rootPath) && !"/".equals(rootPath)) {
                    WebResourceResponse rootResponse =
                            WebResourceManager.INSTANCE.findResourceResponse(rootPath, miniInfoBean);
                    if (rootResponse != null) {
                        logIntercept("rootPath", appId, null, rootPath, uri);
                        return rootResponse;
                    }

                    WebResourceResponse commonResponse = loadCommonResource(rootPath, appId);
                    if (commonResponse != null) {
                        logIntercept("rootPathCommon", appId, null, rootPath, uri);
                        return commonResponse;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable during lookup is logged with the URL, and the method falls through to
            // return null.
            WebLogHelper.logByConfig("MiniAppChromeFix interceptCompat error=" + throwable.getMessage() + " url=" + uri);
        }
        return null;
    }

    /**
     * The prefix test ignores case, so MINIAPP: is rewritten too. For example, host abc, path
     * /p/a.html and query x=1 become <endpoint scheme>://<endpoint
     * authority>/__miniapp__/abc/p/a.html?x=1. Other URLs and an empty endpoint come back
     * unchanged.
     */
    public static String rewriteMiniAppUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.regionMatches(true, 0, "miniapp:", 0, 8)) {
            return url;
        }

        String origin = MelvenixConfiguration.openEndpoint;
        if (TextUtils.isEmpty(origin)) {
            WebLogHelper.logByConfig("MiniAppChromeFix rewrite skip: host empty, url=" + url);
            return url;
        }

        try {
            Uri sourceUri = Uri.parse(url);
            Uri canonicalUri = Uri.parse(origin);

            String scheme = canonicalUri.getScheme();
            String authority = canonicalUri.getEncodedAuthority();
            // Skips when the endpoint scheme is neither http nor https, or when its authority is
            // empty, because the && binds tighter than ||.
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)
                    || TextUtils.isEmpty(authority)) {
                WebLogHelper.logByConfig("MiniAppChromeFix rewrite skip: invalid host=" + origin + ", url=" + url);
                return url;
            }

            String sourceHost = sourceUri.getHost();
            if (TextUtils.isEmpty(sourceHost)) {
                WebLogHelper.logByConfig("MiniAppChromeFix rewrite skip: no miniapp host, url=" + url);
                return url;
            }
            // Encoded components are copied, so escapes in the source survive unchanged; a missing
            // path becomes /.
            String path = sourceUri.getEncodedPath();
            if (TextUtils.isEmpty(path)) {
                path = "/";
            }

            // The extra capacity is only a size hint for the builder.
            StringBuilder sb = new StringBuilder(url.length() + 64);
            sb.append(scheme)
                    .append("://")
                    .append(authority)
                    .append("/__miniapp__/")
                    .append(sourceHost)
                    .append(path);

            String query = sourceUri.getEncodedQuery();
            if (!TextUtils.isEmpty(query)) {
                sb.append('?').append(query);
            }
            String fragment = sourceUri.getEncodedFragment();
            if (!TextUtils.isEmpty(fragment)) {
                sb.append('#').append(fragment);
            }
            String rewritten = sb.toString();
            WebLogHelper.logByConfig("MiniAppChromeFix rewrite miniapp->https from=" + url + " to=" + rewritten);
            return rewritten;
        } catch (Throwable throwable) {
            WebLogHelper.logByConfig("MiniAppChromeFix rewrite error: " + throwable.getMessage() + ", url=" + url);
            return url;
        }
    }

    /**
     * Builds the response from the common resource path that WebResourceAssets reports, passing
     * appId through. It returns null for an empty path or when no common path is configured.
     */
    @Nullable
    private static WebResourceResponse loadCommonResource(String path, String appId) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String commonAppId = WebResourceAssets.INSTANCE.getCommonResourcePath();
        if (TextUtils.isEmpty(commonAppId)) {
            return null;
        }
        return WebResourceManager.INSTANCE.buildWebResourceResponse(commonAppId, path, appId);
    }
}
