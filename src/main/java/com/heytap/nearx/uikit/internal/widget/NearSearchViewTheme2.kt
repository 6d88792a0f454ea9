/*
 * Builds and drives one themed look of a search bar: a hint row with a search icon that, when
 * expanded, gives way to an inner search field plus a cancel button and divider. inflateView must
 * run first, because it inflates the layout, fills the lateinit view fields and applies the styled
 * attributes that every other method relies on. State lives in the base delegate's current-state
 * holder, where 1 means expanded and 0 collapsed. setState switches instantly, while
 * setStateAnimated goes through expandSearch or collapseSearch, which guard on the shared
 * animating flag and fire the base class's expand or collapse start and end runnables around the
 * cancel-button fade.
 */
package com.heytap.nearx.uikit.internal.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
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

internal class NearSearchViewTheme2 : NearSearchViewDelegate() {

    /**
     * Set only in inflateView; reading any of these lateinit views before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSearchView: InnerSearchView
    private lateinit var searchIcon: ImageView
    private lateinit var hintTextView: TextView
    private lateinit var cancelButton: Button
    private lateinit var cancelDivider: ImageView

    /**
     * Chooses between the Y-axis rotation and the plain alpha fade for the search icon in
     * expandSearch and collapseSearch; starts as rotation.
     */
    private var rotateMode = true
    /**
     * Pivot for the icon's rotation, computed lazily by the rotate methods on first use and reused
     * afterward; 0 means not yet computed, so an icon whose left edge is 0 in a left-to-right
     * layout is recomputed every time.
     */
    private var pivotX = 0

    override val layoutType: Int
        get() = 0x00000010

    override val searchView: InnerSearchView
        get() = mSearchView

    override fun <T : ViewGroup> inflateView(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int, target: T
    ) {
        // Inflates into target, so the returned root is target itself and the lookups below search
        // inside it.
        val rootView = View.inflate(context, R.layout.nx_search_view_layout_theme1, target)

        mSearchView = rootView.findViewById(R.id.animated_search_view)
        searchIcon = rootView.findViewById(R.id.animated_search_icon)
        hintTextView = rootView.findViewById(R.id.animated_hint)
        cancelButton = rootView.findViewById(R.id.animated_cancel_button)
        cancelDivider = rootView.findViewById(R.id.cancel_divider)

        // Read with no default style resource and recycled at the end of this method, so every
        // attribute read must happen before that.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.NearSearchView, defStyleAttr, 0);

        //inner search view backgroundDrawable
        if (attributes.hasValue(R.styleable.NearSearchView_nxSearchBackground)) {
            this.searchView.background = NearDrawableUtil.getDrawableFromAttr(
                context, attributes,
                R.styleable.NearSearchView_nxSearchBackground
            )
        } else {
            this.searchView.setBackgroundColor(
                context.resources
                    .getColor(R.color.NXcolor_search_view_search_background)
            )
        }


        val autoComplete = this.searchView.searchAutoComplete
        // setTextCursorDrawable exists only from API 29, so older versions keep the platform
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && autoComplete != null) {
            autoComplete.setTextCursorDrawable(R.drawable.nx_cursor_default)
        }

