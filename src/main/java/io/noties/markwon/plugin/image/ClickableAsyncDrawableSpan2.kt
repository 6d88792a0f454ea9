/*
 * Renders a markdown image as an inline span and turns taps on it into ImageClickEvent posts on
 * BusProvider. Its size comes from hints parsed out of the image destination, from a fitted size
 * computed by TTImageUtils, or from the loaded drawable. getSize and draw each recompute sizeInfo
 * before reading boundsWidth and boundsHeight, so the line metrics and the drawing share one
 * fitted box. draw records the image's rectangle in drawnRect and shouldHandleTouch stores the
 * touch x. The inner clickable span, attached through applySpan, fires only when that x lies
 * inside the rectangle.
 */
package io.noties.markwon.plugin.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.Spannable
import android.text.TextPaint
import android.view.MotionEvent
import android.view.View

import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.event.ImageClickEvent
import com.melvenix.android.util.BusProvider
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.markdown.MarkdownAct
import com.galvonex.im.chat.utils.ImUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.ui.view.LayoutToBitmapUtils
import com.galvonex.ui.view.TextImageView
import com.galvonex.utils.TTImageUtils

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableSpan
import io.noties.markwon.plugin.MdClickableSpan
import io.noties.markwon.utils.SpanUtils

/**
 * Extends AsyncDrawableSpan and falls back to its getSize and draw until the drawable has a
 * result.
 */
