package com.flyco.roundview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Part of the FlycoRoundView stand-in (com.flyco.roundview): reads the layout's rv_* attributes by
 * name, so that they work without the library's own attribute resources.
 */
final class Attrs {

    private final Context context;
    private final AttributeSet attrs;

    Attrs(Context context, AttributeSet attrs) {
        this.context = context;
        this.attrs = attrs;
    }

    /**
     * Only attributes written on the tag itself are found, so rv_* values given through a style or
     * theme are never read, unlike the library, whose obtainStyledAttributes applies them.
     */
    private int indexOf(String name) {
        if (attrs == null) {
            return -1;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return i;
            }
        }
        return -1;
    }

    int color(String name, int def) {
        int i = indexOf(name);
        if (i < 0) {
            return def;
        }
        int res = attrs.getAttributeResourceValue(i, 0);
        if (res != 0) {
            try {
                return ContextCompat.getColor(context, res);
            } catch (Resources.NotFoundException e) {
                return def;
            }
        }
        try {
            return Color.parseColor(attrs.getAttributeValue(i));
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** A dimension in pixels ("12dp", "1.5dip", "14sp", "3px" or a dimension resource). */
    int dimension(String name, int def) {
        int i = indexOf(name);
        if (i < 0) {
            return def;
        }
        int res = attrs.getAttributeResourceValue(i, 0);
        if (res != 0) {
            try {
                return context.getResources().getDimensionPixelSize(res);
            } catch (Resources.NotFoundException e) {
                return def;
            }
        }
        String value = attrs.getAttributeValue(i);
        if (value == null) {
            return def;
        }
        // Only dip, dp, sp and px are parsed, so a value in pt, in or mm gives def here, while the
        // library's styled attributes accept every dimension unit.
        String[][] units = {{"dip", "" + TypedValue.COMPLEX_UNIT_DIP}, {"dp", "" + TypedValue.COMPLEX_UNIT_DIP},
                {"sp", "" + TypedValue.COMPLEX_UNIT_SP}, {"px", "" + TypedValue.COMPLEX_UNIT_PX}};
        for (String[] unit : units) {
            if (value.endsWith(unit[0])) {
                try {
                    float number = Float.parseFloat(value.substring(0, value.length() - unit[0].length()));
                    return Math.round(TypedValue.applyDimension(Integer.parseInt(unit[1]), number,
                            context.getResources().getDisplayMetrics()));
                } catch (NumberFormatException e) {
                    return def;
                }
            }
        }
        return def;
    }

    boolean bool(String name, boolean def) {
        int i = indexOf(name);
        return i < 0 ? def : attrs.getAttributeBooleanValue(i, def);
    }
}
