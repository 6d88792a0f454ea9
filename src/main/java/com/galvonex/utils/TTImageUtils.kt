/*
 * Works out display sizes for images, pulls image links out of markdown text, and draws a label in
 * the corner of long images. computeImageSizeInfo sorts a source size into a target size in dp and
 * returns it in px with two flags. fitImageSize compares that target with the source size to pick
 * the final size, and isLongImage is the test both size methods depend on. drawLongImageLabel ends
 * with canvas.restore, so the caller must call save on the canvas first.
 */
package com.galvonex.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.Utils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.ui.view.TextImageView

object TTImageUtils {
    fun drawLongImageLabel(
        canvas: Canvas,
        contentWidth: Int,
        contentHeight: Int,
        textPaint: TextPaint,
        bgPaint: Paint
    ) {
        // The text is measured first because both the background box and the text are placed
        // leftward from the right edge by this width.
        val text = FlutterMultiLangModel.getFormattedText("long_image", null)
        val textWidth = textPaint.measureText(text)

        // The box runs from 18dp left of the text start to 8dp from the right edge, which leaves
        // 4dp of padding on the left and 6dp on the right. Vertically it runs from 16dp plus 12sp
        // above the bottom to 8dp above it, with 2dp corners.
        canvas.drawRoundRect(
            RectF(
                contentWidth - TextImageView.dp2px(
                    MelvenixApplication.getContext(),
                    18f
                ) - textWidth,
                (contentHeight - TextImageView.dp2px(
                    MelvenixApplication.getContext(),
                    16f
                ) - TextImageView.sp2px(
                    MelvenixApplication.getContext(),
                    12f
                )).toFloat(),
                (contentWidth - TextImageView.dp2px(
                    MelvenixApplication.getContext(),
                    8f
                )).toFloat(),
                contentHeight - TextImageView.dp2px(
                    MelvenixApplication.getContext(),
                    8f
                )
                        .toFloat()
            ),
            TextImageView.dp2px(
                MelvenixApplication.getContext(),
                2f
            )
                .toFloat(),
            TextImageView.dp2px(
                MelvenixApplication.getContext(),
                2f
            )
                .toFloat(),
            bgPaint
        )

        // The baseline sits 14dp above the bottom edge, so the text falls inside the box drawn
        // above.
        canvas.drawText(
            text,
            contentWidth - TextImageView.dp2px(MelvenixApplication.getContext(), 14f) - textWidth,
            contentHeight - TextImageView.dp2px(MelvenixApplication.getContext(), 14f).toFloat(),
            textPaint
        )
        // This undoes a save made by the caller; without a matching save this call fails.
        canvas.restore()
    }

    /**
     * 从MD里面取出所有图片链接
     * @param input String
     * @return List<String>
     */
    fun extractImageUrls(input: String): List<String> {
        // Only links with the scheme in the pattern are kept. The lazy alt text match and the stop
        // at the first closing parenthesis keep each link separate.
        val regex = PatternUtils.toRegex("""!\[.*?\]\((teamtalk://image[^)]+)\)""")
        return regex.findAll(input).map { it.groupValues[1] }.toList()
    }

    /**
     * 获取缩放后图片尺寸，返回int数组，第一个是宽度，第二个是高度，第三个是是否是长图，第四个是是否按比例缩放,缩放有两种方式，一种是长边限制，一种是比例限制
     * @param context Context
     * @param contentWidth Int
     * @param contentHeight Int
     * @return IntArray
     */
    fun computeImageSizeInfo(
        context: Context,
        contentWidth: Int,
        contentHeight: Int
    ): IntArray {
        // This early return has only three entries, and its values are not converted to px, unlike
        // the normal path.
        if (contentWidth == 0 || contentHeight == 0) {
            return intArrayOf(184, 184, 0)
        }
        var preParamWidth = 0
        var preParamHeight = 0
        //是否长图
        var longImg = false
        //是否按比例缩放
        var ratioScale = false
        // Long images get a fixed 122 by 184 box, whatever their real size.
        if (isLongImage(contentWidth, contentHeight)) {
            preParamWidth = 122
            preParamHeight = 184
            longImg = true
        } else if (contentWidth >= 184 && contentHeight >= 184 && (contentWidth * 1.0f / contentHeight == 1.0f)) {
            preParamWidth = 184
            preParamHeight = 184
        } else {
            // For example, 400x200 gives a height of 184*200/400 = 92 and a width of 184.
            if (contentWidth >= 184 && (contentWidth * 1.0f / contentHeight > 1.0f)) {
                //宽图：宽度固定为184，高度按比例缩放
                preParamHeight = 184 * contentHeight / contentWidth
                preParamWidth = 184
                ratioScale = true
            } else if (contentHeight >= 184 && contentWidth * 1.0f / contentHeight < 1.0f) {
                //高图：高度固定为184，宽度按比例缩放
                preParamWidth = 184 * contentWidth / contentHeight
                preParamHeight = 184
                ratioScale = true
            } else {
                if (contentWidth >= 184 && (contentWidth * 1.0f / contentHeight == 1.0f)) {
                    preParamWidth = 184
                    preParamHeight = 184
                } else {
                    //其余情况保持原尺寸
                    preParamWidth = contentWidth
                    preParamHeight = contentHeight
                }
            }
        }
        // Integer division can round to zero for extreme ratios. For example, 10000x5 gives
        // 184*5/10000 = 0, which becomes 184.
        if (preParamWidth <= 0) {
            preParamWidth = 184
        }
        if (preParamHeight <= 0) {
            preParamHeight = 184
        }
        return intArrayOf(
            Utils.dp2px(context, preParamWidth.toFloat()),
            Utils.dp2px(context, preParamHeight.toFloat()),
            if (longImg) 1 else 0,
            if (ratioScale) 1 else 0
        )
    }

    /**
     * 按照上述方式缩放
     * @param context Context
     * @param contentWidth Int
     * @param contentHeight Int
     * @return IntArray
     */
    fun fitImageSize(context: Context, contentWidth: Int, contentHeight: Int): IntArray {
        // Target entries are in px, so they are compared directly with the source size.
        val sizeInfo = computeImageSizeInfo(context, contentWidth, contentHeight)
        var targetWidth = contentWidth
        var targetHeight = contentHeight
        //预期宽高都大于原尺寸时保持原尺寸，否则按下列方式调整
        if (sizeInfo[0] <= contentWidth || sizeInfo[1] <= contentHeight) {
            if (sizeInfo[0] > contentWidth) {
                //按宽计算高
                targetHeight = sizeInfo[1] * contentWidth / sizeInfo[0]
            } else if (sizeInfo[1] > contentHeight) {
                //按高计算宽
                targetWidth = sizeInfo[0] * contentHeight / sizeInfo[1]
            } else {
                //都小于，按预期尺寸
                targetWidth = sizeInfo[0]
                targetHeight = sizeInfo[1]
            }
        }
        // Only the long image flag is passed on; the ratio flag is dropped.
        return intArrayOf(targetWidth, targetHeight, sizeInfo[2])
    }


    fun isLongImage(width: Int, height: Int): Boolean {
        // For example, 200x700 has a ratio of about 0.286, which is under one third, and a width
        // over 184, so it is long.
        return width * 1.0f / height < 0.33333334f && width > 184
    }
}
