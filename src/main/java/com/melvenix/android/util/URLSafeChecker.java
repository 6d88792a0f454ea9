/*
 * Checks a URL and reports the result through the callback given at construction; every call to
 * checkUrl ends in exactly one callback. Without a network connection the URL passes at once. A
 * URL that java.net.URL cannot parse goes to onMalformedUrl, and any other URL passes. The static
 * helpers test strings against two patterns built on the two listed domains.
 */
package com.melvenix.android.util;

import android.content.Context;

import com.galvonex.common.util.NetworkUtils;
import com.galvonex.utils.PatternUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLSafeChecker {

    /**
     * The whole string must match: an optional http or https scheme, an optional www prefix, one
     * of the two domains, then a slash and 1 to 7 word characters. So a domain followed by "/ab12"
     * matches, but "/ab12/x" does not.
     */
    private static final Pattern domainPathPattern = PatternUtils.compile("\\b((http|https)://)?(www.)?(workhub.example|teamfeed.example)/\\w{1,7}$");

    private static final Pattern hostPattern = PatternUtils.compile("\\b((http|https)://)?(www.)?(workhub.example|teamfeed.example).*?");

    private String galvonexDomain = "workhub.example";
    private String galvonexWwwDomain = "www.workhub.example";
    private String melvenixDomain = "teamfeed.example";
    private String melvenixWwwDomain = "www.teamfeed.example";

    CheckUrlCallBack callBack;
    Context context;

    public URLSafeChecker(Context context, CheckUrlCallBack callBack) {
        this.callBack = callBack;
        this.context = context;
    }

    public static boolean containsYzjDomain(String url) {
        // find() accepts a domain match anywhere in the string, not only at its start.
        return hostPattern.matcher(url).find();
    }

    public static boolean matchesDomainPath(String url) {
        Matcher matcher = domainPathPattern.matcher(url);
        return matcher.matches();
    }

    public void checkUrl(String url) {
        if (!NetworkUtils.isNetworkConnected()) {
            callBack.onUrlPassed(url);
            return;
        }

        try {
            URL uri = new URL(url);
            String host = uri.getHost();
            // The host is compared as an exact string against the four fields, with no case
            // folding.
            if (galvonexDomain.equals(host) || galvonexWwwDomain.equals(host) || melvenixDomain.equals(host)
                    || melvenixWwwDomain.equals(host)) {
                if (matchesDomainPath(url)) {
                    // 域名 + 1-7位数字、字母或下划线
                }
                else {
                    callBack.onUrlPassed(url);
                    return;
                }
            }
        } catch (MalformedURLException e) {
            callBack.onMalformedUrl(url);
            return;
        }
        callBack.onUrlPassed(url);
    }

    public interface CheckUrlCallBack {
        void onUrlPassed(String url);
        void onMalformedUrl(String url);
    }
}
