/*
 * Implements one visual theme of a search bar. It inflates an input field, a search icon, a hint
 * label, and a cancel button with a divider, then styles them from NearSearchView attributes. It
 * switches between a collapsed state (0: label and icon shown) and an expanded state (1: input and
 * cancel shown). setState jumps straight to a state, while animateState fades the views and either
 * rotates or fades the icon. Both paths record the state in the inherited currentState and run the
 * inherited expand or collapse start and end runnables. inflateLayout must run before any other
 * method, because every view field is lateinit and is only assigned there.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.utils.ChangeTextUtil
import com.heytap.nearx.uikit.utils.NearDrawableUtil
import com.heytap.nearx.uikit.utils.NearViewUtil
import com.heytap.nearx.uikit.widget.NearSearchView
import java.util.ArrayList

internal class NearSearchViewTheme4 : NearSearchViewDelegate() {

    private lateinit var searchView: InnerSearchView
    private lateinit var searchIcon: ImageView
    private lateinit var hintTextView: TextView
    private lateinit var cancelButton: Button
    private lateinit var cancelDivider: ImageView

    /**
     * Rotation pivot cached on first rotated icon animation; 0 means not yet computed, so a
     * computed result of exactly 0 is recomputed on every call.
     */
    private var pivotX = 0
    /**
     * Chooses the icon animation: true rotates the icon about the Y axis, false fades it.
     */
    private var animated = true
    override fun getStyleType(): Int = 16

    override fun getSearchView(): InnerSearchView = searchView

    override fun <T : ViewGroup> inflateLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int, target: T) {
        // The layout is inflated into target, and the views below are looked up in that hierarchy.
        val view = View.inflate(context, R.layout.nx_search_view_layout_theme1, target)
        searchView = view.findViewById(R.id.animated_search_view)
        searchIcon = view.findViewById(R.id.animated_search_icon)
        hintTextView = view.findViewById(R.id.animated_hint)
        cancelButton = view.findViewById(R.id.animated_cancel_button)
        cancelDivider = view.findViewById(R.id.cancel_divider)
        // Every attribute read below comes from this array, which is recycled only after the last
        // read at the end of the method.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0)

        // 设置searchView的背景色
        val backgroundId = R.styleable.NearSearchView_nxSearchBackground
        // An explicit background attribute wins over the default; without one the input area gets
        // a plain colour from resources.
        if (typedArray.hasValue(backgroundId)) {
            val background: Drawable? = NearDrawableUtil.getTypedArrayDrawable(context, typedArray, backgroundId)
            searchView.setBackground(background)
        } else {
            val backgroundColor: Int = context.resources.getColor(R.color.NXcolor_search_view_search_background)
            searchView.setBackgroundColor(backgroundColor)
        }

        // 设置搜索框的光标颜色为小部件默认的光标颜色
        val searchEditText = searchView.searchAutoComplete
        // setTextCursorDrawable(int) exists only from API 29, so older versions keep the edit
        // text's own cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (searchEditText != null) {
                searchEditText!!.setTextCursorDrawable(R.drawable.nx_cursor_default)
            }
        }

        val defaultInputTextSize: Int = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size)
        // Read in pixels with a dimension fallback and applied with COMPLEX_UNIT_PX, so the size
        // is not scaled a second time.
        val inputTextSize = typedArray.getDimensionPixelSize(R.styleable.NearSearchView_nxInputTextSize, defaultInputTextSize)
        if (searchEditText != null) {
            searchEditText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize.toFloat())
        }

        // 设置inputText和图标的间距
        val cancelMargin = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        if (searchEditText != null) {
            // Relative end padding puts the gap on the end side in both LTR and RTL layouts.
            searchEditText!!.setPaddingRelative(0, 0, cancelMargin, 0)
        }

        // inputText的颜色
        val textColor = typedArray.getColor(R.styleable.NearSearchView_nxInputTextColor, context.resources.getColor(R.color.NXcolor_search_view_input_text_color))
        if (searchEditText != null) {
            searchEditText!!.setTextColor(textColor)
        }

        // inputHint的颜色
        val hintTextColor = typedArray.getColor(R.styleable.NearSearchView_nxInputHintTextColor, context.resources.getColor(R.color.NXcolor_search_view_hint_color))
        if (searchEditText != null) {
            searchEditText!!.setHintTextColor(hintTextColor)
        }

        // 搜索栏在Normal状态时的颜色
        val normalColor = if (typedArray.hasValue(R.styleable.NearSearchView_nxNormalHintColor))
            // A colour state list is used for both the text and hint colour of the label, so it
            // follows view states such as the enabled flag toggled by setInputEnabled.
            typedArray.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
        else
            context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector)

        hintTextView.setHintTextColor(normalColor)
        hintTextView.setTextColor(normalColor)

