/*
 * Moves a drawer-style view in step with a scrolling list in the same CoordinatorLayout. When a
 * vertical nested scroll starts, setupScrollListener records the drawer's height, its divider_line
 * view and the scroll target the first time, then hooks a scroll-change listener on the target.
 * That listener, the AbsListView onScroll callback and DrawerRecyclerScrollListener all call
 * updateDrawerPosition. It turns the window top of the target's first visible child into the
 * divider's alpha and side margins. The behavior never takes over the nested scroll itself.
 */
package com.oplus.ortc.meeting.widget.behavior

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.oplus.ortc.meeting.R

/**
 * 让drawer(抽屉)跟随列表 滑动
 */
class MainDrawerBehavior : CoordinatorLayout.Behavior<View>, AbsListView.OnScrollListener {
    constructor() : super()

    /**
     * Only this constructor loads mResources and the pixel sizes; setupScrollListener reads
     * mResources, so a behavior built without a context fails at its first capture.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (context != null) {
            initDimensions(context)
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // The cast throws if the child is not a ViewGroup; the result is always false, so the
        // coordinator sends no further nested-scroll calls here.
        return setupScrollListener(coordinatorLayout, child as ViewGroup, directTargetChild, target, nestedScrollAxes, type)
    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        updateDrawerPosition()
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
    }

    //列表项目移动时 更新抽屉的位置
    private fun updateDrawerPosition() {
        // Measure the first VISIBLE direct child of the target, or the target itself when it is
        // not a ViewGroup or shows no child.
        visibleChild = null
        val child = (if (scrollTarget is ViewGroup) scrollTarget else null) as? ViewGroup
        val scrollGroup = scrollTarget as? ViewGroup

        //遍历查找可见的item
        if (scrollGroup != null && child != null && child.childCount > 0) {
            for (i in 0 until child.childCount) {
                if (child.getChildAt(i)?.visibility == View.VISIBLE) {
                    visibleChild = child.getChildAt(i)
                    break
                }
            }
        }
        if (visibleChild == null) {
            visibleChild = scrollTarget
        }
        visibleChild?.getLocationInWindow(windowLocation)
        windowTop = windowLocation[1]
        // Fade phase: with groupHeight 600 and fadeDistance 30, fadeStartY is 570. A top of 585
        // gives 15 and alpha 0.5, a top of 650 gives alpha 0, and 570 or less keeps alpha 1.
        translationY =
            if (windowTop < fadeStartY) fadeDistance else if (windowTop > groupHeight) 0 else groupHeight - windowTop
        lastTranslationY = translationY
        if (windowTop > fadeStartY) {
            translationY = Math.abs(translationY)
            val alpha = translationY.toFloat() / fadeDistance
            fadeRatio = alpha
            dividerLine?.alpha = alpha
        } else {
            dividerLine?.alpha = 1.0f
        }

        //设置滑动位置
        translationY =
            if (windowTop < slideStartY) slideDistance else if (windowTop > slideEndY) 0 else slideEndY - windowTop
        lastTranslationY = translationY
        translationY = Math.abs(translationY)
        // Slide phase: with groupHeight 600, a 10dp value of 30, slideDistance 75 and sideMargin
        // 72, slideEndY is 570 and slideStartY is 495. A top of 540 gives ratio 0.4 and margins of
        // 43, 494 or less gives 0, and above 570 keeps 72.
        slideRatio = translationY.toFloat() / slideDistance
        val slideRatio = slideRatio
        val divider = dividerLayoutParams
        if (divider != null) {
            val margin = (sideMargin * (1.0f - slideRatio)).toInt()
            // The shared params object is changed in place; assigning it back to dividerLine makes
            // the view lay out again.
            divider.setMargins(margin, divider.topMargin, margin, divider.bottomMargin)
        }
        dividerLine?.layoutParams = dividerLayoutParams
    }

    /**
     * Set only at the first capture, so later targets get listeners but this view is still the one
     * measured.
     */
    private var scrollTarget: View? = null

    private var windowTop = 0
    private var translationY = 0
    private var lastTranslationY = 0
    private var dividerLine: View? = null

    private val windowLocation = IntArray(2)

    private var sideMargin = 0
    private var dividerLayoutParams: RelativeLayout.LayoutParams? = null
    private var visibleChild: View? = null

    /**
     * 0 means not captured yet, so capture is retried until the drawer measures a nonzero height.
     */
    private var groupHeight = 0
    private var fadeStartY = 0
    private var fadeDistance = 0
    private var slideStartY = 0
    private var slideEndY = 0
    private var slideDistance = 0
    private var fadeRatio = 0f
    private var slideRatio = 0f
    private lateinit var mResources: Resources

    private fun initDimensions(context: Context) {
        mResources = context.resources
        sideMargin = mResources.getDimensionPixelOffset(R.dimen.omeet_dp_24)
        fadeDistance = mResources.getDimensionPixelOffset(R.dimen.omeet_dp_10)
        slideDistance = mResources.getDimensionPixelOffset(R.dimen.omeet_dp_25)
    }

    fun setupScrollListener(
        coordinatorLayout: CoordinatorLayout,
        child: ViewGroup,
        directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // Bit 2 is the vertical axis flag; the drawer must be at least as tall as the coordinator
        // space the scrolling child leaves.
        if (nestedScrollAxes and 2 != 0 && coordinatorLayout.height - directTargetChild.height <= child.height) {
            if (groupHeight <= 0) {
                val measuredHeight: Int = child.measuredHeight
                groupHeight = measuredHeight
                scrollTarget = target
                dividerLine = child.findViewById(R.id.divider_line)
                val divider = dividerLine
                if (divider != null) {
                    dividerLayoutParams = divider.layoutParams as? RelativeLayout.LayoutParams
                }
                // fadeStartY and slideEndY both sit one 10dp step above groupHeight, and
                // slideStartY sits slideDistance above that.
                fadeStartY = measuredHeight - fadeDistance
                slideEndY = groupHeight - mResources.getDimensionPixelOffset(R.dimen.omeet_dp_10)
                slideStartY = slideEndY - slideDistance
            }
            // Set again on every accepted start, replacing any earlier listener on that target.
            target.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(
                    v: View?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    updateDrawerPosition()
                }
            })
        }
        return false
    }

    /**
     * RecyclerView滚动时更新抽屉位置
     */
    class DrawerRecyclerScrollListener(private val behavior: MainDrawerBehavior) : RecyclerView.OnScrollListener() {
        /**
         * Lets a RecyclerView drive the same update; being nested, it may call the private
         * updateDrawerPosition.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            behavior.updateDrawerPosition()
        }
    }
}
