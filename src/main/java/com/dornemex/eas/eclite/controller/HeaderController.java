package com.dornemex.eas.eclite.controller;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Holder of {@link Header}, the avatar data shared by persons, the current user and public accounts.
 */
public final class HeaderController {

    private HeaderController() {
    }

    /**
     * What an avatar is drawn from: the photo url, the id derived from it, and a bitmap already loaded.
     */
    public static class Header implements Serializable {
        private static final long serialVersionUID = 1L;

        public String photoId;
        public String photoUrl;
        /** Loaded in memory only; not serialized. */
        public transient Bitmap logoBitmap;
    }
}