        //inner search view inputTextSize
        val inputTextSize = attributes.getDimensionPixelSize(
            R.styleable.NearSearchView_nxInputTextSize,
            context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_input_text_size)
        )
        // Applied in raw pixels because both the attribute and the fallback dimen are already
        // resolved to pixels.
        autoComplete?.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize.toFloat())
        val margin = context.resources.getDimensionPixelSize(R.dimen.NXcolor_search_view_cancel_margin)
        // End padding leaves room equal to the cancel margin; being relative, it lands on the left
        // in right-to-left layouts.
        autoComplete?.setPaddingRelative(0, 0, margin, 0)

        //inner search view inputTextColor
        val inputTextColor = attributes.getColor(
            R.styleable.NearSearchView_nxInputTextColor,
            context.resources.getColor(R.color.NXcolor_search_view_input_text_color)
        )
        autoComplete?.setTextColor(inputTextColor)

        //inner search view inputHintTextColor
        val inputHintTextColor = attributes.getColor(
            R.styleable.NearSearchView_nxInputHintTextColor,
            context.resources.getColor(R.color.NXcolor_search_view_hint_color)
        )
        autoComplete?.setHintTextColor(inputHintTextColor)

        //hint textColor & backgroundDrawable.
        val hintTextColor: ColorStateList?

        if (attributes.hasValue(R.styleable.NearSearchView_nxNormalHintColor)) {
            hintTextColor = attributes.getColorStateList(R.styleable.NearSearchView_nxNormalHintColor)
        } else {
            hintTextColor = context.resources.getColorStateList(R.color.nx_color_search_view_hint_color_selector)
        }

        // The same color list serves as both text and hint color of the hint row, so it looks the
        // same whether or not it holds text.
        this.hintTextView.setHintTextColor(hintTextColor)
        this.hintTextView.setTextColor(hintTextColor)

        //hint textSize
        val originalSize = this.hintTextView.textSize
        // Rescales the hint's current pixel size by the system font scale through ChangeTextUtil,
        // passing 2 as its last argument; the result is set back in pixels.
        val newSize = ChangeTextUtil.getSuitableFontSize(
            originalSize, context.resources
                .configuration.fontScale,
            2
        )
        this.hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
        if (attributes.hasValue(R.styleable.NearSearchView_nxNormalBackground)) {
            this.hintTextView.setBackgroundDrawable(
                NearDrawableUtil.getDrawableFromAttr(
                    context, attributes,
                    R.styleable.NearSearchView_nxNormalBackground
                )
            )
        } else {
            this.hintTextView.setBackgroundResource(R.drawable.nx_color_searchview_ex_background)
        }

        if (attributes.hasValue(R.styleable.NearSearchView_nxSearchHint)) {
            // Goes through setHint so the text lands both on the hint row and as the query hint of
            // the inner search field.
            this.setHint(attributes.getString(R.styleable.NearSearchView_nxSearchHint))
        }

        //search icon
        if (attributes.hasValue(R.styleable.NearSearchView_nxColorSearchIcon)) {
            this.searchIcon.setImageDrawable(
                NearDrawableUtil.getDrawableFromAttr(
                    context, attributes,
                    R.styleable.NearSearchView_nxColorSearchIcon
                )
            )
        } else {
            this.searchIcon.setImageDrawable(NearDrawableUtil.getDrawable(context, R.drawable.nx_ic_search))
        }


        //cancelText&Color&size
        if (attributes.hasValue(R.styleable.NearSearchView_nxCancelTextColor)) {
            // The default 0 never applies because presence was checked first; without the
            // attribute the button keeps its layout color.
            this.cancelButton.setTextColor(
                attributes.getColor(
                    R.styleable.NearSearchView_nxCancelTextColor,
                    0
                )
            )
        }

        if (attributes.hasValue(R.styleable.NearSearchView_nxCancelText)) {
            this.cancelButton.text = attributes.getString(R.styleable.NearSearchView_nxCancelText)
        } else {
            this.cancelButton.setText(R.string.NXcolor_search_view_text)
        }
        // Scaled after the text is set, starting from whatever size the button has from its
        // layout.
        val textSize = ChangeTextUtil.getSuitableFontSize(
            this.cancelButton.textSize, context.resources
                .configuration.fontScale,
            2
        )
        this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        //cancelDivider.
        if (attributes.hasValue(R.styleable.NearSearchView_nxCancelDivider)) {
            val dividerDrawable = NearDrawableUtil.getDrawableFromAttr(
                context, attributes,
                R.styleable.NearSearchView_nxCancelDivider
            )
            // A null drawable leaves the layout's divider in place instead of clearing it.
            if (dividerDrawable != null) {
                this.cancelDivider.setImageDrawable(dividerDrawable)
            }
        }
        // Looked up inside the inner search view; the safe call skips the icon swap if no such
        // child exists.
        val mCloseBtn = this.searchView.findViewById<ImageView>(R.id.search_close_btn)
        mCloseBtn?.setImageDrawable(NearDrawableUtil.getDrawable(context, R.drawable.nx_search_clear_selector))
        attributes.recycle()
    }

    /**
     * Only affects the next animated transition; setState never rotates.
     */
    override fun setRotateMode(enabled: Boolean) {
        this.rotateMode = enabled
    }

    /**
     * Leaves the inner search field out; only the hint-row views and the cancel button change.
     */
    override fun setAllEnabled(enabled: Boolean) {
        this.searchIcon.isEnabled = enabled
        this.hintTextView.isEnabled = enabled
        this.cancelButton.isEnabled = enabled
    }

    /**
     * One listener serves three targets: taps on the hint row, the cancel button or the inner
     * search view's navigation button all reach it. The two non-button views are made clickable
     * first so they receive taps.
     */
    override fun setCancelClickListener(listener: View.OnClickListener) {
        this.hintTextView.isClickable = true
        this.hintTextView.setOnClickListener(listener)
        this.cancelButton.setOnClickListener(listener)
        val mNavButton = this.searchView.navButton
        mNavButton.isClickable = true
        mNavButton.setOnClickListener(listener)
    }

    /**
     * Keeps the collapsed hint text and the expanded field's query hint in step.
     */
    override fun setHint(hint: CharSequence?) {
        this.hintTextView.text = hint
        this.searchView.setQueryHint(hint)
    }

    override fun setHintTextColor(color: Int) {
        this.hintTextView.setTextColor(color)
    }

    override fun setSearchHintColor(color: Int) {
        this.searchView.searchAutoComplete.setHintTextColor(color)
    }

    override fun addAnimationListener(listener: NearSearchView.OnAnimationListener) {
        // Despite the add prefix, the listener is handed to setAnimationListener rather than
        // appended to a list.
        setAnimationListener(listener)
    }

    override fun addStateChangeListener(listener: NearSearchView.OnStateChangeListener) {
        // On first use the list is created and registered with the base class before adding, so
        // later calls append to that same list; duplicates are not filtered.
        var stateChangeListeners = this.getStateChangeListeners()
        if (stateChangeListeners != null) {
            stateChangeListeners.add(listener)
        } else {
            stateChangeListeners = ArrayList()
            setStateChangeListeners(stateChangeListeners)
            stateChangeListeners.add(listener)
        }
    }

    // state 1 shows the search field and cancel button, any other state shows the hint
    override fun setState(state: Int) {
        // Re-setting the current state is a no-op, so the runnables fire only on real changes.
        if (this.getCurrentState().get() == state) {
            return
        }
        this.getCurrentState().set(state)
        if (state == 1) {
            this.searchView.alpha = 1.0f
            this.cancelButton.alpha = 1.0f
            this.searchView.visibility = View.VISIBLE
            this.cancelButton.visibility = View.VISIBLE
            this.cancelDivider.visibility = View.VISIBLE
            this.hintTextView.visibility = View.GONE
            this.searchIcon.visibility = View.INVISIBLE
            // Start and end runnables run back to back because no animation sits between them.
            this.getExpandStartRunnable().run()
            this.getExpandEndRunnable().run()
        } else {
            this.searchView.alpha = 1.0f
            this.searchIcon.rotationY = 0.0f
            this.searchIcon.alpha = 1.0f
            this.hintTextView.alpha = 1.0f
            // Clears the query without submitting it, so collapsing never fires a search.
            this.searchView.setQuery("", false)
            this.searchView.visibility = View.GONE
            this.cancelButton.visibility = View.GONE
            this.cancelDivider.visibility = View.GONE
            this.hintTextView.visibility = View.VISIBLE
            this.searchIcon.visibility = View.VISIBLE
            this.getCollapseStartRunnable().run()
            this.getCollapseEndRunnable().run()
        }
    }

    /**
     * Unlike setState, this does not write the state itself; expandSearch and collapseSearch do,
     * and values other than 0 and 1 are ignored.
     */
    override fun setStateAnimated(state: Int) {
        if (this.getCurrentState().get() == state) {
            return
        }
        if (state == 1) {
            this.expandSearch()
        } else if (state == 0) {
            this.collapseSearch()
        }
    }

    override fun onStateChanged(state: Int) {
        // The state argument is not used; handling is left to the base class's handleStateChanged.
        this.handleStateChanged()
    }

    override fun onStateStart(state: Int) {

    }

    override fun showCancelViews(state: Int) {
        // Only state 1 makes the cancel views visible; other states leave them as they are.
        if (state == 1) {
            this.cancelButton.visibility = View.VISIBLE
            this.cancelDivider.visibility = View.VISIBLE
        }
    }

    override fun setCancelTextColor(color: Int) {
        this.cancelButton.setTextColor(color)
    }

    override fun adjustHintMargin(anchor: View, toolbar: Toolbar?) {
        // Posted so the work runs after layout, when the menu view's width is known. With no
        // toolbar, no ActionMenuView child or a menu of zero width, the margin stays unchanged.
        anchor.post(object : Runnable {
            override fun run() {
                val parent = toolbar ?: return
                var mWidth = -1
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    if (child is ActionMenuView) {
                        mWidth = child.width
                        break
                    }
                }
                if (mWidth > 0) {
                    // Example: a menu 96 px wide with 8 px item spacing gives a 104 px margin on
                    // the menu's side, left in right-to-left layouts and right otherwise.
                    val gap = anchor.resources.getDimensionPixelSize(R.dimen.NXcolor_actionbar_menuitemview_item_spacing)
                    val menuViewWidth = mWidth + gap
                    val params = this@NearSearchViewTheme2.hintTextView.layoutParams
                    if (params is ViewGroup.MarginLayoutParams) {
                        if (NearViewUtil.isRtl(toolbar)) {
                            params.leftMargin = menuViewWidth
                        } else {
                            params.rightMargin = menuViewWidth
                        }
                    }
                    // Reassigning the params requests a new layout so the changed margin takes
                    // effect.
                    this@NearSearchViewTheme2.hintTextView.layoutParams = params
                }
            }
        })
    }

    private fun expandSearch() {
        // If a transition already holds the animating flag, this call is dropped rather than
        // queued.
        if (!getAnimatingFlag().compareAndSet(false, true)) {
            return
        }
        // State becomes 1 as the animation starts, so a repeated setStateAnimated(1) during the
        // animation returns early.
        this.getCurrentState().set(1)
        if (rotateMode) {
            this.rotateSearchIconOut()
        } else {
            this.fadeOutSearchIcon()
        }
        this.fadeOutHint()
        this.showSearchView()
        this.showCancelButton()
    }

    private fun collapseSearch() {
        if (!getAnimatingFlag().compareAndSet(false, true)) {
            return
        }
        this.getCurrentState().set(0)
        this.cancelButton.visibility = View.INVISIBLE
        this.cancelDivider.visibility = View.INVISIBLE
        if (rotateMode) {
            this.rotateSearchIconIn()
        } else {
            this.fadeInSearchIcon()
        }
        this.fadeInHint()
        this.hideSearchView()
        this.hideCancelButton()
    }

    private fun fadeInHint() {
        this.hintTextView.alpha = 0.0f
        this.hintTextView.visibility = View.VISIBLE
        // setListener(null) clears the listener fadeOutHint left on this view's animator, so its
        // end callback cannot hide the hint again.
        this.hintTextView.animate().alpha(1.0f).setDuration(getAnimDuration()).setListener(null).start()
    }

    private fun fadeOutHint() {
        this.hintTextView.animate().alpha(0.0f).setDuration(getAnimDuration())
            .setListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Removed from layout only after the fade, so the hint stays visible while it
                    // fades.
                    hintTextView.visibility = View.GONE
                }
            }).start()
    }

    private fun showCancelButton() {
        this.cancelButton.alpha = 0.0f
        this.cancelButton.visibility = View.VISIBLE
        this.cancelDivider.visibility = View.VISIBLE
        this.cancelButton.animate().alpha(1.0f).setDuration(getAnimDuration())
            .setListener(object : AnimatorListenerAdapter() {

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Expand start and end runnables are tied to the cancel button's fade, so
                    // listeners see them at its start and end.
                    this@NearSearchViewTheme2.getExpandStartRunnable().run()
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    this@NearSearchViewTheme2.getExpandEndRunnable().run()
                }
            }).start()
    }

    private fun hideCancelButton() {
        this.cancelButton.alpha = 1.0f
        this.cancelButton.visibility = View.VISIBLE
        this.cancelDivider.visibility = View.VISIBLE
        this.cancelButton.animate().alpha(0.0f).setDuration(getAnimDuration())
            .setListener(object : AnimatorListenerAdapter() {

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    this@NearSearchViewTheme2.getCollapseStartRunnable().run()
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Set to GONE only after the fade finishes, before the collapse end runnable
                    // runs.
                    cancelButton.visibility = View.GONE
                    cancelDivider.visibility = View.GONE
                    this@NearSearchViewTheme2.getCollapseEndRunnable().run()
                }
            }).start()
    }

    private fun rotateSearchIconIn() {
        // In left-to-right layouts the pivot is minus the icon's left, for example left 24 gives
        // -24. In right-to-left layouts a 600 px search view with icon right 580 and width 40
        // gives 600 - 580 + 40 = 60.
        if (this.pivotX == 0) {
            if (!NearViewUtil.isRtl(this.searchView)) {
                this.pivotX = -this.searchIcon.left
            } else {
                val mWidth = this.searchView.width
                this.pivotX = mWidth - this.searchIcon.right + this.searchIcon.width
            }
        }
        this.searchIcon.visibility = View.VISIBLE
        this.searchIcon.pivotX = pivotX.toFloat()
        // Starts at 80 degrees, nearly edge-on, and turns back to face the viewer.
        this.searchIcon.rotationY = 80.0f
        this.searchIcon.animate().setDuration(getAnimDuration()).rotationY(0.0f)
            .setListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Pinned to 0 at the end so the icon is left facing forward.
                    searchIcon.rotationY = 0.0f
                }
            }).start()
    }

    private fun rotateSearchIconOut() {
        if (this.pivotX == 0) {
            if (!NearViewUtil.isRtl(this.searchView)) {
                this.pivotX = -this.searchIcon.left
            } else {
                val mWidth = this.searchView.width
                this.pivotX = mWidth - this.searchIcon.right + this.searchIcon.width
            }
        }
        this.searchIcon.pivotX = pivotX.toFloat()
        // Turns to 80 degrees and is then removed from layout, unlike the fade path which leaves
        // it INVISIBLE.
        this.searchIcon.animate().setDuration(getAnimDuration()).rotationY(80.0f)
            .setListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    searchIcon.visibility = View.GONE
                }
            }).start()
    }

    private fun fadeInSearchIcon() {
        // Pivot and rotation are reset so an earlier rotation does not leave the icon turned;
        // alpha is the only animated property here.
        this.searchIcon.pivotX = 0.0f
        this.searchIcon.rotationY = 0.0f
        this.searchIcon.visibility = View.VISIBLE
        this.searchIcon.animate().setDuration(getAnimDuration()).alpha(1.0f)
            .setListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    searchIcon.visibility = View.VISIBLE
                }
            }).start()
    }

    private fun fadeOutSearchIcon() {
        this.searchIcon.pivotX = 0.0f
        this.searchIcon.rotationY = 0.0f
        this.searchIcon.animate().setDuration(getAnimDuration()).alpha(0.0f)
            .setListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // INVISIBLE keeps the icon's space in layout, unlike the GONE used after
                    // rotating out.
                    searchIcon.visibility = View.INVISIBLE
                }
            }).start()
    }

    private fun showSearchView() {
        this.searchView.alpha = 0.0f
        this.searchView.visibility = View.VISIBLE
        // Listener cleared so hideSearchView's end callback cannot hide the field after it has
        // been shown again.
        this.searchView.animate().alpha(1.0f).setDuration(getAnimDuration()).setListener(null).start()
    }

    private fun hideSearchView() {
        this.searchView.alpha = 1.0f
        this.searchView.visibility = View.VISIBLE
        this.searchView.animate().alpha(0.0f).setDuration(getAnimDuration())
            .setListener(object : AnimatorListenerAdapter() {
                // super is not called here; AnimatorListenerAdapter's methods are empty, so
                // nothing is skipped.
                override fun onAnimationEnd(animation: Animator) {
                    searchView.visibility = View.GONE
                }
            }).start()
    }

}