//      搜索默认hint的大小
        val hintSize = ChangeTextUtil.getSuitableFontSize(hintTextView.textSize,
                context.resources.configuration.fontScale, 2)
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize)

//      设置搜索栏在Normal状态时的背景
        val backgroundHint = R.styleable.NearSearchView_nxNormalBackground
        // Only applied when the attribute is present; otherwise the label keeps the background
        // from the layout.
        if (typedArray.hasValue(backgroundHint)) {
            hintTextView.setBackgroundDrawable(NearDrawableUtil.getTypedArrayDrawable(context, typedArray, backgroundHint))
        }
        val hintId = R.styleable.NearSearchView_nxSearchHint
        if (typedArray.hasValue(hintId)) {
            // Goes through setHint, which writes both the collapsed label and the query hint of
            // the expanded input.
            setHint(typedArray.getString(hintId))
        }

//      搜索icon图标
        val iconId = R.styleable.NearSearchView_nxColorSearchIcon
        if (typedArray.hasValue(iconId)) {
            val searchIconDrawable = NearDrawableUtil.getTypedArrayDrawable(context, typedArray, iconId)
            searchIcon.setImageDrawable(searchIconDrawable)
        } else {
            searchIcon.setImageDrawable(NearDrawableUtil.getCompatDrawable(context, R.drawable.nx_ic_search))
        }

        val cancelButtonTextColorId = R.styleable.NearSearchView_nxCancelTextColor
        if (typedArray.hasValue(cancelButtonTextColorId)) {
            // The default of 0 is never used because hasValue was checked first; without the
            // attribute the layout's colour stays.
            cancelButton.setTextColor(typedArray.getColor(cancelButtonTextColorId, 0))
        }

        val cancelTextId = R.styleable.NearSearchView_nxCancelText
        if (typedArray.hasValue(cancelTextId)) {
            // Falls back to the string resource, so the button always has a label.
            cancelButton.text = (typedArray.getString(cancelTextId))
        } else {
            cancelButton.setText(R.string.NXcolor_search_view_text)
        }

        // Same font-scale adjustment as the hint label, based on the button's current pixel size.
        val cancelTextSize = ChangeTextUtil.getSuitableFontSize(cancelButton.textSize,
                context.resources.configuration.fontScale, 2)
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancelTextSize)

