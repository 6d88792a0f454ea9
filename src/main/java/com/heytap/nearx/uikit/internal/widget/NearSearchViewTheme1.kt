/*
 * Provides one themed delegate for NearSearchView: it inflates a layout with a hint label, a
 * magnifier icon, an InnerSearchView, a cancel button and a divider, styles them from
 * NearSearchView attributes, and switches them between a resting state (0) and a searching state
 * (1). changeState animates the switch through enterSearchMode or exitSearchMode, which run only
 * when the inherited animating flag can be flipped from false to true, and record the target in
 * the inherited animationState. setState jumps straight to the final visibilities with no
 * animation. The inherited enter and exit runnables fire around the cancel-button fade, or back to
 * back in setState. inflateView must run before any other method, because every view field is
 * lateinit and is assigned only there.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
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

/**
 * @see com.heytap.nearx.uikit.R.attr.nxNormalHintColor 搜索框在正常状态下的hint文字颜色
 *
 * @see com.heytap.nearx.uikit.R.attr.nxNormalBackground 搜索框在正常状态下的背景Drawable
 *
 * @see com.heytap.nearx.uikit.R.attr.nxColorSearchIcon 搜索框在正常状态下的图标
 *
 * @see com.heytap.nearx.uikit.R.attr.nxCancelTextColor 搜索框取消文本的颜色
 *
 * @see com.heytap.nearx.uikit.R.attr.nxCancelText 搜索框取消文本的字符串
 *
 * @see com.heytap.nearx.uikit.R.attr.nxSearchBackground 搜索框进入后的背景色
 *
 * @see com.heytap.nearx.uikit.R.attr.nxInputTextSize 搜索框文本的字号
 *
 * @see com.heytap.nearx.uikit.R.attr.nxInputHintTextColor 搜索框Hint字符串的颜色
 *
 * @see com.heytap.nearx.uikit.R.attr.nxInputTextColor 搜索框文本的颜色
 *
 */
class NearSearchViewTheme1 : NearSearchViewDelegate() {
    // -------------widget view start-------------

    // 进入搜索前的搜索文本
    private lateinit var hintTextView: TextView
    // 进入搜索前的放大镜图标
    private lateinit var searchIcon: ImageView
    // 进入搜索后的搜索框
    private lateinit var mSearchView: InnerSearchView
    // 搜索取消按钮
    private lateinit var cancelButton: Button
    // 进入搜索后的分隔线
    private lateinit var mCancelDivider: ImageView
    // -------------widget view end-------------

    // -----------data start----------
    private var pivotX = 0
    /**
     * When false, the magnifier icon fades instead of rotating; the hint, search view and cancel
     * button fade in both cases.
     */
    private var animationEnabled = true
    override val themeType: Int = 16
    // -----------data end-------------

    override fun setEnabled(enabled: Boolean) {
        // Only the icon, hint and cancel button are toggled; the search view keeps its own enabled
        // state. The hint's default color state list can react to this flag.
        searchIcon.isEnabled = enabled
        hintTextView.isEnabled = enabled
        cancelButton.isEnabled = enabled
    }

    override fun setAnimationEnabled(needPlayAnimation: Boolean) {
        this.animationEnabled = needPlayAnimation
    }

    override fun setClickListener(listener: View.OnClickListener) {
        // One listener is shared by the hint, the cancel button and the search view's nav button,
        // so the listener must tell them apart by the view it receives.
        hintTextView.apply {
            isClickable = true
            setOnClickListener(listener)
        }
        cancelButton.apply {
            setOnClickListener(listener)
        }
        getSearchView().getNavButton().apply {
            isClickable = true
            setOnClickListener(listener)
        }
    }

    override fun setHint(hint: CharSequence?) {
        hintTextView.text = hint
        getSearchView().queryHint = hint
    }

    override fun setHintTextColor(color: Int) {
        hintTextView.setTextColor(color)
    }

    override fun addAnimationListener(l: NearSearchView.OnAnimationListener) {
        // Assigns rather than adds, so only the most recent animation listener is kept.
        animationListener = l
    }

