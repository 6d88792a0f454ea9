package com.flyco.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for FlycoRoundView's delegate (com.flyco.roundview), which no registry here serves.
 * Gives its view a rounded, optionally stroked background: one color, a pressed color, a corner
 * radius (or half the height), and for text views a pressed text color. Reads the layout's rv_*
 * attributes.
 */
public class RoundViewDelegate {

    private final View view;
    private final Context context;
    private final GradientDrawable gdBackground = new GradientDrawable();
    private final GradientDrawable gdBackgroundPress = new GradientDrawable();
    private int backgroundColor;
    private int backgroundPressColor;
    private int cornerRadius;
    private int cornerRadiusTL;
    private int cornerRadiusTR;
    private int cornerRadiusBL;
    private int cornerRadiusBR;
    private int strokeWidth;
    private int strokeColor;
    private int strokePressColor;
    private int textPressColor;
    private boolean isRadiusHalfHeight;
    private boolean isWidthHeightEqual;
    private boolean isRippleEnable;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        Attrs a = new Attrs(context, attrs);
        backgroundColor = a.color("rv_backgroundColor", 0);
        backgroundPressColor = a.color("rv_backgroundPressColor", Integer.MAX_VALUE);
        cornerRadius = a.dimension("rv_cornerRadius", 0);
        strokeWidth = a.dimension("rv_strokeWidth", 0);
        strokeColor = a.color("rv_strokeColor", 0);
        strokePressColor = a.color("rv_strokePressColor", Integer.MAX_VALUE);
        textPressColor = a.color("rv_textPressColor", Integer.MAX_VALUE);
        isRadiusHalfHeight = a.bool("rv_isRadiusHalfHeight", false);
        isWidthHeightEqual = a.bool("rv_isWidthHeightEqual", false);
        cornerRadiusTL = a.dimension("rv_cornerRadius_TL", 0);
        cornerRadiusTR = a.dimension("rv_cornerRadius_TR", 0);
        cornerRadiusBL = a.dimension("rv_cornerRadius_BL", 0);
        cornerRadiusBR = a.dimension("rv_cornerRadius_BR", 0);
        isRippleEnable = a.bool("rv_isRippleEnable", true);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setBackgroundPressColor(int backgroundPressColor) {
        this.backgroundPressColor = backgroundPressColor;
        setBgSelector();
    }

    /** Corner radius in pixels. */
    public void setCornerRadius(int cornerRadius) {
        // The value is kept as pixels, while the library's setter treats its argument as dp and
        // converts it to pixels.
        this.cornerRadius = cornerRadius;
        setBgSelector();
    }

    public void setStrokeWidth(int strokeWidth) {
        // As with the corner radius, the width is taken in pixels here, while the library's setter
        // converts a dp argument to pixels.
        this.strokeWidth = strokeWidth;
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    public void setStrokePressColor(int strokePressColor) {
        this.strokePressColor = strokePressColor;
        setBgSelector();
    }

    public void setTextPressColor(int textPressColor) {
        this.textPressColor = textPressColor;
        setBgSelector();
    }

    public void setIsRadiusHalfHeight(boolean isRadiusHalfHeight) {
        this.isRadiusHalfHeight = isRadiusHalfHeight;
        setBgSelector();
    }

    public void setIsWidthHeightEqual(boolean isWidthHeightEqual) {
        this.isWidthHeightEqual = isWidthHeightEqual;
        setBgSelector();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public boolean isRadiusHalfHeight() {
        return isRadiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return isWidthHeightEqual;
    }

    private void setDrawable(GradientDrawable gd, int color, int strokeColor) {
        gd.setColor(color);
        if (cornerRadiusTL > 0 || cornerRadiusTR > 0 || cornerRadiusBR > 0 || cornerRadiusBL > 0) {
            gd.setCornerRadii(new float[]{cornerRadiusTL, cornerRadiusTL, cornerRadiusTR, cornerRadiusTR,
                    cornerRadiusBR, cornerRadiusBR, cornerRadiusBL, cornerRadiusBL});
        } else {
            gd.setCornerRadius(cornerRadius);
        }
        gd.setStroke(strokeWidth, strokeColor);
    }

    /** Builds the background (and pressed state) from the current values and sets it on the view. */
    public void setBgSelector() {
        StateListDrawable bg = new StateListDrawable();
        setDrawable(gdBackground, backgroundColor, strokeColor);
        boolean hasPress = backgroundPressColor != Integer.MAX_VALUE || strokePressColor != Integer.MAX_VALUE;
        Drawable background;
        if (isRippleEnable && hasPress) {
            int press = backgroundPressColor == Integer.MAX_VALUE ? backgroundColor : backgroundPressColor;
            background = new RippleDrawable(ColorStateList.valueOf(press), gdBackground, null);
        } else {
            if (hasPress) {
                setDrawable(gdBackgroundPress,
                        backgroundPressColor == Integer.MAX_VALUE ? backgroundColor : backgroundPressColor,
                        strokePressColor == Integer.MAX_VALUE ? strokeColor : strokePressColor);
                bg.addState(new int[]{android.R.attr.state_pressed}, gdBackgroundPress);
            }
            bg.addState(new int[]{}, gdBackground);
            background = bg;
        }
        view.setBackground(background);

        if (view instanceof TextView && textPressColor != Integer.MAX_VALUE) {
            ColorStateList textColors = ((TextView) view).getTextColors();
            ((TextView) view).setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                    new int[]{textPressColor, textColors.getDefaultColor()}));
        }
    }
}
