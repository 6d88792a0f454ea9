/*
 * Drives a search bar that switches between a collapsed state (0), showing a search icon and a
 * hint text, and an expanded state (1), showing the inner search view with a cancel button and
 * divider. `initViews` must run first: it inflates the layout, binds the lateinit views and styles
 * them from `NearSearchView` attributes. Requests then go either through `changeState`, which
 * animates via `expandSearch` or `collapseSearch`, or through `applyState`, which jumps straight
 * to the final look. Both paths share the search-state and animating-flag holders and the expand
 * and collapse actions supplied by `NearSearchViewDelegate`.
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

import java.util.ArrayList

internal class NearSearchViewTheme3 : NearSearchViewDelegate() {
    override val themeStyle: Int
        get() = 16

    /**
     * Cached pivot for the icon's 3D rotation, in the icon's own coordinates. Zero means not yet
     * computed, so it is filled on the first rotation and then reused.
     */
    private var pivotX = 0
    /**
     * Chooses between the rotation animations and the alpha fades for the search icon. It is read
     * only when a transition starts, so changing it mid-animation affects only the next one.
     */
    private var useIconRotation = true
    private lateinit var searchView: InnerSearchView
    private lateinit var searchIcon: ImageView
    private lateinit var hintTextView: TextView
    private lateinit var cancelButton: Button
    private lateinit var cancelDivider: ImageView

    private fun showHintText() {
        hintTextView.alpha = 0f
        hintTextView.visibility = View.VISIBLE
        // The listener is cleared with `null` so that a GONE listener left by an earlier
        // `hideHintText` cannot fire after this fade-in.
        hintTextView.animate().alpha(1F).setDuration(getAnimationDuration()).setListener(null).start()
    }

    private fun hideHintText() {
        hintTextView.animate().alpha(0F).setDuration(getAnimationDuration())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    hintTextView.visibility = View.GONE
                }
            }).start()
    }

    private fun showCancelButton() {
        cancelButton.alpha = 0F
        cancelButton.visibility = View.VISIBLE
        cancelDivider.visibility = View.VISIBLE
        // The cancel-button fade also sets the timing of the expand callbacks: the start action
        // runs when the fade begins and the end action when it ends.
        cancelButton.animate().alpha(1F).setDuration(getAnimationDuration())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    getExpandEndAction().run()
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    getExpandStartAction().run()
                }
            }).start()
    }

    private fun hideCancelButton() {
        // Alpha and visibility are reset first so the fade-out always starts from a fully shown
        // button, even if it was hidden just before.
        cancelButton.alpha = 1F
        cancelButton.visibility = View.VISIBLE
        cancelDivider.visibility = View.VISIBLE
        cancelButton.animate().alpha(0F).setDuration(getAnimationDuration())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    cancelButton.visibility = View.GONE
                    cancelDivider.visibility = View.GONE

                    // The collapse end action runs only after both the button and the divider are
                    // GONE.
                    getCollapseEndAction().run()
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    getCollapseStartAction().run()
                }
            }).start()
    }

    private fun animateSearchIconIn() {
        // Places the pivot on the search view's starting edge. LTR: with `searchIcon.left` 24,
        // pivotX is -24, the view's left edge. RTL: view width 360, icon right 340, icon width 24
        // gives 44, which is the view's right edge measured from the icon's left at 316.
        if (pivotX == 0) {
            pivotX = if (!NearViewUtil.isLayoutRtl(searchView)) {
                -searchIcon.left
            } else {
                searchView.width - searchIcon.right + searchIcon.width
            }
        }
        searchIcon.visibility = View.VISIBLE
        searchIcon.pivotX = pivotX.toFloat()
        // The icon starts turned 80 degrees and rotates back to face-on, which looks like it
        // swings in around the pivot.
        searchIcon.rotationY = 80F
        searchIcon.animate().setDuration(getAnimationDuration()).rotationY(0F).setListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Rotation is set to 0 again at the end so the icon is left exactly face-on.
                searchIcon.rotationY = 0F
            }
        }).start()
    }

    private fun animateSearchIconOut() {
        if (pivotX == 0) {
            pivotX = if (!NearViewUtil.isLayoutRtl(searchView)) {
                -searchIcon.left
            } else {
                searchView.width - searchIcon.right + searchIcon.width
            }
        }
        searchIcon.pivotX = pivotX.toFloat()
        // Mirror of `animateSearchIconIn`: the icon turns away to 80 degrees around the same
        // pivot, then is removed from layout.
        searchIcon.animate().setDuration(getAnimationDuration()).rotationY(80F).setListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                searchIcon.visibility = View.GONE
            }
        }).start()
    }

    private fun fadeSearchIconIn() {
        // Pivot and rotation are cleared in case a rotation animation ran earlier, so the icon
        // only changes alpha here.
        searchIcon.pivotX = 0F
        searchIcon.rotationY = 0F
        searchIcon.visibility = View.VISIBLE
        searchIcon.animate().setDuration(getAnimationDuration()).alpha(1F).setListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                searchIcon.visibility = View.VISIBLE
            }
        }).start()
    }

    private fun fadeSearchIconOut() {
        searchIcon.pivotX = 0F
        searchIcon.rotationY = 0F
        searchIcon.animate().setDuration(getAnimationDuration()).alpha(0F).setListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // INVISIBLE rather than GONE keeps the icon's space in layout, unlike the rotation
                // path, which uses GONE.
                searchIcon.visibility = View.INVISIBLE
            }
        }).start()
    }

    private fun fadeSearchViewIn() {
        searchView.alpha = 0F
        searchView.visibility = View.VISIBLE
        searchView.animate().alpha(1F).setDuration(getAnimationDuration()).setListener(null).start()
    }

    private fun fadeSearchViewOut() {
        searchView.alpha = 1F
        searchView.visibility = View.VISIBLE
        // Unlike `hideHintText`, this listener does not call the super method. It only makes the
        // view GONE once the fade reaches 0.
        searchView.animate().alpha(0F).setDuration(getAnimationDuration())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    searchView.visibility = View.GONE
                }
            }).start()
    }

    private fun expandSearch() {
        // The flag acts as a guard. If it is already true, the request returns at once and changes
        // nothing, so a second expand or collapse is dropped while the flag stays set.
        if (!getAnimatingFlag().compareAndSet(false, true)) {
            return
        }

        // State is set to 1 before the animations start, so `changeState(1)` made during the
        // animation returns early.
        getSearchState().set(1)
        if (useIconRotation) {
            animateSearchIconOut()
        } else {
            fadeSearchIconOut()
        }
        hideHintText()
        // All four animations start together with the same duration. The expand callbacks are tied
        // only to the cancel-button animation.
        fadeSearchViewIn()
        showCancelButton()
    }

    private fun collapseSearch() {
        if (!getAnimatingFlag().compareAndSet(false, true)) {
            return
        }

        // State 0 is recorded up front, in the same way as in `expandSearch`.
        getSearchState().set(0)
        cancelButton.visibility = View.INVISIBLE
        cancelDivider.visibility = View.INVISIBLE
        if (useIconRotation) {
            animateSearchIconIn()
        } else {
            fadeSearchIconIn()
        }
        showHintText()
        fadeSearchViewOut()
        // `hideCancelButton` sets the button and divider back to VISIBLE at alpha 1 before fading
        // them out, then makes them GONE at the end.
        hideCancelButton()
    }

    override fun setChildrenEnabled(enabled: Boolean) {
        searchIcon.isEnabled = enabled
        hintTextView.isEnabled = enabled
        cancelButton.isEnabled = enabled
    }

    override fun setUseIconRotation(useIconRotation: Boolean) {
        this.useIconRotation = useIconRotation
    }

    /**
     * The hint, the cancel button and the search view's navigation button all share one listener,
     * so it has to tell the source apart from the clicked view. Making the hint clickable lets the
     * collapsed bar react to taps.
     */
    override fun setActionClickListener(listener: View.OnClickListener) {
        hintTextView.isClickable = true
        hintTextView.setOnClickListener(listener)
        cancelButton.setOnClickListener(listener)

        //setup back button
        val backButton = searchView.navButton
        backButton.isClickable = true
        backButton.setOnClickListener(listener)
    }

    override fun setHint(hint: CharSequence?) {
        hintTextView.text = hint
        // The same hint goes to the collapsed hint label and to the expanded query field, so both
        // states show the same text.
        searchView.queryHint = hint
    }

    override fun setHintTextColor4(color: Int) {
        hintTextView.setTextColor(color)
    }

    override fun addAnimationListener(listener: NearSearchView.OnAnimationListener) {
        setAnimationListener(listener)
    }

    override fun addStateChangeListener(onStateChangeListener: NearSearchView.OnStateChangeListener) {
        // The listener list is created on first use and handed to the delegate before the first
        // listener is added. Later calls append to it, and duplicates are not filtered.
        getStateChangeListeners()?.let {
            it.add(onStateChangeListener)
        } ?: kotlin.run {
            val stateChangeList = ArrayList<NearSearchView.OnStateChangeListener>()
            setStateChangeListeners(stateChangeList)
            stateChangeList.add(onStateChangeListener)
        }
    }

    /**
     * Sets the final look for a state without animation and without touching the animating flag.
     * It returns early when the state is already current. Any value other than 1 is treated as
     * collapsed.
     */
    override fun applyState(state: Int) {
        if (getSearchState().get() == state) {
            return
        }

        getSearchState().set(state)
        if (state == 1) {
            searchView.alpha = 1F
            cancelButton.alpha = 1F
            searchView.visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE
            cancelDivider.visibility = View.VISIBLE
            hintTextView.visibility = View.GONE
            searchIcon.visibility = View.INVISIBLE
            getExpandStartAction().run()
            // Start and end actions run back to back, so observers see the same pair of calls as
            // with the animated path.
            getExpandEndAction().run()
        } else {
            searchView.alpha = 1F
            // Rotation and alpha values that either icon animation may have left behind are reset,
            // so a later animation starts from a known look.
            searchIcon.rotationY = 0F
            searchIcon.alpha = 1F
            hintTextView.alpha = 1F
            // Collapsing this way clears the typed query without submitting it.
            searchView.setQuery("", false)
            searchView.visibility = View.GONE
            cancelButton.visibility = View.GONE
            cancelDivider.visibility = View.GONE
            hintTextView.visibility = View.VISIBLE
            searchIcon.visibility = View.VISIBLE
            getCollapseStartAction().run()
            getCollapseEndAction().run()
        }
    }

    override fun <T : ViewGroup> initViews(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        target: T
    ) {
        // `View.inflate` with a non-null root attaches the layout to `target` and returns
        // `target`, so the lookups below search within the host view group.
        val animatedSearchView: View = View.inflate(
            context,
            R.layout.nx_search_view_layout_theme3,
            target
        )
        searchView = animatedSearchView.findViewById(R.id.animated_search_view)
        searchIcon = animatedSearchView.findViewById(R.id.animated_search_icon)
        hintTextView = animatedSearchView.findViewById(R.id.animated_hint)
        cancelButton = animatedSearchView.findViewById(R.id.animated_cancel_button)
        cancelDivider = animatedSearchView.findViewById(R.id.cancel_divider)

        // The typed array is read until the end of this method and recycled there, and nothing
        // returns in between.
        val a = context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0)

        //专门针对searchView进行的属性、以及对属性的默认值进行了完善
        if (a.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
            val searchBackground =
                NearDrawableUtil.getDrawableFromTypedArray(context, a, R.styleable.NearSearchView_nxSearchBackground)
            searchView.background = searchBackground
        } else {
            //设置默认背景
            searchView.setBackgroundColor(context.resources.getColor(R.color.NXcolor_search_view_search_background))
        }
        val autoCompleteTextView = searchView.searchAutoComplete
        // `setTextCursorDrawable` with a resource id exists only from API 29, so older devices
        // keep the default cursor.
        if (Build.VERSION.SDK_INT >= 29 && autoCompleteTextView != null) {
            autoCompleteTextView.setTextCursorDrawable(R.drawable.nx_cursor_default)
        }
        val inputTextSizeDef: Int =
            context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size)
        // The attribute overrides the dimension default. The value is in pixels, so it is applied
        // with COMPLEX_UNIT_PX and is not scaled again as sp.
        val inputTextSize =
            a.getDimensionPixelSize(R.styleable.NearSearchView_nxInputTextSize, inputTextSizeDef)
        autoCompleteTextView?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            inputTextSize.toFloat()
        )

        //如果出现了输入框内输入了很长的文字的情况，需要让文字的显示靠左，防止超出输入框
        val paddingEnd =
            context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        autoCompleteTextView?.setPaddingRelative(0, 0, paddingEnd, 0)
        val inputTextColorDef: Int =
            context.resources.getColor(R.color.NXcolor_search_view_input_text_color)
        val inputTextColor =
            a.getColor(R.styleable.NearSearchView_nxInputTextColor, inputTextColorDef)
        autoCompleteTextView?.setTextColor(inputTextColor)
        val hintTextColorDef = context.resources.getColor(R.color.NXcolor_search_view_hint_color)
        val hintTextColor =
            a.getColor(R.styleable.NearSearchView_nxInputHintTextColor, hintTextColorDef)
        autoCompleteTextView?.setHintTextColor(hintTextColor)

        // The single color-state list is used for both the text and the hint color of the
        // collapsed hint label, so that label looks the same whether or not it has text.
        val hintTextStateColor = if (a.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
            a.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
        } else {
            //设置默认值
            context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector)
        }
        hintTextView.setHintTextColor(hintTextStateColor)
        hintTextView.setTextColor(hintTextStateColor)

        val hintTextDimension = hintTextView.textSize
        val fontScale = context.resources.configuration.fontScale
        // The current pixel size and the system font scale go through `ChangeTextUtil` with level
        // 2, and the result is applied in pixels.
        val lineHintTextSize = ChangeTextUtil.getScaledTextSize(hintTextDimension, fontScale, 2)
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineHintTextSize)
        if (a.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
            val searchViewNormalBackground = NearDrawableUtil.getDrawableFromTypedArray(
                context, a, R.styleable.NearSearchView_nxNormalBackground
            )
            hintTextView.setBackgroundDrawable(searchViewNormalBackground)
        }
        if (a.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
            val hint = a.getString(
                R.styleable.NearSearchView_nxSearchHint
            )
            // This goes through `setHint` so the XML hint reaches both the label and the query
            // field.
            setHint(hint)
        }
        if (a.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
            val searchIconDrawable = NearDrawableUtil.getDrawableFromTypedArray(
                context, a, R.styleable.NearSearchView_nxColorSearchIcon
            )
            searchIcon.setImageDrawable(searchIconDrawable)
        } else {
            searchIcon.setImageDrawable(
                NearDrawableUtil.getDrawable(context, R.drawable.nx_ic_search)
            )
        }
        if (a.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
            // The fallback of 0 is never used, because the attribute's presence was checked just
            // above.
            cancelButton.setTextColor(
                a.getColor(
                    R.styleable.NearSearchView_nxCancelTextColor,
                    0
                )
            )
        }
        if (a.hasValue(R.styleable.NearSearchView_nxCancelText)) {
            cancelButton.text =
                a.getString(R.styleable.NearSearchView_nxCancelText)
        } else {
            cancelButton.setText(R.string.NXcolor_search_view_text)
        }
        val cancelButtonTextSize = cancelButton.textSize
        val cancelButtonFontScale = context.resources.configuration.fontScale
        val lineCancelButtonTextSize =
            ChangeTextUtil.getScaledTextSize(cancelButtonTextSize, cancelButtonFontScale, 2)
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, lineCancelButtonTextSize)
        if (a.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val cancelDividerDrawable = NearDrawableUtil.getDrawableFromTypedArray(
                context, a, R.styleable.NearSearchView_nxCancelDivider
            )
            // A missing drawable leaves the layout's own divider image in place.
            if (cancelDividerDrawable != null) {
                cancelDivider.setImageDrawable(cancelDividerDrawable)
            }
        }

        //配置SearchView中的清除键图标
        val closeButton =
            searchView.findViewById<ImageView>(R.id.search_close_btn)
        // The close button may not be found, which the safe call allows for. When it is found, the
        // layout icon is replaced with this delete icon.
        closeButton?.setImageDrawable(
            NearDrawableUtil.getDrawable(context, R.drawable.nx_color_edit_text_delete_icon_normal)
        )
        a.recycle()
    }

    /**
     * All state changes go to the listeners registered through `addStateChangeListener`, whatever
     * the state value is.
     */
    override fun onStateChanged(state: Int) = dispatchStateChanged()

    override fun onTransitionUpdate(progress: Int) {}

    override fun adjustHintMargin(root: View, toolbar: Toolbar?) {
        // Posted so that it runs after layout, when the toolbar's menu view has a measured width.
        root.post {
            var i: Int
            if (toolbar != null) {
                var menuViewWidth = -1
                i = 0
                val size = toolbar.childCount
                while (i < size) {
                    val child = toolbar.getChildAt(i)
                    // Only the first `ActionMenuView` among the toolbar's direct children counts.
                    if (child is ActionMenuView) {
                        val width = child.width
                        menuViewWidth = width
                        break
                    }
                    i++
                }
                // Nothing changes when no menu view is found (-1) or it has zero width. Example: a
                // menu width of 96 and a spacing of 8 give an end margin of 104.
                if (menuViewWidth > 0) {
                    val spacing = root?.resources?.getDimensionPixelSize(
                        R.dimen.NXcolor_actionbar_menuitemview_item_spacing
                    ) ?: 0
                    i = menuViewWidth + spacing
                    val layoutParams = hintTextView.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        // The margin goes on the end side: the left margin in RTL and the right
                        // margin in LTR, so the hint does not run under the menu items.
                        if (NearViewUtil.isLayoutRtl(toolbar)) {
                            layoutParams.leftMargin = i
                        } else {
                            layoutParams.rightMargin = i
                        }
                    }
                    // Assigning the layout params again makes the margin change request a new
                    // layout.
                    hintTextView.layoutParams = layoutParams
                }
            }
        }
    }

    override fun getSearchView(): InnerSearchView {
        return searchView
    }

    /**
     * This only ever shows the cancel controls. For other states it leaves them as they are.
     */
    override fun showCancelForState(state: Int) {
        if (state == 1) {
            cancelButton.visibility = View.VISIBLE
            cancelDivider.visibility = View.VISIBLE
        }
    }

    /**
     * Only 1 (expand) and 0 (collapse) start a transition. Other values and the current state are
     * ignored.
     */
    override fun changeState(state: Int) {
        if (getSearchState().get() == state) {
            return
        }

        if (state == 1) {
            expandSearch()
        } else if (state == 0) {
            collapseSearch()
        }
    }

    override fun setCancelTextColor(color: Int) {
        cancelButton.setTextColor(color)
    }

    override fun setSearchHintTextColor(color: Int) {
        searchView.searchAutoComplete.setHintTextColor(color)
    }


}
