/*
 * Builds a search bar that shows a tappable hint and a search icon in its normal state and an
 * inner search view with a cancel button and divider in its search state. The widget's attributes
 * are applied when inflateView runs, and that method also assigns every view field, so it must run
 * before any other member. setSearchState jumps between state 0 (normal) and state 1 (search) at
 * once. applySearchState moves between the same states with animation through expand and collapse,
 * which start parallel ViewPropertyAnimator fades and either a Y-axis rotation or a fade of the
 * icon. The delegate shares currentSearchState, doingAnim, animDuration and the cancel start/end
 * Runnables with its base class.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.TypedArray
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.utils.ChangeTextUtil
import com.heytap.nearx.uikit.utils.NearDrawableUtil
import com.heytap.nearx.uikit.utils.NearViewUtil
import com.heytap.nearx.uikit.widget.NearSearchView

@Suppress(
    "unused",
    "UNUSED_ANONYMOUS_PARAMETER"
)
/**
 * Each animation here lasts animDuration milliseconds. Visibility is switched inside
 * onAnimationEnd listeners, so a view keeps taking part in layout until its fade-out has finished.
 */
class NearSearchViewTheme5 : NearSearchViewDelegate() {
    /**
     * inflateView assigns these five lateinit views by id; reading one before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchIcon: ImageView
    private lateinit var hintTextView: TextView
    private lateinit var cancelButton: Button
    private lateinit var mCancelDivider: ImageView
    private lateinit var mSearchView: InnerSearchView

    /**
     * Decides whether expand and collapse rotate the icon or fade it. Only setRotateAnimation
     * changes it.
     */
    private var rotateEnabled = true

    /**
     * Rotation pivot cached in icon pixels, where 0 means not computed yet. It is filled on the
     * first rotation after layout, when the widths are real. If the computed value is itself 0, it
     * is computed again on each call.
     */
    private var pivotX = 0
    /**
     * Fades the hint in from alpha 0. setListener(null) is needed because a ViewPropertyAnimator
     * keeps its last listener; without it, the GONE listener left by hideHint would also fire at
     * the end of this fade-in.
     */
    private fun showHint() {
        hintTextView.alpha = 0f
        hintTextView.visibility = View.VISIBLE
        hintTextView.animate()
            .alpha(1f)
            .setDuration(animDuration.toLong())
            .setListener(null)
            .start()
    }

