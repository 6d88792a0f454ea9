/*
 * Builds server URLs from configured endpoints and decides which hosts count as internal. A host
 * is internal when it equals the open endpoint's host or is in a set that starts with three
 * built-in domains. That set is extended from a JSON array saved in user prefs, loaded once on
 * first use, or from a string passed to setInternalDomains. toGlideUrl uses this test to add the
 * open token header only to image requests for internal hosts.
 */
package com.melvenix.android.util;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

public final class UrlUtils {
    public enum ServerType {
        DEFAULT, //默认地址
        NORMAL, //正式地址
        UPGRADE, //升级地址
        WATERMARK
    }

    /**
     * Set once the saved list has been merged; the volatile read lets later calls skip the lock.
     */
    private static volatile boolean internalDomainsLoaded;
    /**
     * The set is replaced as a whole rather than changed in place, so readers always see a
     * complete set.
     */
    private static volatile Set<String> internalDomains = new HashSet<>(Arrays.asList(
            "assets-one.example", "assets-two.example", "assets-hub.example"));

    private static void parseInternalDomains(String value) {

        if (TextUtils.isEmpty(value)) return;
        // This works on a copy and only adds to it, so entries are never removed; a value with
        // surrounding spaces or capitals is trimmed and lowercased before it is added.
        Set<String> domains = new HashSet<>(internalDomains);
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                String domain = array.optString(i);
                if (!TextUtils.isEmpty(domain)) {
                    domain = domain.trim().toLowerCase(Locale.ROOT);
                    if (!TextUtils.isEmpty(domain)) {
                        domains.add(domain);
                    }
                }
            }
        }
        catch (Throwable e) {
            YZJLog.error("UrlUtils", "parse internal domains error: " + value);
        }
        // This runs even after a parse error, so entries read before the error are kept.
        UrlUtils.internalDomains = domains;
    }

    public static String getDefaultServerUrl(String url) {
        return buildServerUrl(ServerType.DEFAULT, url);
    }

    public static String getNormalServerUrl(String url) {
        return buildServerUrl(ServerType.NORMAL, url);
    }

    /**
     * The base comes from the type, and DEFAULT keeps the open endpoint. With base B, a null url
     * gives B, "/a" gives B + "/a", and "a" gives B + "/a".
     */
    private static String buildServerUrl(ServerType type, String url) {
        String baseUrl = ShellContextParamsModule.getInstance().getOpenEndpoint();
        switch (type) {
            case DEFAULT:
                break;
            case NORMAL:
                baseUrl = YzjFoundationEnv.getBaseUrl();
                break;
            case UPGRADE:
                baseUrl = ShellContextParamsModule.getInstance().getOpenEndpointBackup();
                break;
            case WATERMARK:
                baseUrl = "https://overlay-service.example";
                break;
        }
        if (url == null)
            url = baseUrl;
        else if (url.startsWith("/"))
            url = baseUrl + url;
        else
            url = baseUrl + "/" + url;
        return url;
    }

    private static void loadInternalDomains() {
        if (internalDomainsLoaded) return;
        synchronized (UrlUtils.class) {
            // The second check inside the lock makes sure only one thread reads the prefs and
            // merges them.
            if (internalDomainsLoaded) return;
            String value = UserPrefs.getInternalDomainList();
            parseInternalDomains(value);
            internalDomainsLoaded = true;
        }
    }

    public static Object toGlideUrl(String url) {
        // Null or empty input is returned as it is. The return type is Object because callers get
        // either a GlideUrl or the plain string.
        if (TextUtils.isEmpty(url)) return url;
        if (isInternalUrl(url)) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("openToken", AppSPConfigModule.getInstance().getOpenToken());
            return new GlideUrl(url, builder.build());
        } else {
            return url;
        }
    }

    /**
     * A relative path is put on the default server; an empty or absolute url is returned as is.
     */
    public static String completeUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return getDefaultServerUrl(url);
    }

    public static boolean isInternalUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String host = getHost2(url);
        if (TextUtils.isEmpty(host)) return false;
        loadInternalDomains();
        // Both sides are lowercased by getHost2, and parsed domains are lowercased too, so
        // matching does not depend on case.
        if (host.equals(getHost2(ShellContextParamsModule.getInstance().getOpenEndpoint()))) {
            return true;
        }
        return internalDomains.contains(host);
    }

    /**
     * Returns the host in lowercase, or null when the url is empty or cannot be parsed.
     */
    public static String getHost2(String url) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                host = host.toLowerCase(Locale.ROOT);
            }
            return host;
        }
        catch (Exception e) {
            YZJLog.error("UrlUtils", "parse host error: " + url);
            return null;
        }
    }

    public static void setInternalDomains(String s) {
        // Merges into the current set under the same lock as the lazy load. It does not mark the
        // saved list as loaded, so the first isInternalUrl call still merges that list afterwards.
        synchronized (UrlUtils.class) {
            parseInternalDomains(s);
        }
    }
}
