/*
 * Backs the OkHttp cookie jar. The constructor rebuilds the per-host map from preferences. add
 * removes matching cookies from every host and then stores the host's list, and get drops expired
 * cookies while collecting the ones that match the URL. Each change rewrites the whole preference
 * entry of the changed host, one line per persistent cookie. add and get are synchronized on the
 * store.
 */
package com.galvonex.networksdk.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.core.YzjFoundationEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, in memory and in the app's preferences ("CookiePrefsFile"), so that they
 * survive a restart. An expired cookie is dropped when read; a cookie set again replaces the one
 * with the same name, domain and path.
 */
public class PersistentCookieStore {

    private static final String PREFS = "CookiePrefsFile";

    private final Map<String, List<Cookie>> cookies = new HashMap<>();
    private final SharedPreferences prefs;

    public PersistentCookieStore() {
        Context context = YzjFoundationEnv.getApplication();
        // Without an application context the store still works in memory, and save writes nothing.
        prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs != null) {
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                String host = entry.getKey();
                // Each key is a host, and an https root URL of it gives Cookie.parse the default
                // domain and path for the lines that save wrote.
                HttpUrl url = HttpUrl.parse("https://" + host + "/");
                List<Cookie> list = new ArrayList<>();
                if (url != null && entry.getValue() instanceof String) {
                    for (String line : ((String) entry.getValue()).split("\n")) {
                        Cookie cookie = Cookie.parse(url, line);
                        if (cookie != null) {
                            list.add(cookie);
                        }
                    }
                }
                // A host whose value failed to parse still gets an empty list, which add then
                // reuses.
                cookies.put(host, list);
            }
        }
    }

    public synchronized void add(HttpUrl url, List<Cookie> newCookies) {
        String host = url.host();
        List<Cookie> list = cookies.get(host);
        if (list == null) {
            list = new ArrayList<>();
            cookies.put(host, list);
        }
        for (Cookie cookie : newCookies) {
            // A cookie with the same name, domain and path is removed from every host's list, not
            // only this one, because a domain cookie may be stored under another host.
            for (Map.Entry<String, List<Cookie>> entry : cookies.entrySet()) {
                boolean changed = false;
                Iterator<Cookie> it = entry.getValue().iterator();
                while (it.hasNext()) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                        it.remove();
                        changed = true;
                    }
                }
                // The current host is skipped here because it is saved once, after all new cookies
                // are added.
                if (changed && !entry.getKey().equals(host)) {
                    save(entry.getKey(), entry.getValue());
                }
            }
            list.add(cookie);
        }
        save(host, list);
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        // Example: a cookie whose expiresAt is one millisecond before now is removed and not
        // returned, while one equal to now is kept.
        long now = System.currentTimeMillis();
        // Every host's list is scanned, and Cookie.matches decides domain and path, so a cookie
        // stored under another host can still be sent.
        for (Map.Entry<String, List<Cookie>> entry : cookies.entrySet()) {
            List<Cookie> list = entry.getValue();
            boolean changed = false;
            Iterator<Cookie> it = list.iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() < now) {
                    it.remove();
                    changed = true;
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            if (changed) {
                save(entry.getKey(), list);
            }
        }
        return result;
    }

    private void save(String host, List<Cookie> list) {
        if (prefs == null) {
            return;
        }
        StringBuilder lines = new StringBuilder();
        for (Cookie cookie : list) {
            // Session cookies stay in memory only and are gone after a restart.
            if (cookie.persistent()) {
                if (lines.length() > 0) {
                    lines.append('\n');
                }
                lines.append(cookie.toString());
            }
        }
        // When no persistent cookie remains, the stored value has no lines, and the constructor
        // reads it back as an empty list.
        prefs.edit().putString(host, lines.toString()).apply();
    }
}