    override fun addStateChangeListener(l: NearSearchView.OnStateChangeListener) {
        // The list is created lazily on the first registration; the same listener added twice is
        // stored twice.
        stateChangeListeners?.apply {
            add(l)
        } ?: ArrayList<NearSearchView.OnStateChangeListener>().apply {
            stateChangeListeners = this
            add(l)
        }
    }

    override fun setState(state: Int) {
        // Unlike changeState, this ignores the animating flag and applies final visibilities
        // immediately. It treats every value other than 1 as the resting state, while changeState
        // acts only on 0 and 1.
        if (animationState.get() == state) {
            return
        }
        animationState.set(state)
        if (state == 1) {
            getSearchView().alpha = 1.0f
            cancelButton.alpha = 1.0f
            getSearchView().visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
            hintTextView.visibility = View.GONE
            searchIcon.visibility = View.INVISIBLE
            // Nothing is animated here, so the start and end callbacks run one after the other.
            enterStartRunnable.run()
            enterEndRunnable.run()
        } else {
            getSearchView().alpha = 1.0f
            searchIcon.rotationY = 0.0f
            searchIcon.alpha = 1.0f
            hintTextView.alpha = 1.0f
            // Leaving the searching state empties the query without submitting it.
            getSearchView().setQuery("", false)
            getSearchView().visibility = View.GONE
            cancelButton.visibility = View.GONE
            mCancelDivider.visibility = View.GONE
            hintTextView.visibility = View.VISIBLE
            searchIcon.visibility = View.VISIBLE
            exitStartRunnable.run()
            exitEndRunnable.run()
        }
    }

    /**
     * The closeModel argument is ignored; every call switches to close mode.
     */
    override fun onSearchModeChanged(closeModel: Int) {
        this.switchToCloseMode()
    }

    override fun onStateStart(isEnter: Int) {
    }

    /**
     * Only entering (1) is handled. It makes sure the cancel button and divider end up visible.
     */
    override fun onStateEntered(isEnter: Int) {
        if (isEnter == 1) {
            cancelButton.visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
        }
    }

    override fun changeState(state: Int) {
        // 相同的状态不做处理
        if (animationState.get() == state) {
            return
        }
        if (state == 1) {
            // 进入searching状态
            enterSearchMode()
        } else if (state == 0) {
            exitSearchMode()
        }
    }

    private fun enterSearchMode() {
        // If another transition holds the flag, the request is dropped. animationState is left
        // unchanged, so a later call with the same state is not filtered out as a duplicate.
        if (!animating.compareAndSet(false, true)) {
            return
        }
        // The state is recorded before the animations start, so a repeated changeState(1) during
        // the animation returns early.
        animationState.set(1)
        if (animationEnabled) {
            collapseSearchIcon()
        } else {
            hideSearchIconFade()
        }
        hideHintText()
        showSearchView()
        showCancelButton()
    }

    private fun exitSearchMode() {
        if (!animating.compareAndSet(false, true)) {
            return
        }
        animationState.set(0)
        cancelButton.visibility = View.INVISIBLE
        mCancelDivider.visibility = View.INVISIBLE

        // 进入searching时，需要隐藏SearchIcon，所以此处需要显示
        if (animationEnabled) {
            expandSearchIcon()
        } else {
            showSearchIconFade()
        }
        showHintText()
        hideSearchView()
        hideCancelButton()
    }

    /**
     * 搜索文本隐藏显示动画设置
     */
    private fun showHintText() {
        // Starts from fully transparent. The null listener clears the one left by hideHintText,
        // whose end action would otherwise set the hint back to GONE.
        hintTextView.apply {
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                .alpha(1f)
                .setDuration(animationDuration)
                .setListener(null)
                .start()
        }
    }