class ClickableAsyncDrawableSpan2(context: Context,
                                  private val asyncDrawable: AsyncDrawable,
                                  private val destination: String,
                                  private val message: RecMessageItem?,
                                  private val markdownAct: MarkdownAct?,
                                  private val onClick: (String) -> Unit,
                                  configuration: MarkwonConfiguration,
                                  props: RenderProps) :
        AsyncDrawableSpan(configuration.theme(), asyncDrawable, 0, false), View.OnClickListener {

    /**
     * Link span laid over the same text range by applySpan; without that call the touch-gated
     * click path never runs.
     */
    private val clickableSpan: MdClickableSpan
    /**
     * Null when the destination is not a JSON object carrying a parseable "url".
     */
    private val uriParams: ImageUriParams?
    private var fileId: String? = null
    private val longImageLabel: String
    /**
     * When set, draw paints this bitmap instead of a non-animated image.
     */
    private var placeholderBitmap: Bitmap? = null
    /**
     * Size hints from the destination's "w" and "h" query parameters or the forced 1000 values;
     * hasSize tells whether either source applied.
     */
    private var height: Int = 0
    private var width: Int = 0
    private var hasSize: Boolean = false
    private var touchX: Float = 0.toFloat()
    // fitted width and height; index 2 holds 1 for a long image
    private var sizeInfo: IntArray? = null
    /**
     * Stays null until draw has run with a loaded result, so the link span ignores clicks before
     * then.
     */
    private var drawnRect: RectF? = null

    /**
     * Fitted height from sizeInfo index 1, else the drawable's current bounds.
     */
    private val boundsHeight: Int
        get() {
            return if (sizeInfo != null) {
                sizeInfo!![1]
            } else asyncDrawable.bounds.height()
        }

    /**
     * Hinted size when known, otherwise the loaded drawable's intrinsic minimum.
     */
    private val targetHeight: Int
        get() = if (hasSize) {
            height
        } else asyncDrawable.minimumHeight

    private val targetWidth: Int
        get() = if (hasSize) {
            width
        } else asyncDrawable.minimumWidth

    private val boundsWidth: Int
        get() {
            return if (sizeInfo != null) {
                sizeInfo!![0]
            } else asyncDrawable.bounds.width()
        }

    companion object {
        // every touch on the span is handled
        fun shouldHandleTouch(span: ClickableAsyncDrawableSpan2, event: MotionEvent): Boolean {
            // Records the touch x for the isEnabled and onClick checks in the link span.
            span.touchX = event.x
            return true
        }
    }

    /**
     * Fills size hints, the placeholder and the link span; the hints must be set before the first
     * getSize or draw reads targetWidth and targetHeight.
     */
    init {
        uriParams = ImageUriParseUtils.parseUri(destination)
        if (uriParams != null) {
            try {
                this.fileId = uriParams.fileId
                this.height = Integer.parseInt(uriParams.params["h"]!!)
                this.width = Integer.parseInt(uriParams.params["w"]!!)
                this.hasSize = true
            } catch (e: Exception) {

            }

        }
        this.longImageLabel = FlutterMultiLangModel.getFormattedText("long_image", null)
        // Other messages get a fixed 1000 by 1000 size and a placeholder bitmap, replacing any
        // parsed hints.
        if (!ImUtils.isFromXtOrBotMessage(message)) {
            this.height = 1000
            this.width = 1000
            this.hasSize = true
            this.placeholderBitmap = LayoutToBitmapUtils.createNoPermissionBitmap(context)
        }

        this.clickableSpan = object : MdClickableSpan() {
            public override fun isEnabled(): Boolean {
                // Enabled only when the last touch x falls within the drawn image's horizontal
                // range; the vertical position is not checked.
                return if (drawnRect != null && touchX >= drawnRect!!.left && touchX <= drawnRect!!.right) {
                    true
                } else false
            }

            public override fun onClick(widget: View) {
                if (drawnRect != null && touchX >= drawnRect!!.left && touchX <= drawnRect!!.right) {
                    // Logs the tapped destination together with the drawn rectangle.
                    YZJLog.error("im-md-image", "\u70b9\u51fb\u56fe\u7247\u533a\u57df: $destination (${drawnRect!!.left}, ${drawnRect!!.top}, " +
                            "${drawnRect!!.right}, ${drawnRect!!.bottom})")

                    BusProvider.post(ImageClickEvent(message, fileId, markdownAct))
                }
            }

            // Uses the link color without an underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * Sets the line's font metrics so the line is as tall as the fitted image, with the image
     * resting on the baseline.
     */
    override fun getSize(paint: Paint, charSequence: CharSequence?,
                         start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val draw = asyncDrawable
        return if (draw.hasResult()) {
            computeSizeInfo()
            var isLongImage = false
            if (sizeInfo != null && sizeInfo!!.size > 2 && sizeInfo!![2] == 1) {
                isLongImage = true
            }
            val boundsWidth = boundsWidth
            val boundsHeight = boundsHeight
            // The returned width is boundsWidth times targetWidth over boundsWidth, which works
            // out to targetWidth apart from float rounding.
            val widthFactor = targetWidth.toFloat() / boundsWidth.toFloat()
            if (isLongImage) {
                if (fm != null) {
                    fm.ascent = -boundsHeight
                    fm.descent = 0
                    fm.bottom = fm.descent
                    fm.top = fm.ascent
                }
            } else if (fm != null) {
                fm.ascent = -boundsHeight
                fm.descent = 0
                fm.bottom = fm.descent
                fm.top = fm.ascent
            }
            (boundsWidth * widthFactor).toInt()
        } else super.getSize(paint, charSequence, start, end, fm)
    }

    /**
     * Fits the target size through TTImageUtils; index 0 is read as width, 1 as height and 2 as
     * the long-image flag.
     */
    private fun computeSizeInfo() {
        sizeInfo = TTImageUtils.fitImageSize(MelvenixApplication.getContext(), targetWidth, targetHeight)
    }

    /**
     * Maps the image corners through the canvas's current matrix, so drawnRect includes the
     * translation applied in draw.
     */
    private fun mapDrawnRect(canvas: Canvas, left: Float, top: Float, boundsWidth: Int, boundsHeight: Int) {
        val m = canvas.matrix
        val points = floatArrayOf(left, top, left + boundsWidth, top + boundsHeight)
        m.mapPoints(points)
        drawnRect = RectF(points[0], points[1], points[2], points[3])
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int,
                      x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {

        val draw = asyncDrawable
        // Throws if text is null; the drawable gets the canvas width and text size before any size
        // is read.
        draw.initWithKnownDimensions(SpanUtils.width(canvas, text!!), paint.textSize)


        if (asyncDrawable.hasResult()) {
            computeSizeInfo()
            val saveCount = canvas.save()
            try {
                var left = x
                val boundsHeight = boundsHeight.toFloat()
                // Places the image's bottom on the line's bottom: with bottom 500 and a fitted
                // height of 300, the canvas moves down by 200.
                val transY = bottom - boundsHeight
                canvas.translate(left, transY)
                val boundsWidth = boundsWidth
                val boundsHeightInt = boundsHeight.toInt()
                var isLongImage = false
                if (sizeInfo != null && sizeInfo!!.size > 2 && sizeInfo!![2] == 1) {
                    isLongImage = true
                }
                // Sizes the result to the fitted box before either drawing path runs.
                asyncDrawable.result.setBounds(0, 0, boundsWidth, boundsHeightInt)
                mapDrawnRect(canvas, 0f, 0f, boundsWidth, boundsHeightInt)
                val drawable = asyncDrawable.result
                // Animated drawables are started and drawn unclipped before the placeholder check,
                // so they show even when a placeholder is set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable is AnimatedImageDrawable) {
                    drawable.start()
                    asyncDrawable.draw(canvas)
                    return
                }

                if (drawable is Animatable) {
                    drawable.start()
                    asyncDrawable.draw(canvas)
                    return
                }
                if (placeholderBitmap != null) {
                    canvas.drawBitmap(placeholderBitmap!!, null, Rect(0, 0, boundsWidth, boundsHeightInt), null)
                    return
                }
                // Ordinary images are clipped to the fitted box.
                if (!isLongImage) {
                    canvas.clipRect(0f, 0f, boundsWidth.toFloat(), boundsHeightInt.toFloat())
                    asyncDrawable.draw(canvas)
                } else {
                    // Scales the drawable's intrinsic width down to the fitted width: 1000 px into
                    // 500 gives 0.5.
                    val widthFactor = boundsWidth.toFloat() / asyncDrawable.minimumWidth.toFloat()
                    canvas.save()
                    try {
                        if (asyncDrawable.result is BitmapDrawable) {
                            try {
                                // Crops the middle of a long bitmap. With a minimum height of
                                // 4000, a targetHeight of 4000 and a fitted height of 600,
                                // heightScale is 600 and sourceTop is 1700. The source then spans
                                // rows 1700 to 2300, since Rect's fourth argument is the bottom
                                // edge.
                                val heightScale = boundsHeightInt * asyncDrawable.minimumHeight / targetHeight
                                var sourceTop = (asyncDrawable.minimumHeight - heightScale) / 2
                                sourceTop = Math.max(0, sourceTop)
                                var sourceHeight  = asyncDrawable.minimumHeight - sourceTop
                                sourceHeight = Math.min(asyncDrawable.minimumHeight, sourceHeight)
                                val src = Rect(0, sourceTop, asyncDrawable.minimumWidth, sourceHeight)
                                // Destination height is divided by the factor because the canvas
                                // is scaled next: 600 / 0.5 gives 1200, which scales back to 600.
                                val dest = Rect(0, 0, asyncDrawable.minimumWidth, (boundsHeightInt / widthFactor).toInt())
                                canvas.scale(widthFactor, widthFactor)
                                val bitmapDrawable = asyncDrawable.result as BitmapDrawable
                                canvas.drawBitmap(bitmapDrawable.bitmap, src, dest, null)
                            } catch (e: Exception) {
                                // Any failure in the crop, such as a zero targetHeight in the
                                // integer division, falls back to scaling and drawing the whole
                                // drawable.
                                canvas.clipRect(0f, 0f, boundsWidth.toFloat() * widthFactor, boundsHeightInt.toFloat())
                                canvas.scale(widthFactor, widthFactor)
                                asyncDrawable.draw(canvas)
                            }

                        } else {
                            canvas.clipRect(0f, 0f, boundsWidth.toFloat() * widthFactor, boundsHeightInt.toFloat())
                            canvas.scale(widthFactor, widthFactor)
                            asyncDrawable.draw(canvas)
                        }
                    } finally {
                        canvas.restore()
                    }

                    // The long-image label is drawn after the inner restore, so it uses the
                    // translated but unscaled canvas.
                    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                    textPaint.color = MelvenixApplication.getContext().getColor(R.color.background_common_2)
                    textPaint.textSize = TextImageView.sp2px(MelvenixApplication.getContext(), 12f).toFloat()
                    val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                    bgPaint.color = MelvenixApplication.getContext().getColor(R.color.long_image_bg)
                    bgPaint.style = Paint.Style.FILL
                    TTImageUtils.drawLongImageLabel(canvas, boundsWidth, boundsHeightInt, textPaint, bgPaint)
                }
            } finally {
                // Undoes the translation, clips and scales even on the early returns above.
                canvas.restoreToCount(saveCount)
            }
            return
        }

        super.draw(canvas, text, start, end, x, top, y, bottom, paint)
    }

    /**
     * Must be called on the rendered text for the touch-gated click path to exist.
     */
    fun applySpan(s: Spannable, start: Int, end: Int) {
        s.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun getFileId(): String? {
        return fileId
    }

    /**
     * Click-listener path; unlike the link span it checks only that the image has loaded, not
     * where the touch was.
     */
    override fun onClick(widget: View) {
        if (asyncDrawable.hasResult()) {
            BusProvider.post(ImageClickEvent(message, fileId, markdownAct))
        }

    }

}
