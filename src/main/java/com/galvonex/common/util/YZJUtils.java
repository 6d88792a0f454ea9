package com.galvonex.common.util;

import android.app.Application;
import android.content.Context;

import com.galvonex.core.YzjFoundationEnv;

/**
 * The application, for code that has no context of its own. {@link #init} is called when the
 * application starts; before that the foundation's application is used.
 */
public final class YZJUtils {

    private static Application application;

    private YZJUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application != null ? application : YzjFoundationEnv.getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }
}
