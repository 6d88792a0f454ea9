package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.google.gson.Gson;

/**
 * The one Gson of the light-app runtime.
 */
public final class GsonHelper {

    private static final Gson GSON = new Gson();

    private GsonHelper() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
