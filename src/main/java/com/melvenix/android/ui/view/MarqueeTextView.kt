/*
 * Scrolls single-line text horizontally with a repeating ValueAnimator when the text is wider than
 * the view's content area. Text changes, attach, size changes, visibility and the enable switch
 * all lead into updateMarquee. It measures the text with the view's paint and restarts the
 * animation only when the width changed or no animation is actively running. Scrolling needs the
 * view to be enabled, attached, visible and of non-zero width. Hiding pauses the animator, while
 * detaching or disabling cancels it and scrolls back to zero.
 */
package com.melvenix.android.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.abs

/**
 * 基于 ValueAnimator 实现跑马灯滚动的 TextView。
 * - 内容变化时自动检测是否超宽并滚动
 * - 仅在可见时滚动
 * - 支持 setMarqueeEnabled(false) 关闭滚动并重置
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var scrollAnimator: ValueAnimator? = null
    /**
     * Last measured pixel width of the text, compared with each new measurement to decide whether
     * a running animation can be kept.
     */
    private var textWidth: Float = 0f
    private var attached: Boolean = false
    private var marqueeEnabled: Boolean = true
    /**
     * Set by both the view and window visibility callbacks, so whichever reported last wins.
     */
    private var visible: Boolean = true

    init {
        // 强制单行且不使用系统 marquee
        isSingleLine = true
        // With no ellipsis the full text stays laid out, so scrolling can reveal the part that
        // overflows.
        ellipsize = null
        // 文本变化时记录内容并刷新滚动
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateMarquee()
            }
        })
    }

    /**
     * 暂停当前滚动动画
     */
    private fun pauseScroll() {
        scrollAnimator?.pause()
    }

    /**
     * 更新并根据需要重启跑马灯：文本宽度未变且动画仍在运行时不做处理，
     * 否则重新计算滚动距离并重启动画。
     */
    private fun updateMarquee() {
        // If any condition is unmet, the method returns early and leaves any current animation as
        // it is. The marquee is reconsidered on the next attach, resize, visibility or text
        // change.
        if (!marqueeEnabled || !attached || !visible || width == 0) return

        val newText = text?.toString().orEmpty()
        val newMeasuredWidth = paint.measureText(newText)
        // A paused animator, left over from being hidden, fails this test, so becoming visible
        // again restarts the scroll from zero instead of resuming it.
        if (abs(newMeasuredWidth - textWidth) < 0.1f && scrollAnimator?.isRunning == true &&
            scrollAnimator?.isPaused != true
        ) {
            return
        }
        textWidth = newMeasuredWidth

        stopScroll()
        startScroll()
    }

    private fun startScroll() {
        val availableWidth = width - paddingLeft - paddingRight
        // Text that fits is left at offset zero with no animator.
        if (textWidth <= availableWidth) {
            scrollTo(0, 0)
            return
        }
        val distance = (textWidth - availableWidth)
        // 每像素 20ms，最短 500ms
        val duration = (distance * 20).toLong().coerceAtLeast(500)
        scrollAnimator = ValueAnimator.ofFloat(0f, distance).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            // Each repeat jumps back to offset 0, because the default repeat mode restarts the
            // animation.
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { animation ->
                scrollTo((animation.animatedValue as Float).toInt(), 0)
            }
            start()
        }
    }

    /**
     * Cancels and drops the animator, then resets the scroll offset so the text starts at its left
     * edge.
     */
    private fun stopScroll() {
        scrollAnimator?.cancel()
        scrollAnimator = null
        scrollTo(0, 0)
    }

    private fun setVisibleState(newVisible: Boolean) {
        if (visible != newVisible) {
            visible = newVisible
            // Hiding, or becoming visible while detached, only pauses the animator; updateMarquee
            // later replaces the paused animator.
            if (newVisible && attached) {
                updateMarquee()
            } else {
                pauseScroll()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        updateMarquee()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        // 解绑时清理动画，避免泄漏
        stopScroll()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMarquee()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        setVisibleState(visibility == View.VISIBLE)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        setVisibleState(visibility == View.VISIBLE)
    }

    /**
     * 开启或关闭跑马灯，关闭时停止滚动并复位
     */
    fun setMarqueeEnabled(enabled: Boolean) {
        if (marqueeEnabled == enabled) return
        marqueeEnabled = enabled
        // When enabled while detached or hidden, scrolling waits for the next attach or visibility
        // change.
        if (enabled) {
            if (attached && visible) {
                updateMarquee()
            }
        } else {
            stopScroll()
        }
    }
}