    /**
     * GONE, not INVISIBLE, is set at the end, so the hidden hint takes no space and gets no
     * clicks.
     */
    private fun hideHint() {
        hintTextView.animate()
            .alpha(0f)
            .setDuration(animDuration.toLong())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    hintTextView.visibility = View.GONE
                }
            }
            )
            .start()
    }

    /**
     * Pins alpha to 0 and makes both views visible before fading the button in. The divider
     * appears at once and does not fade.
     */
    private fun showCancel() {
        cancelButton.alpha = 0f
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        cancelButton.animate()
            .alpha(1f)
            .setDuration(animDuration.toLong())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    cancelAnimEndAction.run()//动画结束后执行
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    cancelAnimStartAction.run()//动画开始时执行
                }
            }
            )
            .start()
    }

    /**
     * Starts from a fully visible button, because collapse has just made it INVISIBLE. The button
     * and divider become GONE only after the fade ends, and then the restore Runnable runs.
     */
    private fun hideCancel() {
        cancelButton.alpha = 1f
        cancelButton.visibility = View.VISIBLE
        mCancelDivider.visibility = View.VISIBLE
        cancelButton.animate()
            .alpha(0f)
            .setDuration(animDuration.toLong())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    cancelButton.visibility = View.GONE
                    mCancelDivider.visibility = View.GONE
                    cancelAnimEndRestoreAction.run()//动画结束后执行
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    cancelAnimStartRestoreAction.run()//动画开始时执行
                }
            }
            )
            .start()
    }

    /**
     * Rotates the icon from 80 degrees back to 0 around a pivot outside its own bounds. Example: a
     * view width of 1000 and an icon with left 40, right 100 and width 60 give a pivot of
     * 1000-100+60=960 when NearViewUtil.a(mSearchView) is true, and -40 otherwise.
     */
    private fun showSearchIcon() {
        if (pivotX == 0) {
            pivotX = if (NearViewUtil.a(mSearchView)) {
                mSearchView.width - searchIcon.right + searchIcon.width
            } else {
                -searchIcon.left
            }
        }
        searchIcon.visibility = View.VISIBLE
        searchIcon.pivotX = pivotX.toFloat()
        searchIcon.rotationY = 80f
        searchIcon.animate()
            .setDuration(animDuration.toLong())
            .rotationY(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Pins the final angle at exactly 0 once the animation has ended.
                    searchIcon.rotationY = 0f
                }
            }
            )
            .start()
    }

    /**
     * Uses the same cached pivot as showSearchIcon, so the icon turns away and back along the same
     * path before it is set to GONE.
     */
    private fun hideSearchIcon() {
        if (pivotX == 0) {
            pivotX = if (NearViewUtil.a(mSearchView)) {
                mSearchView.width - searchIcon.right + searchIcon.width
            } else {
                -searchIcon.left
            }
        }
        searchIcon.pivotX = pivotX.toFloat()
        searchIcon.animate()
            .setDuration(animDuration.toLong())
            .rotationY(80f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    searchIcon.visibility = View.GONE
                }
            }
            )
            .start()
    }

    /**
     * Clears any pivot and rotation left by the rotation path, so the fade-in shows an unturned
     * icon.
     */
    private fun showSearchIconFade() {
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon.visibility = View.VISIBLE
        searchIcon.animate()
            .setDuration(animDuration.toLong())
            .alpha(1f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    searchIcon.visibility = View.VISIBLE
                }
            }
            )
            .start()
    }

    /**
     * Ends with INVISIBLE rather than the GONE of hideSearchIcon, so the icon still takes its
     * space in the layout.
     */
    private fun hideSearchIconFade() {
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon.animate()
            .setDuration(animDuration.toLong())
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    searchIcon.visibility = View.INVISIBLE
                }
            }
            )
            .start()
    }

    /**
     * Like showHint, clears the listener so a GONE listener left by hideSearchView does not fire
     * after this fade-in.
     */
    private fun showSearchView() {
        mSearchView.alpha = 0f
        mSearchView.visibility = View.VISIBLE
        mSearchView
            .animate()
            .alpha(1f)
            .setDuration(animDuration.toLong())
            .setListener(null)
            .start()
    }

    /**
     * Resets alpha to 1 first so the fade always runs the whole range from 1 to 0.
     */
    private fun hideSearchView() {
        mSearchView.alpha = 1f
        mSearchView.visibility = View.VISIBLE
        mSearchView.animate()
            .alpha(0f)
            .setDuration(animDuration.toLong())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    mSearchView.visibility = View.GONE
                }
            }
            )
            .start()
    }

    /**
     * Runs only if doingAnim can be switched from false to true; while the flag stays set, later
     * expand and collapse calls do nothing. The state is set to 1 before the animations start, so
     * applySearchState sees the new state at once.
     */
    private fun expand() {
        if (!doingAnim.compareAndSet(false, true)) {
            return
        }
        // 1: search state
        currentSearchState.set(1)
        if (rotateEnabled) {
            hideSearchIcon()
        } else {
            hideSearchIconFade()
        }

        hideHint()
        showSearchView()
        showCancel()
    }

    /**
     * Mirrors expand: the icon, hint and search view reverse their animations, and the cancel
     * button fades out.
     */
    private fun collapse() {
        if (!doingAnim.compareAndSet(false, true)) {
            return
        }
        // 0: normal state
        currentSearchState.set(0)
        cancelButton.visibility = View.INVISIBLE
        mCancelDivider.visibility = View.INVISIBLE
        if (rotateEnabled) {
            showSearchIcon()
        } else {
            showSearchIconFade()
        }
        showHint()
        hideSearchView()
        hideCancel()
    }

    /**
     * mSearchView is left unchanged, so typing in an open search is not disabled.
     */
    override fun setSearchEnabled(enabled: Boolean) {
        searchIcon.isEnabled = enabled
        hintTextView.isEnabled = enabled
        cancelButton.isEnabled = enabled
    }

    override fun setRotateAnimation(rotate: Boolean) {
        rotateEnabled = rotate
    }

    /**
     * One listener receives clicks from the hint, the cancel button and the navigation button, so
     * it must tell them apart by the view it is given.
     */
    override fun setClickListener(listener: View.OnClickListener) {
        hintTextView.isClickable = true
        hintTextView.setOnClickListener(listener)
        cancelButton.setOnClickListener(listener)
        mSearchView.navButton.isClickable = true
        mSearchView.navButton.setOnClickListener(listener)
    }

    /**
     * The same text is used for the collapsed hint and for the query hint of the inner search
     * view.
     */
    override fun setHint(field: CharSequence?) {
        hintTextView.text = field
        mSearchView.queryHint = field
    }

    override fun setHintColor(hintTextColor: Int) {
        hintTextView.setTextColor(hintTextColor)
    }

    /**
     * Stores a single listener, so each call replaces the one stored before.
     */
    override fun addAnimationListener(
        listener: NearSearchView.OnAnimationListener
    ) {
        onAnimationListener = listener
    }

    /**
     * The list is created on first use. Duplicates are not filtered out, so adding the same
     * listener twice stores it twice.
     */
    override fun addStateChangeListener(onStateChangeListener: NearSearchView.OnStateChangeListener) {
        if (stateChangeListeners != null) {
            stateChangeListeners!!.add(onStateChangeListener)
        } else {
            stateChangeListeners = ArrayList()
            stateChangeListeners!!.add(onStateChangeListener)
        }
    }

    /**
     * Applies a state at once, without animation and without touching doingAnim. Any value other
     * than 1 is treated as the normal state.
     */
    override fun setSearchState(state: Int) {
        if (currentSearchState.get() == state) {
            return
        }
        currentSearchState.set(state)
        // 1: search state, otherwise normal state
        if (state == 1) {
            mSearchView.alpha = 1f
            cancelButton.alpha = 1f
            mSearchView.visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
            hintTextView.visibility = View.GONE
            searchIcon.visibility = View.INVISIBLE
            // Both cancel Runnables run back to back, so their work happens without an animation
            // in between.
            cancelAnimStartAction.run()
            cancelAnimEndAction.run()
        } else {
            mSearchView.alpha = 1f
            searchIcon.rotationY = 0f
            searchIcon.alpha = 1f
            hintTextView.alpha = 1f
            // Clears the query with submit set to false, so returning to the normal state does not
            // submit a search.
            mSearchView.setQuery("", false)
            mSearchView.visibility = View.GONE
            cancelButton.visibility = View.GONE
            mCancelDivider.visibility = View.GONE
            hintTextView.visibility = View.VISIBLE
            searchIcon.visibility = View.VISIBLE
            cancelAnimStartRestoreAction.run()
            cancelAnimEndRestoreAction.run()
        }
    }

    override fun getThemeCode(): Int {
        return 16
    }

    override fun getSearchView(): InnerSearchView {
        return mSearchView
    }

    /**
     * Inflates the layout into target, so the views become its children. The TypedArray is read
     * from here until it is recycled at the end.
     */
    override fun <T : ViewGroup> inflateView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        target: T
    ) {
        val content = View.inflate(context, R.layout.nx_search_view_layout_theme1, target)
        mSearchView = content.findViewById(R.id.animated_search_view)
        searchIcon = content.findViewById(R.id.animated_search_icon)
        hintTextView = content.findViewById(R.id.animated_hint)
        cancelButton = content.findViewById(R.id.animated_cancel_button)
        mCancelDivider = content.findViewById(R.id.cancel_divider)
        val a: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.NearSearchView,
            defStyleAttr,
            0
        )
        // An attribute drawable is used if present, otherwise a flat color resource is used.
        if (a.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
            mSearchView.background =
                NearDrawableUtil.b(context, a, R.styleable.NearSearchView_nxSearchBackground)
        } else {
            mSearchView.setBackgroundColor(
                context.resources.getColor(R.color.NXcolor_search_view_search_background)
            )
        }

        //子view属性
        val autoCompleteTextView = mSearchView.searchAutoComplete
        // setTextCursorDrawable(int) exists only from API 29 (Q), hence the version check together
        // with the null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && autoCompleteTextView != null) {
            autoCompleteTextView.setTextCursorDrawable(R.drawable.nx_cursor_default)
        }

        //输入文字大小设置
        val inputTextSize = a.getDimensionPixelSize(
            R.styleable.NearSearchView_nxInputTextSize,
            context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size)
        )
        autoCompleteTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize.toFloat())
        val cancelMarginEnd =
            context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        // The end padding equals the cancel margin dimension, so the typed text stops short of the
        // end edge by that amount.
        autoCompleteTextView?.setPaddingRelative(0, 0, cancelMarginEnd, 0)

        //设置textInputSearch输入字体颜色
        val inputTextColor = a.getColor(
            R.styleable.NearSearchView_nxInputTextColor,
            context.resources.getColor(R.color.NXcolor_search_view_input_text_color)
        )
        autoCompleteTextView?.setTextColor(inputTextColor)
        //设置SearchView输入内容为空时的placeholder
        val inputHintColor = a.getColor(
            R.styleable.NearSearchView_nxInputHintTextColor,
            context.resources.getColor(R.color.NXcolor_search_view_hint_color)
        )
        autoCompleteTextView?.setHintTextColor(inputHintColor)

        //根据占位文字的color Selector来更新 占位文字动效、搜索框placeholder文字以及搜索框
        val normalHintColor = if (a.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
            a.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
        } else {
            context.resources
                .getColorStateList(R.color.nx_color_search_view_hint_color_selector)
        }
        hintTextView.setHintTextColor(normalHintColor)
        hintTextView.setTextColor(normalHintColor)

        //占位文字的字的大小需要通过文字获取，同时占位文字动效跟随大字效控制
        var hintTextSize = hintTextView.textSize
        hintTextSize = ChangeTextUtil.d(
            hintTextSize,
            context.resources.configuration.fontScale, 2
        )
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize)

        //设置背景
        if (a.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
            hintTextView.background =
                NearDrawableUtil.b(context, a, R.styleable.NearSearchView_nxNormalBackground)
        } else {
            hintTextView.setBackgroundResource(R.drawable.nx_color_searchview_ex_background)
        }

        //设置SearchView的默认placeholder
        if (a.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
            // Goes through setHint, so the same string also becomes the query hint of the inner
            // search view.
            setHint(a.getString(R.styleable.NearSearchView_nxSearchHint))
        }

        //获取搜索icon图标
        if (a.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
            val imageDrawable = NearDrawableUtil.b(
                context, a,
                R.styleable.NearSearchView_nxColorSearchIcon
            )
            searchIcon.setImageDrawable(imageDrawable)
        } else {
            searchIcon.setImageDrawable(NearDrawableUtil.a(context, R.drawable.nx_ic_search))
        }

        //cancel title颜色
        if (a.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
            // The fallback 0 is never used, because hasValue has already confirmed the attribute
            // is present.
            cancelButton.setTextColor(a.getColor(R.styleable.NearSearchView_nxCancelTextColor, 0))
        }

        //cancel title text
        if (a.hasValue(R.styleable.NearSearchView_nxCancelText)) {
            cancelButton.text = a.getString(R.styleable.NearSearchView_nxCancelText)
        } else {
            cancelButton.setText(R.string.NXcolor_search_view_text)
        }

        //根据fontScale缩放cancel文字控件字体大小
        var textSize = cancelButton.textSize
        // Same scaling as the hint text, applied to the cancel button's size in pixels.
        textSize = ChangeTextUtil.d(
            textSize,
            context.resources.configuration.fontScale, 2
        )
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        //cancel 的分割线
        if (a.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val cancelDivider = NearDrawableUtil.b(
                context, a,
                R.styleable.NearSearchView_nxCancelDivider
            )
            // Without a resolvable drawable, the divider keeps the image from the layout.
            if (cancelDivider != null) {
                mCancelDivider.setImageDrawable(cancelDivider)
            }
        }

        //clear button
        val closeButton: ImageView? =
            mSearchView.findViewById<ImageView>(R.id.search_close_btn)
        if (closeButton != null) {
            val closeBtnImg = NearDrawableUtil.a(context, R.drawable.nx_search_clear_selector)
            closeButton.setImageDrawable(closeBtnImg)
        }

        // Recycled last, after every attribute read above, including the one inside setHint.
        a.recycle()
    }

    /**
     * toState is ignored, so the same base-class hiding runs for either target state.
     */
    override fun onStart(toState: Int) {
        hideCancelAndIconStart()
    }

    override fun onEnd(toState: Int) {

    }

    /**
     * Posted to target so it runs after a layout pass, when the ActionMenuView has a real width.
     * Example: a menu 200 px wide plus a spacing of 16 px gives the hint a 216 px margin. A
     * missing toolbar or a menu of width 0 leaves the margin as it is.
     */
    override fun adjustCancelMargin(target: View, activityContainer: Toolbar?) {
        target.post(object : Runnable {
            override fun run() {
                if (activityContainer == null) {
                    return
                }
                var menuWidth = -1
                val count = activityContainer.childCount
                for (i in 0 until count) {
                    val child = activityContainer.getChildAt(i)
                    if (child is ActionMenuView) {
                        menuWidth = child.width
                        break
                    }
                }
                if (menuWidth > 0) {
                    menuWidth += target.resources.getDimensionPixelSize(
                        R.dimen.NXcolor_actionbar_menuitemview_item_spacing
                    )
                    val params = hintTextView.layoutParams
                    if (params is ViewGroup.MarginLayoutParams) {
                        // The margin side follows NearViewUtil.a on the toolbar: left when it is
                        // true, right otherwise.
                        if (NearViewUtil.a(activityContainer)) {
                            params.leftMargin = menuWidth
                        } else {
                            params.rightMargin = menuWidth
                        }
                    }
                    // The params object is assigned back so the view sees the changed margin and
                    // lays itself out again.
                    hintTextView.layoutParams = params
                }
            }
        })
    }

    /**
     * Only VISIBLE is handled. Other values leave the cancel button and divider as they are.
     */
    override fun onVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            cancelButton.visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
        }
    }

    /**
     * The animated counterpart of setSearchState. Unlike that method, it ignores values other than
     * 0 and 1.
     */
    override fun applySearchState(state: Int) {
        if (currentSearchState.get() == state) {
            return
        }
        // 1: search state, 0: normal state
        if (state == 1) {
            expand()
        } else if (state == 0) {
            collapse()
        }
    }

    override fun setCancelTextColor(color: Int) {
        cancelButton.setTextColor(color)
    }

    override fun setInputHintColor(hintColor: Int) {
        // searchAutoComplete is used here without the null check that inflateView applies to it.
        mSearchView.searchAutoComplete.setHintTextColor(hintColor)
    }

}
