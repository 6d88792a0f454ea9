/*
 * Shows a remote image inline in a TextView. The span starts with a fixed-size placeholder.
 * loadImage fetches the URL through Glide into a CustomTarget, and when the image arrives it
 * replaces the placeholder and the span is re-applied or the view redrawn. getSize and draw both
 * read getDrawable(), so line metrics and vertical centering follow whichever drawable is current.
 * release, or releaseSpans for a whole TextView, cancels the request and drops the loaded image.
 */
package com.galvonex.im.chat.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.ui.view.TextImageView

/**
 * width and height set the placeholder bounds and the Glide request size, and also the loaded
 * image's bounds unless useIntrinsicSize is set.
 */
class GlideImageSpan(
    val textView: TextView,
    private val placeholder: Drawable,
    private val imageUlr: String,
    val width: Int,
    val height: Int
) : ImageSpan(placeholder, ALIGN_BASELINE) {

    /**
     * When true, draw paints a rounded box holding the localized long_image text near the image's
     * bottom-right corner.
     */
    var showLabel = false
    /**
     * Read only in loadImage, where it picks centerCrop over centerInside, so set it before
     * loading.
     */
    var cropToFill = false
    /**
     * Read when the image arrives; if true, the view also requests layout because the span's width
     * can change.
     */
    var useIntrinsicSize = false //是否使用图片原始尺寸
    private val horizontalSpacing: Int = 0
    private val labelBounds = RectF()
    /**
     * Built on first access, which only a labelled draw makes, because it needs the view's context
     * and colors.
     */
    private val longImagePaint by lazy {
        LongImagePaint(
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ContextCompat.getColor(textView.context, R.color.long_image_bg)
                style = Paint.Style.FILL
            },
            TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = ContextCompat.getColor(
                    textView.context,
                    R.color.background_common_2
                )
                textSize = TextImageView.sp2px(textView.context, 12f).toFloat()
            },
            FlutterMultiLangModel.getFormattedText("long_image", null)
        )
    }

    /**
     * The loaded image, or null while loading and after release; getDrawable then falls back to
     * the placeholder.
     */
    private var drawable: Drawable? = null
    private var target: CustomTarget<Drawable>? = null

    init {
        // Fixing the placeholder bounds here lets getSize report a width before any image loads.
        placeholder.setBounds(0, 0, width, height)
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = getDrawable()
        canvas.save()

        val fm = paint.fontMetricsInt
        // Centers the drawable on the text's middle: y+descent is the text bottom, minus half the
        // text height is its center, minus half the drawable height is the drawable top; y=100,
        // ascent -40, descent 10 and a 60px drawable give 110-25-30=55.
        val transY: Int = y + fm.descent - (fm.descent - fm.ascent) / 2 -
                (drawable.bounds.bottom - drawable.bounds.top) / 2
        canvas.translate(x + horizontalSpacing, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()

        if (showLabel) {
            canvas.save()
            val textPaint = longImagePaint.text
            val bgPaint = longImagePaint.bg
            val content: String = longImagePaint.content
            val width = textPaint.measureText(content)
            val context = textView.context
            val imageBound = drawable.bounds

            // Recomputed on every labelled draw, so the background box follows a change in transY
            // or image size just as the text position does.
            val right =
                imageBound.width() - TextImageView.dp2px(context, 8f)
                    .toFloat()
            val bottom = imageBound.height() -
                    TextImageView.dp2px(context, 8f) + transY
            val left =
                imageBound.width() - TextImageView.dp2px(context, 18f) - width
            val top = imageBound.height() -
                    TextImageView.dp2px(context, 16f) -
                    TextImageView.sp2px(context, 12f) + transY
            // The box spans from 18dp plus the text width to 8dp left of the image's right edge,
            // and from 16dp+12sp to 8dp above its bottom.
            labelBounds.set(left, top.toFloat(), right, bottom.toFloat())
            canvas.drawRoundRect(
                labelBounds,
                TextImageView.dp2px(context, 2f).toFloat(),
                TextImageView.dp2px(context, 2f).toFloat(),
                bgPaint
            )
            // The text starts 14dp plus its width left of the right edge, 4dp inside the box, and
            // its baseline sits 14dp above the image bottom.
            canvas.drawText(
                content,
                imageBound.width().toFloat() -
                        TextImageView.dp2px(context, 14f) - width,
                imageBound.height() + transY - TextImageView.dp2px(context, 14f)
                    .toFloat(),
                textPaint
            )
            canvas.restore()
        }
    }

    override fun getDrawable(): Drawable {
        return drawable ?: placeholder
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?, start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val bounds = getDrawable().bounds
        // The line's ascent and descent are replaced so the line is exactly as tall as the
        // drawable and centered on the font's middle; ascent -40, descent 10 and a 60px drawable
        // give centerY -15, ascent -45 and descent 15.
        if (fm != null) {
            val mFontMetrics: Paint.FontMetricsInt = paint.fontMetricsInt
            val tempDrawableHeight = (bounds.bottom - bounds.top)
            val tempDrawableHalfHeight = tempDrawableHeight / 2
            val centerY = mFontMetrics.ascent +
                    (mFontMetrics.descent - mFontMetrics.ascent) / 2

            fm.ascent = centerY - tempDrawableHalfHeight
            fm.top = fm.ascent
            fm.descent = centerY + tempDrawableHalfHeight
            fm.bottom = fm.descent
        }
        // With horizontalSpacing 0, the advance is just the drawable's right bound.
        return bounds.right + horizontalSpacing * 2
    }

    fun loadImage() {
        // The earlier request and image are dropped first, so repeated calls leave one live
        // target.
        release()
        val imageTarget = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val fixedResource = InsetDrawable(resource, 0, 0, 0, 0)
                if (useIntrinsicSize) {
                    fixedResource.setBounds(0, 0, resource.intrinsicWidth, resource.intrinsicHeight)
                } else {
                    fixedResource.setBounds(0, 0, width, height)
                }
                drawable = fixedResource
                // Re-applying the span lets the text pick up the new image; requestLayout is added
                // only when the intrinsic size may differ from width x height.
                reattachSpan()
                if (useIntrinsicSize) {
                    textView.requestLayout()
                }
            }

            // Glide calls this when the target is cleared, for example from cancelLoad, which puts
            // the placeholder back.
            override fun onLoadCleared(placeholder: Drawable?) {
                clearDrawable()
            }
        }


        // Glide loads the image at width x height and caches it on disk in all forms.
        var options = RequestOptions()
            .override(width, height)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

        options = if (cropToFill) {
            options.centerCrop()
        } else {
            options.centerInside()
        }

        Glide.with(textView)
            .load(UrlUtils.toGlideUrl(imageUlr))
            .apply(options)
            .into(imageTarget)
        target = imageTarget
    }

    fun release() {
        cancelLoad()
        clearDrawable()
    }

    fun clearDrawable() {
        drawable?.callback = null
        drawable = null
    }

    fun cancelLoad() {
        // Clearing the target through Glide triggers onLoadCleared, which also clears the
        // drawable.
        target?.let {
            Glide.with(textView).clear(it)
        }
        target = null
    }

    private fun reattachSpan() {
        val isTextSelectable = textView.isTextSelectable
        val text = textView.text
        // For selectable Spannable text, setting the span again at its own range makes the text
        // update its layout; a span no longer in the text (start -1) is skipped. Other text only
        // needs a redraw.
        if (isTextSelectable && text is Spannable) {
            val start = text.getSpanStart(this)
            val end = text.getSpanEnd(this)
            val flags = text.getSpanFlags(this)
            if (start > -1 && end > start) {
                text.setSpan(this, start, end, flags)
            }
        } else {
            textView.invalidate()
        }
    }

    private data class LongImagePaint(
        val bg: Paint,
        val text: TextPaint,
        val content: String
    )


    companion object {
        @JvmStatic
        fun releaseSpans(view: TextView?) {
            // Releases every GlideImageSpan over the whole text, stopping its pending load; a null
            // view or non-Spanned text does nothing.
            if (view?.text is Spanned) {
                val spanned: Spanned = view.text.run {
                    this as Spanned
                }
                spanned.getSpans(0, spanned.length, GlideImageSpan::class.java)
                    .forEach {
                        it.release()
                    }
            }
        }
    }
}
