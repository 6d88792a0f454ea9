package com.attosoft.imagechoose.compat;

import java.util.Locale;

/**
 * Stand-in for the image picker library's downloader (com.attosoft.imagechoose): only the address
 * schemes, which mark where an image comes from ("drawable://" + resource id, "file://" + path...).
 */
public interface ImageDownloader {

    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        /** The scheme of an address, UNKNOWN when none matches. */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /** Adds this scheme to a path: DRAWABLE.wrap("12") is "drawable://12". */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        /** Takes this scheme off an address. */
        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(uriPrefix.length());
        }
    }
}
