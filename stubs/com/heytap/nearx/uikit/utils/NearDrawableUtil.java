/* Stand-in for the HeyTap NearX UI kit: plain working widgets on the framework, appcompat and material ones. */
package com.heytap.nearx.uikit.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Drawables from resources and styled attributes, through AppCompat (vector drawables on all levels). */
public final class NearDrawableUtil {
    private NearDrawableUtil() {
    }

    /** The drawable at index of the attributes, or null when it is not set. */
    public static Drawable getCompatDrawable(Context context, TypedArray typedArray, int index) {
        int resId = typedArray.getResourceId(index, 0);
        if (resId != 0) {
            return AppCompatResources.getDrawable(context, resId);
        }
        return typedArray.getDrawable(index);
    }

    public static Drawable getCompatDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /** The drawable of a resource id (minified name as the tree calls it). */
    public static Drawable a(Context context, int resId) {
        return getCompatDrawable(context, resId);
    }
}
