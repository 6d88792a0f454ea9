/*
 * Renders the field's iconUrl as an image inside a box that can have a border and rounded corners,
 * sized from the field's spacing, lineCount and columnCount values. buildView returns null when
 * there is no image source. Otherwise it builds the box, sets a placeholder and a scale type, then
 * posts a task that reads the laid-out size and starts a Glide request through loadImage. The
 * ImageView is kept in a field so that reset can clear its Glide request. http and https URLs
 * reach Glide as strings and data:image URLs as decoded bytes; any other source keeps the
 * transparent placeholder.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardFieldParser
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import com.galvonex.logsdk.YZJLog

/**
 * 图片组件卡片项。
 * <p>
 * 图片源加载：使用 Glide 加载 iconUrl 图片（支持 http/https 与 base64 data:image）。
 * <p>
 * 字段映射：
 * <table>
 *   <tr><th>字段</th><th>处理</th></tr>
 *   <tr><td>spacing</td><td>multiline=false 时：0=自适应，>0=定宽（dp）</td></tr>
 *   <tr><td>lineCount</td><td>图片最大高度（dp）；为空时保持 200dp</td></tr>
 *   <tr><td>columnCount</td><td>圆角大小（dp），0=无圆角，>0=圆角</td></tr>
 *   <tr><td>coverMode</td><td>图片裁切方式（contain/cover/fill/none/scale-down），默认 cover</td></tr>
 *   <tr><td>scrollable</td><td>显示图片边框</td></tr>
 *   <tr><td>tooltip</td><td>边框颜色（支持 rgba 格式），默认 #e1e3e6</td></tr>
 *   <tr><td>margins</td><td>图片位置微调 margin</td></tr>
 * </table>
 */