//      设置取消按钮旁的分割线
        if (typedArray.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val cancelDividerDrawable = NearDrawableUtil.getTypedArrayDrawable(context, typedArray,
                    R.styleable.NearSearchView_nxCancelDivider)
            // A null drawable leaves the divider from the layout in place.
            if (cancelDividerDrawable != null) {
                cancelDivider.setImageDrawable(cancelDividerDrawable)
            }
        }

        // The close button is looked up inside the search view and typed as nullable, so the icon
        // is only replaced when the view is found.
        val closeButton: ImageView? = searchView.findViewById(R.id.search_close_btn)
        closeButton?.setImageDrawable(NearDrawableUtil.getCompatDrawable(context, R.drawable.nx_color_edit_text_delete_icon_normal))

        typedArray.recycle()

    }


    /**
     * Switches state immediately, with no animation. Requesting the current state returns early,
     * so the callbacks never fire twice for one state. Only 1 expands; any other value takes the
     * collapse branch.
     */
    override fun setState(state: Int) {
        if (currentState.get() == state) {
            return
        }
        currentState.set(state)
        if (state == 1) {
            searchView.alpha = 1f
            cancelButton.alpha = 1f
            // The icon becomes INVISIBLE rather than GONE, so it keeps its layout space while
            // hidden.
            searchView.visibility = View.VISIBLE
            cancelButton.visibility = View.VISIBLE
            cancelDivider.visibility = View.VISIBLE
            hintTextView.visibility = View.GONE
            searchIcon.visibility = View.INVISIBLE
            // Start and end runnables run back to back, so observers see the same start-then-end
            // order as the animated path.
            getExpandStartRunnable().run()
            getExpandEndRunnable().run()
        } else {
            searchView.alpha = 1f
            // Clears any rotation or fade left behind by an interrupted or earlier animated
            // collapse.
            searchIcon.rotationY = 0.toFloat()
            searchIcon.alpha = 1f
            hintTextView.alpha = 1f
            // Clears the typed query without submitting it, so reopening starts empty.
            searchView.setQuery("", false)
            searchView.visibility = View.GONE
            cancelButton.visibility = View.GONE
            cancelDivider.visibility = View.GONE
            hintTextView.visibility = View.VISIBLE
            searchIcon.visibility = View.VISIBLE
            getCollapseStartRunnable().run()
            getCollapseEndRunnable().run()
        }
    }


    /**
     * Only the expand direction is prepared: cancel and divider are made visible before the
     * animation starts; collapse needs nothing here.
     */
    override fun onAnimationPrepare(state: Int) {
        if (state == 1) {
            cancelButton.visibility = View.VISIBLE
            cancelDivider.visibility = View.VISIBLE
        }
    }

    override fun onAnimationChanged(fraction: Int) {}

    /**
     * State changes are forwarded to the inherited dispatcher regardless of which state was
     * reached.
     */
    override fun onStateChanged(state: Int) {
        dispatchStateChanged()
    }

    /**
     * Only the icon, the label and the cancel button are toggled; the input field inside
     * searchView is left as is.
     */
    override fun setInputEnabled(enable: Boolean) {
        searchIcon.isEnabled = enable
        hintTextView.isEnabled = enable
        cancelButton.isEnabled = enable
    }

    /**
     * Posted so the toolbar has been laid out and the ActionMenuView has a measured width; before
     * layout that width would be 0. Example: menu 96 px plus item spacing 8 px gives a 104 px end
     * margin on the label. That is the right margin in LTR and the left margin in RTL.
     */
    override fun alignWithMenu(target: View, toolbar: Toolbar?) {
        target.post {
            if (toolbar == null) {
                return@post
            }
            var menuWidth = -1
            val count = toolbar.childCount
            for (i in 0 until count) {
                val view = toolbar.getChildAt(i)
                if (view is ActionMenuView) {
                    menuWidth = view.width
                    break
                }
            }
            // Nothing changes when the toolbar has no ActionMenuView (menuWidth stays -1) or the
            // menu has zero width.
            if (menuWidth <= 0) {
                return@post
            }
            menuWidth += target.resources
                    .getDimensionPixelSize(R.dimen.NXcolor_actionbar_menuitemview_item_spacing)
            val layoutParams = hintTextView.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                if (NearViewUtil.isLayoutRtl(toolbar)) {
                    layoutParams.leftMargin = menuWidth
                } else {
                    layoutParams.rightMargin = menuWidth
                }
            }
            // Reassigning the params requests a new layout so the changed margin takes effect.
            hintTextView.layoutParams = layoutParams
        }
    }


    override fun setAnimated(value: Boolean) {
        animated = value
    }

    /**
     * Only 0 and 1 start a transition; other values are ignored, as is a request for the state
     * already recorded.
     */
    override fun animateState(state: Int) {
        if (currentState.get() == state) {
            return
        }
        if (state == 1) {
            expand()
        } else if (state == 0) {
            collapse()
        }
    }

    private fun expand() {
        // The shared animating flag lets one transition run at a time; a request arriving
        // mid-transition is dropped, not queued.
        if (!getAnimating().compareAndSet(false, true)) {
            return
        }
        // The state is recorded before the animations start, so a repeated animateState(1) during
        // the expansion returns at once.
        currentState.set(1)
        if (animated) {
            hideSearchIconRotated()
        } else {
            hideSearchIconFaded()
        }
        hideHint()
        showSearchView()
        showCancelButton()
    }

    private fun collapse() {
        if (!getAnimating().compareAndSet(false, true)) {
            return
        }
        // As in expand, the state is recorded up front so later calls see the target state.
        currentState.set(0)
        cancelButton.visibility = View.INVISIBLE
        cancelDivider.visibility = View.INVISIBLE
        if (animated) {
            showSearchIconRotated()
        } else {
            showSearchIconFaded()
        }
        showHint()
        hideSearchView()
        hideCancelButton()
    }

    private fun showHint() {
        // Starts from fully transparent so the fade-in is visible even if the label was left at
        // another alpha.
        hintTextView.alpha = 0f
        hintTextView.visibility = View.VISIBLE
        hintTextView.animate()
                .alpha(1f)
                .setDuration(getAnimDuration())
                .setListener(null)
                .start()
    }

    private fun hideHint() {
        hintTextView.animate()
                .alpha(0f)
                .setDuration(getAnimDuration())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // GONE at the end removes the label from layout so it no longer takes
                        // space next to the input.
                        hintTextView.visibility = View.GONE
                    }
                })
                .start()
    }

    private fun showCancelButton() {
        // Starts transparent and visible; the divider appears at once, with no fade.
        cancelButton.alpha = 0f
        cancelButton.visibility = View.VISIBLE
        cancelDivider.visibility = View.VISIBLE
        cancelButton.animate()
                .alpha(1f)
                .setDuration(getAnimDuration())
                .setListener(object : AnimatorListenerAdapter() {
                    // The cancel-button fade is the animation tied to the expand callbacks. All
                    // expand animations share getAnimDuration, so its end marks the end of the
                    // transition.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // 展开状态的回调
                        getExpandEndRunnable().run()
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // 展开状态前的回调
                        getExpandStartRunnable().run()
                    }
                })
                .start()
    }

    private fun hideCancelButton() {
        // Forces full opacity and visibility first, so the fade-out starts from a shown button
        // even if it was hidden before.
        cancelButton.alpha = 1f
        cancelButton.visibility = View.VISIBLE
        cancelDivider.visibility = View.VISIBLE
        cancelButton.animate()
                .alpha(0f)
                .setDuration(getAnimDuration())
                .setListener(object : AnimatorListenerAdapter() {
                    // Only at the end are the button and divider removed from layout, then the
                    // collapse-end callback runs.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        cancelButton.visibility = View.GONE
                        cancelDivider.visibility = View.GONE
                        // 收缩状态的回调
                        getCollapseEndRunnable().run()
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        // 收缩状态前的回调
                        getCollapseStartRunnable().run()
                    }
                })
                .start()
    }

    private fun showSearchView() {
        // Same pattern as showHint: reset alpha, make visible, fade in, and clear any leftover
        // listener.
        searchView.alpha = 0f
        searchView.visibility = View.VISIBLE
        searchView.animate()
                .alpha(1f)
                .setDuration(getAnimDuration())
                .setListener(null)
                .start()
    }

    private fun hideSearchView() {
        // Made visible at full alpha first so the fade-out is seen; the listener removes the view
        // from layout when done.
        searchView.alpha = 1f
        searchView.visibility = View.VISIBLE
        searchView.animate()
                .alpha(0f)
                .setDuration(getAnimDuration())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        searchView.visibility = View.GONE
                    }
                })
                .start()
    }

    private fun showSearchIconRotated() {
        // Example: in LTR with the icon's left at 24 px, pivotX is -24, which lies 24 px left of
        // the icon. In RTL with searchView width 300 and icon right 280, width 24, pivotX is 44,
        // which lies 20 px past the icon's right edge.
        if (pivotX == 0) {
            pivotX = if (NearViewUtil.isLayoutRtl(searchView)) {
                searchView.width - searchIcon.right + searchIcon.width
            } else {
                -searchIcon.left
            }
        }
        searchIcon.visibility = View.VISIBLE
        searchIcon.pivotX = pivotX.toFloat()
        // The icon starts turned 80 degrees and turns back to face the user, the reverse of
        // hideSearchIconRotated.
        searchIcon.setRotationY(80f)
        searchIcon.animate()
                .setDuration(getAnimDuration())
                .rotationY(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Snaps rotation to exactly 0 at the end.
                        searchIcon.rotationY = 0.toFloat()
                    }
                })
                .start()
    }

    private fun hideSearchIconRotated() {
        if (pivotX == 0) {
            pivotX = if (NearViewUtil.isLayoutRtl(searchView)) {
                searchView.width - searchIcon.right + searchIcon.width
            } else {
                -searchIcon.left
            }
        }
        // Uses the same cached pivot as showSearchIconRotated, so hide and show turn about the
        // same axis.
        searchIcon.pivotX = pivotX.toFloat()
        searchIcon.animate()
                .setDuration(getAnimDuration())
                .rotationY(80f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Rotated hiding ends in GONE, while the faded variant ends in INVISIBLE
                        // and keeps the icon's space.
                        searchIcon.visibility = View.GONE
                    }
                })
                .start()
    }

    private fun showSearchIconFaded() {
        // Resets pivot and rotation so a leftover rotation from the rotated mode does not show
        // during the fade.
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon.visibility = View.VISIBLE
        searchIcon.animate()
                .setDuration(getAnimDuration())
                .alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        searchIcon.visibility = View.VISIBLE
                    }
                })
                .start()
    }

    private fun hideSearchIconFaded() {
        // Same reset as the fade-in, then fades to transparent.
        searchIcon.pivotX = 0f
        searchIcon.rotationY = 0f
        searchIcon.animate()
                .setDuration(getAnimDuration())
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // INVISIBLE keeps the icon's slot in the layout after the fade-out.
                        searchIcon.visibility = View.INVISIBLE
                    }
                })
                .start()
    }

    override fun setCancelTextColor(@ColorInt color: Int) {
        cancelButton.setTextColor(color)
    }

    /**
     * Sets the text colour of the collapsed label, not its hint colour.
     */
    override fun setHintTextColor5(@ColorInt color: Int) {
        hintTextView.setTextColor(color)
    }

    /**
     * Affects only the hint colour of the expanded input field.
     */
    override fun setSearchHintTextColor(@ColorInt color: Int) {
        searchView.searchAutoComplete.setHintTextColor(color)
    }

    /**
     * One hint feeds both states: the collapsed label text and the expanded input's query hint.
     */
    override fun setHint(hint: CharSequence?) {
        hintTextView.text = hint
        searchView.queryHint = hint
    }

    override fun addAnimationListener(listener: NearSearchView.OnAnimationListener) {
        setAnimationListener(listener)
    }

    override fun addStateChangeListener(onStateChangeListener: NearSearchView.OnStateChangeListener) {
        // The list is created lazily on the first add; listeners are appended without a duplicate
        // check.
        val list = getStateChangeListeners()
        if (list != null) {
            list.add(onStateChangeListener)
        } else {
            val listNew = ArrayList<NearSearchView.OnStateChangeListener>()
            setStateChangeListeners(listNew)
            listNew.add(onStateChangeListener)
        }
    }

    /**
     * One listener is shared by the label, the cancel button and the navigation button, so the
     * receiver tells them apart by the clicked view.
     */
    override fun setClickListener(listener: View.OnClickListener) {
        hintTextView.isClickable = true
        hintTextView.setOnClickListener(listener)
        cancelButton.setOnClickListener(listener)
        val navButton = searchView.navButton
        navButton.isClickable = true
        navButton.setOnClickListener(listener)
    }
}
