/*
 * Sizes image message views: it turns an image's pixel size into a display width and height,
 * either with its own clamping rules or through TTImageUtils, and applySize writes that pair into
 * an ImageView's layout params.
 */
package com.galvonex.im.chat.utils

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.Utils
import com.galvonex.utils.ScreenUtils
import com.galvonex.utils.TTImageUtils

object ImageMsgHelper {

    /**
     * 计算要显示的图片尺寸
     */
    private fun computeSize(width: Int, height: Int): IntArray {
        var width = width
        var height = height
        val context: Context = MelvenixApplication.getContext()
        val paddingV = Utils.dp2px(context, 140f)
        val maxWidth = ScreenUtils.getScreenWidth(context) - paddingV
        val minWidth: Int = Utils.dp2px(context, 80f)
        val maxHeight: Int = Utils.dp2px(context, 200f)
        val minHeight: Int = Utils.dp2px(context, 70f)
        val toHeight: Int = Utils.dp2px(context, 140f)
        // Height is first normalized to 140dp with width scaled by the same ratio; at 3x density
        // 300x600 becomes 210x420, then width 210 is under minWidth 240, so the height becomes 480
        // and the result is 240x480.
        if (height != toHeight) {
            width = ((width * toHeight).toFloat() / height).toInt()
            height = toHeight
        }

        var scaledWidth = width
        var scaledHeight = height
        // Images wider than the screen minus 140dp are capped there, keeping their aspect ratio.
        if (width > maxWidth && width >= 0) {
            scaledHeight = ((height * maxWidth).toFloat() / width).toInt()
            scaledWidth = maxWidth
        }

        // 按缩放前的宽度判断最小宽度
        if (width < minWidth) {
            //小图片一个像素也可能很大,所以后面也要判断一下
            if (width > 0) {
                scaledHeight = ((height * minWidth).toFloat() / width).toInt()
            }
            scaledWidth = minWidth
        }

        // Height is clamped to 70..200dp last, so the final box can lose the image's aspect ratio.
        if (scaledHeight > maxHeight) {
            scaledHeight = maxHeight
        } else if (scaledHeight < minHeight) {
            scaledHeight = minHeight
        }
        val toWh = IntArray(2)
        toWh[0] = scaledWidth
        toWh[1] = scaledHeight
        return toWh
    }


    /**
     * When useComputeSize is false, sizing is left entirely to TTImageUtils.
     */
    fun getImageSize(useComputeSize: Boolean, width: Int, height: Int): IntArray {
        if (useComputeSize) return computeSize(width, height)

        val context: Context = MelvenixApplication.getContext()
        return TTImageUtils.computeImageSizeInfo(context, width, height)
    }

    /**
     * toWh must hold the width at index 0 and the height at index 1, as computeSize returns them.
     */
    fun applySize(image: ImageView, toWh: IntArray) {
        val layoutParams = image.layoutParams
        layoutParams.width = toWh[0]
        layoutParams.height = toWh[1]
        image.layoutParams = layoutParams
        //立即触发一次布局
        image.layout(0, 0, 0, 0)
    }
}