    private fun hideHintText() {
        // The hint becomes GONE only after the fade ends, so it frees its layout space only once
        // it can no longer be seen.
        hintTextView.animate().alpha(0f)
                .setDuration(animationDuration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        hintTextView.visibility = View.GONE
                    }
                }).start()

    }

    /**
     * 取消按钮隐藏显示动画设置
     */
    private fun showCancelButton() {
        cancelButton.apply {
            alpha = 0f
            visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
            // The enter start and end runnables are tied to this fade, so the enter callbacks
            // follow the cancel button's animationDuration.
            animate().alpha(1f)
                    .setDuration(animationDuration)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            enterStartRunnable.run()
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            enterEndRunnable.run()
                        }
                    })
                    .start()
        }
    }

    private fun hideCancelButton() {
        cancelButton.apply {
            // Forces the button to be fully visible first, so the fade-out always starts from
            // alpha 1, even if the show fade was cut short.
            alpha = 1f
            visibility = View.VISIBLE
            mCancelDivider.visibility = View.VISIBLE
            animate().alpha(0f)
                    .setDuration(animationDuration)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)
                            exitStartRunnable.run()
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // After the fade, the button and divider are removed from layout
                            // before the exit end runnable runs.
                            cancelButton.visibility = View.GONE
                            mCancelDivider.visibility = View.GONE
                            exitEndRunnable.run()
                        }
                    })
                    .start()
        }
    }

    /**
     * 搜索图标（从右向左展开）隐藏显示动画设置
     */
    private fun expandSearchIcon() {
        // The pivot is computed once and cached; 0 means it has not been computed yet. For
        // example, in LTR an icon at left 40 gives a pivot of -40, its parent's left edge. In RTL,
        // with a search view 1000 wide and an icon with right 960 and width 48, the pivot is 1000
        // - 960 + 48 = 88 from the icon's left (912), which puts it at x = 1000.
        if (pivotX == 0) {
            if (!NearViewUtil.isRTL(getSearchView())) {
                pivotX = -searchIcon.left
            } else {
                pivotX = getSearchView().width - searchIcon.right + searchIcon.width
            }
        }
        searchIcon.apply {
            visibility = View.VISIBLE
            pivotX = this@NearSearchViewTheme1.pivotX.toFloat()
            // Starts at 80 degrees and turns back to 0, which mirrors collapseSearchIcon's turn
            // from 0 to 80.
            rotationY = 80.0f
            animate()
                .setDuration(animationDuration)
                .rotationY(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Snaps the rotation exactly to 0 so the icon is left unrotated.
                        searchIcon.rotationY = 0.0f
                    }
                })
                .start()
        }
    }

    private fun collapseSearchIcon() {
        // Uses the same lazily cached pivot as expandSearchIcon, so both directions hinge on the
        // same edge.
        if (pivotX == 0) {
            if (!NearViewUtil.isRTL(getSearchView())) {
                pivotX = -searchIcon.left
            } else {
                pivotX = getSearchView().width - searchIcon.right + searchIcon.width
            }
        }
        searchIcon.apply {
            pivotX = this@NearSearchViewTheme1.pivotX.toFloat()
            animate()
                .setDuration(animationDuration)
                .rotationY(80f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // GONE removes the icon from layout. expandSearchIcon restores visibility
                        // and starts again from 80 degrees.
                        visibility = View.GONE
                    }
                })
                .start()
        }
    }

    /**
     * 搜索图标（渐显渐隐效果）隐藏显示动画设置
     */
    private fun showSearchIconFade() {
        searchIcon.apply {
            // Clears the pivot and rotation that the rotating path may have left, so the icon
            // fades in flat.
            pivotX = 0f
            rotationY = 0f
            visibility = View.VISIBLE
            animate().setDuration(animationDuration)
                    .alpha(1f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            visibility = View.VISIBLE
                        }
                    })
                    .start()
        }
    }

    private fun hideSearchIconFade() {
        searchIcon.apply {
            // The fade-out leaves the icon INVISIBLE rather than GONE, so it keeps its layout
            // space, unlike collapseSearchIcon.
            pivotX = 0f
            rotationY = 0f
            animate().setDuration(animationDuration)
                    .alpha(0f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            visibility = View.INVISIBLE
                        }
                    })
                    .start()
        }
    }

    /**
     * 搜索输入框隐藏显示动画设置
     */
    private fun showSearchView() {
        getSearchView().apply {
            alpha = 0f
            visibility = View.VISIBLE
            // The null listener drops hideSearchView's end action, which would otherwise set the
            // view to GONE after this fade-in.
            animate().alpha(1f)
                    .setDuration(animationDuration)
                    .setListener(null)
                    .start()
        }
    }

    private fun hideSearchView() {
        getSearchView().apply {
            // Resets to fully visible before fading out, so the exit always animates from alpha 1.
            alpha = 1f
            visibility = View.VISIBLE
            animate().alpha(0f)
                    .setDuration(animationDuration)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            // The search view leaves layout only after the fade has finished.
                            getSearchView().visibility = View.GONE
                        }
                    })
                    .start()
        }
    }

    /**
     * 设置取消按钮字体颜色
     * @param color
     */
    override fun setCancelTextColor(color: Int) {
        cancelButton.setTextColor(color)
    }

    /**
     * 设置Search区域的HintTextColor
     *
     * @param color
     */
    override fun setSearchHintTextColor(color: Int) {
        getSearchView().searchAutoComplete.setHintTextColor(color)
    }

    /**
     * 获取SearchView
     *
     * @return InnerSearchView
     */
    override fun getSearchView(): InnerSearchView {
        return mSearchView
    }

    /**
     * 根据传入的主题，填充View
     */
    override fun <T : ViewGroup> inflateView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, target: T) {
        // With a non-null root, View.inflate attaches the layout to target and returns target, so
        // the lookups below search inside target.
        val view = View.inflate(context, R.layout.nx_search_view_layout_theme1, target)

        // -------------get widget view start-------------
        mSearchView = view.findViewById(R.id.animated_search_view)
        searchIcon = view.findViewById(R.id.animated_search_icon)
        hintTextView = view.findViewById(R.id.animated_hint)
        cancelButton = view.findViewById(R.id.animated_cancel_button)
        mCancelDivider = view.findViewById(R.id.cancel_divider)
        // -------------get widget view end-------------

        // -------------init widget start-------------
        val a = context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0)

        // 进入searchMode后搜索框的背景色
        if (a.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
            // A themed drawable takes priority over the default search background color.
            getSearchView().background = NearDrawableUtil.getTypedArrayDrawable(context, a, R.styleable.NearSearchView_nxSearchBackground)
        } else {
            getSearchView().setBackgroundColor(context.resources
                    .getColor(R.color.NXcolor_search_view_search_background))
        }
        val searchAutoComplete = getSearchView().searchAutoComplete
        // The int overload of setTextCursorDrawable exists only from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && searchAutoComplete != null) {
            searchAutoComplete.setTextCursorDrawable(R.drawable.nx_cursor_default)
        }
        // The size is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        val inputTextSize = a.getDimensionPixelSize(R.styleable.NearSearchView_nxInputTextSize,
                context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size))
        searchAutoComplete?.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize.toFloat())
        val padding: Int = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        // Reserves end padding, equal to the cancel margin dimension, inside the input field.
        searchAutoComplete?.setPaddingRelative(0, 0, padding, 0)
        val inputTextColor = a.getColor(R.styleable.NearSearchView_nxInputTextColor,
                context.resources.getColor(R.color.NXcolor_search_view_input_text_color))
        searchAutoComplete?.setTextColor(inputTextColor)
        val inputHintTextColor = a.getColor(R.styleable.NearSearchView_nxInputHintTextColor,
                context.resources.getColor(R.color.NXcolor_search_view_hint_color))
        searchAutoComplete?.setHintTextColor(inputHintTextColor)
        // 搜索框正常状态下的hint文字颜色
        val textColor = if (a.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
            a.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
        } else {
            context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector)
        }
        hintTextView.setHintTextColor(textColor)
        hintTextView.setTextColor(textColor)
        // Passes the current pixel size and the system fontScale to the helper with argument 2,
        // and applies the result in pixels.
        val fontScaleEx: Float = ChangeTextUtil.getSuitableFontSize(hintTextView.textSize,
                context.resources.configuration.fontScale, 2)
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontScaleEx)
        // 搜索框正常状态下的背景drawble
        if (a.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
            hintTextView.setBackgroundDrawable(NearDrawableUtil.getTypedArrayDrawable(context, a, R.styleable.NearSearchView_nxNormalBackground))
        } else {
            hintTextView.setBackgroundResource(R.drawable.nx_color_searchview_ex_background)
        }
        if (a.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
            // setHint also writes the search view's query hint, so this must run after mSearchView
            // has been assigned.
            setHint(a.getString(R.styleable.NearSearchView_nxSearchHint))
        }
        // 搜索框正常状态下的默认图标
        if (a.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
            searchIcon.setImageDrawable(NearDrawableUtil.getTypedArrayDrawable(context, a, R.styleable.NearSearchView_nxColorSearchIcon))
        } else {
            searchIcon.setImageDrawable(NearDrawableUtil.getDrawableCompat(context,
                    R.drawable.nx_ic_search))
        }
        // 取消按钮的文本颜色
        if (a.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
            // The 0 fallback is never used because of the hasValue check. Without the attribute,
            // the color from the layout is kept.
            cancelButton.setTextColor(a.getColor(R.styleable.NearSearchView_nxCancelTextColor, 0))
        }
        // 取消按钮的文本内容
        if (a.hasValue(R.styleable.NearSearchView_nxCancelText)) {
            cancelButton.text = a.getString(R.styleable.NearSearchView_nxCancelText)
        } else {
            cancelButton.setText(R.string.NXcolor_search_view_text)
        }
        val cancelButtonTextSize: Float = ChangeTextUtil.getSuitableFontSize(cancelButton.textSize,
                context.resources.configuration.fontScale, 2)
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancelButtonTextSize)

        // 取消按钮左边的分隔线
        if (a.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val drawable = NearDrawableUtil.getTypedArrayDrawable(context, a, R.styleable.NearSearchView_nxCancelDivider)
            // A null drawable leaves the divider image from the layout in place.
            if (null != drawable) {
                mCancelDivider.setImageDrawable(drawable)
            }
        }
        // The clear button is looked up inside the search view, and the safe call skips it if no
        // such child exists.
        val clearButton = getSearchView().findViewById<ImageView>(R.id.search_close_btn)
        clearButton?.setImageDrawable(NearDrawableUtil.getDrawableCompat(context, R.drawable.nx_search_clear_selector))
        // -------------init widget end-------------
        a.recycle()
    }

    /**
     * 处理主题1的alignWithToolbar
     */
    override fun alignWithToolbar(target: View, toolbar: Toolbar?) {
        // Posting defers the work until after layout, when the toolbar's menu has a real width. A
        // null toolbar leaves the hint unchanged.
        target.post {
            toolbar ?: return@post
            var menuWidth = -1
            // Only the first ActionMenuView counts. menuWidth stays -1 when there is none, and a
            // zero width also skips the adjustment.
            for (index in 0 until toolbar.childCount) {
                val child: View? = toolbar.getChildAt(index)
                if (child is ActionMenuView) {
                    menuWidth = child.width
                    break
                }
            }
            if (menuWidth > 0) {
                // For example, a 96 px menu plus an 8 px item spacing gives a 104 px end margin:
                // the right margin in LTR, the left margin in RTL.
                menuWidth += target.resources
                        .getDimensionPixelSize(R.dimen.NXcolor_actionbar_menuitemview_item_spacing)
                val hintTextViewLayoutParams = hintTextView.layoutParams
                if (hintTextViewLayoutParams is ViewGroup.MarginLayoutParams) {
                    if (NearViewUtil.isRTL(toolbar)) {
                        hintTextViewLayoutParams.leftMargin = menuWidth
                    } else {
                        hintTextViewLayoutParams.rightMargin = menuWidth
                    }
                }
                // Reassigning the layout params requests a new layout, so the changed margin takes
                // effect.
                hintTextView.layoutParams = hintTextViewLayoutParams
            }
        }
    }
}
