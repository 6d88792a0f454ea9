/*
 * Context wrapper whose static factory reads the given context's resource configuration and
 * returns a plain ContextWrapper around that same context; the constructor just delegates to
 * ContextWrapper.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageContextWrapper extends ContextWrapper {
    public LanguageContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();

        return new ContextWrapper(context);
    }

}
