/*
 * Builds matching rounded corners for a Compose clip shape and for a hosted Android view, rounding
 * top and bottom edges independently. The pixel array feeds applyCornerRadii, which writes it into
 * a transparent GradientDrawable background and clips the view to that outline.
 */
package com.galvonex.web.floatmedia.ui.compose

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewOutlineProvider
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal fun applyCornerRadii(view: View, cornerRadiiPx: FloatArray) {
    // An existing GradientDrawable background is reused; any other background is replaced.
    val background = view.background as? GradientDrawable ?: GradientDrawable().apply {
        view.background = this
    }
    background.cornerRadii = cornerRadiiPx
    background.setColor(Color.TRANSPARENT)
    view.clipToOutline = true
    view.outlineProvider = ViewOutlineProvider.BACKGROUND
    view.invalidateOutline()
}

internal fun createRoundedCornerShape(
    cornerRadius: Dp,
    roundTopCorners: Boolean,
    roundBottomCorners: Boolean
): RoundedCornerShape {
    return RoundedCornerShape(
        topStart = if (roundTopCorners) cornerRadius else 0.dp,
        topEnd = if (roundTopCorners) cornerRadius else 0.dp,
        bottomEnd = if (roundBottomCorners) cornerRadius else 0.dp,
        bottomStart = if (roundBottomCorners) cornerRadius else 0.dp
    )
}

internal fun computeCornerRadiiPx(
    density: Density,
    cornerRadius: Dp,
    roundTopCorners: Boolean,
    roundBottomCorners: Boolean
): FloatArray {
    val radiusPx = with(density) { cornerRadius.toPx() }
    val top = if (roundTopCorners) radiusPx else 0f
    val bottom = if (roundBottomCorners) radiusPx else 0f
    // GradientDrawable reads x,y pairs for top-left, top-right, bottom-right, bottom-left, so the
    // four top values come first; 8dp at density 2 with only the top rounded gives four 16f then
    // four 0f.
    return floatArrayOf(
        top,
        top,
        top,
        top,
        bottom,
        bottom,
        bottom,
        bottom
    )
}