class CardImageItem(context: Context, cardField: BpmCardField) :
    CardBaseItem(context, cardField) {

    /**
     * Set at the end of buildView and cleared by reset, so only the latest build's image is
     * tracked.
     */
    private var imageView: ImageView? = null

    override fun reset() {
        super.reset()
        imageView?.let {
            try {
                // Clearing the view cancels any in-flight load for it. A failure is logged, and
                // the reference is dropped either way.
                Glide.with(it.context.applicationContext).clear(it)
            } catch (e: Exception) {
                YZJLog.error("CardImageItem", "Glide.clear() error: ${e.message}")
            }
            imageView = null
        }
    }
    // ==================== 创建内容视图 ====================
    override fun buildView(): View? {
        initContainer()
        containerLayout?.orientation = LinearLayout.VERTICAL
        // Fixed width needs a positive spacing on a single-line field. For example, spacing=120
        // with multiline=false gives a box dpToPx(120) pixels wide, centred horizontally;
        // spacing=0 or multiline=true fills the parent width instead.
        val isFixedWidth = cardField.spacing > 0 && !cardField.multiline
        containerLayout?.gravity = if (isFixedWidth) Gravity.CENTER_HORIZONTAL else Gravity.START
        containerLayout?.setPadding(0, 0, 0, 0)

        val imageUrl = cardField.iconUrl
        if (imageUrl.isNullOrEmpty()) {
            YZJLog.debug("CardImageItem", "[BPM图片组件] 无图片源，跳过渲染 fdName=${cardField.name}")
            return null
        }

        // lineCount 有值时作为高度（dp），否则保持默认高度（200dp）
        val useFixedHeight = cardField.lineCount > 0
        val fixedWidthValue = if (isFixedWidth) BpmCardUtils.dpToPx(context, cardField.spacing.toFloat()) else ViewGroup.LayoutParams.MATCH_PARENT
        // lineCount=0 falls back to 200dp, while lineCount=150 gives a 150dp cap that is used as
        // maxHeight in both modes.
        val fixedHeightDp = if (useFixedHeight) cardField.lineCount else 200
        val fixedHeightPx = BpmCardUtils.dpToPx(context, fixedHeightDp.toFloat())
        // columnCount is the corner radius in dp. A value of 0 gives square corners and skips the
        // Glide corner transform in loadImage.
        val imageRadiusPx = BpmCardUtils.dpToPx(context, cardField.columnCount.toFloat())

        val imageContainer = LinearLayout(context)
        imageContainer.orientation = LinearLayout.VERTICAL
        imageContainer.layoutParams = LinearLayout.LayoutParams(
            if (isFixedWidth) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The 1dp border width is also used as the box's padding, so the image sits inside the
        // stroke rather than under it.
        val borderWidth = if (cardField.scrollable) BpmCardUtils.dpToPx(context, 1f) else 0

        val containerBg = GradientDrawable()
        containerBg.shape = GradientDrawable.RECTANGLE
        if (imageRadiusPx > 0) containerBg.cornerRadius = imageRadiusPx.toFloat()
        if (cardField.scrollable) {
            val tooltipValue = cardField.tooltip
            val borderColor = if (!tooltipValue.isNullOrEmpty()) {
                // A tooltip that fails to parse falls back to the same default border colour as an
                // empty tooltip.
                try { parseColor(tooltipValue) } catch (e: Exception) { 0xFFE1E3E6.toInt() }
            } else { 0xFFE1E3E6.toInt() }
            containerBg.setStroke(borderWidth, borderColor)
            imageContainer.setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
        }
        containerBg.setColor(Color.TRANSPARENT)
        imageContainer.background = containerBg
        // Clipping to the background's outline keeps the image inside the GradientDrawable's
        // rounded corners.
        imageContainer.clipToOutline = true

        val placeholder = ShapeDrawable(RectShape())
        // In fixed-width mode, the placeholder's intrinsic size makes the wrap-content ImageView
        // measure to the target box before the real image arrives. In full-width mode the
        // placeholder is 0x0, so it gives the view no height of its own.
        placeholder.intrinsicWidth = if (isFixedWidth) fixedWidthValue else 0
        placeholder.intrinsicHeight = if (isFixedWidth) fixedHeightPx else 0
        placeholder.paint.color = Color.TRANSPARENT

        val image = ImageView(context)
        image.setImageDrawable(placeholder)
        // adjustViewBounds lets maxWidth and maxHeight cap the view while keeping the drawable's
        // aspect ratio.
        image.adjustViewBounds = true

        if (isFixedWidth) {
            image.maxWidth = fixedWidthValue
            image.maxHeight = fixedHeightPx
            image.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            image.maxHeight = fixedHeightPx
            image.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        imageView = image

        // 图片裁切方式
        val coverMode = cardField.coverMode
        // This scale type handles display of the loaded image. When radiusPx is positive,
        // loadImage also crops in Glide according to coverMode.
        applyScaleType(image, coverMode)

        imageContainer.addView(image)
        containerLayout?.addView(imageContainer)

        // Margins go on containerLayout's own layout params. They take effect only when those
        // params are LinearLayout.LayoutParams; otherwise applyMargins leaves the view unchanged.
        onViewBuilt(containerLayout!!)
        applyMargins(containerLayout!!)

        // 布局完成后按实际尺寸加载图片
        image.post {
            // Posted to the view's queue so that its size can be read after layout. In full-width
            // mode, the width is the view's width, or fixedHeightPx when that is 0, and the height
            // is SIZE_ORIGINAL so that maxHeight caps the display. In fixed-width mode, the
            // measured size is used, falling back to dpToPx(spacing) wide and fixedHeightPx high.
            val containerWidthPx = if (!isFixedWidth) {
                if (image.width > 0) image.width else fixedHeightPx
            } else {
                fixedWidthValue
            }
            val actualWidth = if (image.measuredWidth > 0) image.measuredWidth else containerWidthPx
            var actualHeight = fixedHeightPx
            if (isFixedWidth) {
                if (image.measuredHeight > 0) actualHeight = image.measuredHeight
            } else {
                actualHeight = Target.SIZE_ORIGINAL
            }
            loadImage(
                image, imageUrl,
                actualWidth, actualHeight, imageRadiusPx, coverMode
            )
        }
        finishLayout(containerLayout)
        return rootView!!
    }

    // ==================== 创建占位视图 ====================
    override fun createContentView(): View {
        return View(context)
    }

    // 按 margins 微调图片位置
    private fun applyMargins(view: View) {
        // Nothing changes when there are no margins or when the view's params are not
        // LinearLayout.LayoutParams. Each side is converted from dp to pixels separately.
        val margins = cardField.margins ?: return
        val params = view.layoutParams as? LinearLayout.LayoutParams ?: return
        params.setMargins(
            BpmCardUtils.dpToPx(context, margins.marginLeft.toFloat()),
            BpmCardUtils.dpToPx(context, margins.marginTop.toFloat()),
            BpmCardUtils.dpToPx(context, margins.marginRight.toFloat()),
            BpmCardUtils.dpToPx(context, margins.marginBottom.toFloat())
        )
        view.layoutParams = params
    }

    private fun applyScaleType(image: ImageView, coverMode: String) {
        // Any mode other than the five listed, including an empty string, behaves as cover
        // (CENTER_CROP).
        val scaleType = when (coverMode) {
            "none" -> ImageView.ScaleType.CENTER
            "contain" -> ImageView.ScaleType.FIT_CENTER
            "fill" -> ImageView.ScaleType.FIT_XY
            "scale-down" -> ImageView.ScaleType.CENTER_INSIDE
            "cover" -> ImageView.ScaleType.CENTER_CROP
            else -> ImageView.ScaleType.CENTER_CROP
        }
        image.scaleType = scaleType
    }

    // ==================== Glide 加载图片 ====================

    private fun loadImage(image: ImageView, imageUrl: String, targetWidthPx: Int, targetHeightPx: Int, radiusPx: Int, coverMode: String) {
        try {
            // For data:image, the text after "base64," is decoded to bytes. A data URL without
            // that marker, or any other scheme, yields null and the method returns, which leaves
            // the placeholder in place. Malformed base64 throws, and the catch below logs it.
            val model: Any? = when {
                imageUrl.startsWith("data:image") -> {
                    val base64Index = imageUrl.indexOf("base64,")
                    if (base64Index != -1) {
                        val base64Data = imageUrl.substring(base64Index + "base64,".length)
                        Base64.decode(base64Data, Base64.DEFAULT)
                    } else {
                        null
                    }
                }
                imageUrl.startsWith("http://") || imageUrl.startsWith("https://") -> {
                    imageUrl
                }
                else -> null
            }

            if (model == null) {
                return
            }

            // A SIZE_ORIGINAL height marks the full-width case from buildView. Glide then loads at
            // the source's own size and ignores the posted width.
            val isDynamicHeight = (targetHeightPx == Target.SIZE_ORIGINAL)

            val requestBuilder = Glide.with(image).load(model).let {
                if (isDynamicHeight) {
                    it.override(Target.SIZE_ORIGINAL)
                } else {
                    it.override(targetWidthPx, targetHeightPx)
                }
            }

            if (radiusPx > 0) {
                // The crop runs before RoundedCorners so that the corners fall on the visible
                // edges. "fill" and unknown modes use FitCenter here, unlike the ImageView scale
                // type.
                val transform = when (coverMode) {
                    "cover" -> CenterCrop()
                    "contain" -> FitCenter()
                    "none" -> CenterInside()
                    "scale-down" -> CenterInside()
                    else -> FitCenter()
                }
                requestBuilder.transform(transform, RoundedCorners(radiusPx))
            }

            if (imageUrl.startsWith("data:image")) {
                // Attached only for data:image sources. cardField.iconUrl is kept, so a later
                // buildView of the same field shows the image again. Returning false lets Glide
                // still set the drawable into the ImageView.
                requestBuilder.listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
            }

            // Starting the request into the view also replaces any earlier request that Glide
            // holds for this ImageView.
            requestBuilder.into(image)

        } catch (e: Exception) {
            YZJLog.errorWithThrowable("CardImageItem", "加载图片失败: ${e.message}", e)
        }
    }

    // 解析颜色（支持 rgba 格式）
    private fun parseColor(colorStr: String): Int {
        val colorValue = colorStr.trim()
        if (colorValue.startsWith("rgba(") && colorValue.endsWith(")")) {
            // For "rgba(225, 227, 230, 0.5)", the parts are 225, 227, 230 and 0.5, which gives
            // alpha (0.5*255).toInt() = 127. Non-numeric parts throw, and the caller turns that
            // into the default colour. Strings with fewer than four parts, or not in rgba(...)
            // form, go to BpmCardFieldParser.parseRgbaColor.
            val rgbaContent = colorValue.substring(5, colorValue.length - 1)
            val parts = rgbaContent.split(",")
            if (parts.size >= 4) {
                val red = parts[0].trim().toInt()
                val green = parts[1].trim().toInt()
                val blue = parts[2].trim().toInt()
                val alphaFloat = parts[3].trim().toFloat()
                val alpha = (alphaFloat * 255).toInt()
                return Color.argb(alpha, red, green, blue)
            }
        }
        return BpmCardFieldParser.parseRgbaColor(colorValue)
    }

    companion object
}
