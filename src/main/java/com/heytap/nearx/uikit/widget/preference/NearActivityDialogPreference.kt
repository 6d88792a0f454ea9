/*
 * A ListPreference row whose look is read from two styled-attribute sets at construction: a
 * jump-mark drawable, up to three status texts, an assignment text, padding, a position, group
 * mode and a divider. Each setter stores its value and calls notifyChanged only when the value
 * changes, which makes the row rebind. onBindViewHolder then pushes the stored values into the
 * row's views, hiding each optional text view whose text is empty and hiding the jump view when no
 * mark is set. It picks the row background from position and group mode. Under theme 2 it also
 * reshapes the widget frame, the minimum height and the title and summary colours.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.NearManager
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.preference.PreferenceHelper
import com.heytap.nearx.uikit.utils.NearDrawableUtil

open class NearActivityDialogPreference @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.NearActivityDialogPreferenceStyle,
        defStyleRes: Int = 0) : ListPreference(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Shown in the jump view on bind; null hides that view.
     */
    private var jumpMark: Drawable? = null
    private var statusText1: CharSequence? = null
    private var statusText2: CharSequence? = null
    private var statusText3: CharSequence? = null
    private var assignmentText: CharSequence? = null

    private var dividerDrawable: Drawable? = null
    /**
     * Index into the PreferenceHelper background table, used only when groupMode is false and the
     * value is within 0..3; 3 is also the attribute default.
     */
    private var position = 3
    /**
     * Starts true and is passed as the attribute default, so only an explicit false changes it.
     */
    private var showDivider = true

    /**
     * Applied on each bind to the nx_theme1_preference layout. Start and end fall back to a
     * theme-dependent dimension, top and bottom to 0.
     */
    private var mPaddingStart = 0
    private var mPaddingEnd = 0
    private var mPaddingTop = 0
    private var mPaddingBottom = 0

    /**
     * Starts false, but the constructor reads it with a default of true, so without the attribute
     * the fixed selector background is used.
     */
    private var groupMode = false

    init {
        // Jump mark, status texts and padding come from this TypedArray, which is recycled before
        // the second set is obtained; the setters fire notifyChanged during construction.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NXColorJumpPreference, defStyleAttr, 0)
        setJumpMark(NearDrawableUtil.getCompatDrawable(context, ta, R.styleable.NXColorJumpPreference_nxJumpMark))
        setStatusText1(ta.getText(R.styleable.NXColorJumpPreference_nxJumpStatus1))
        setStatusText2(ta.getText(R.styleable.NXColorJumpPreference_nxJumpStatus2))
        setStatusText3(ta.getText(R.styleable.NXColorJumpPreference_nxJumpStatus3))
        // The theme check runs once here, so a later theme switch does not change these paddings.
        mPaddingStart = ta.getDimensionPixelSize(R.styleable.NearPreference_android_paddingStart,
                if (!NearManager.isTheme2()) context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme1) else context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme2))
        mPaddingEnd = ta.getDimensionPixelSize(R.styleable.NearPreference_android_paddingEnd,
                if (!NearManager.isTheme2()) context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme1) else context.resources.getDimensionPixelSize(R.dimen.nx_preference_padding_theme2))
        mPaddingTop = ta.getDimensionPixelSize(R.styleable.NearPreference_android_paddingTop, 0)
        mPaddingBottom = ta.getDimensionPixelSize(R.styleable.NearPreference_android_paddingBottom, 0)
        ta.recycle()
        val atta = context.obtainStyledAttributes(attrs, R.styleable.NXColorPreference, defStyleAttr, 0)
        position = atta.getInt(R.styleable.NXColorPreference_nxPreferencePosition, 3)
        setShowDivider(atta.getBoolean(R.styleable.NXColorPreference_nxShowDivider, showDivider))
        groupMode = atta.getBoolean(R.styleable.NXColorPreference_nxIsGroupMode, true)
        setAssignment(atta.getText(R.styleable.NXColorPreference_nxAssignment))
        // A missing attribute yields null, which setDividerDrawable ignores.
        setDividerDrawable(NearDrawableUtil.getCompatDrawable(context, atta, R.styleable.NXColorPreference_nxDividerDrawable))
        atta.recycle()
    }

    /**
     * Changes only when the new text is null and the old one is not, or when the new text is
     * non-null and unequal to the old. For example, setting "A" twice notifies once, and setting
     * null twice never notifies. Equality uses equals, so a String and a Spanned with the same
     * characters can still count as different.
     */
    fun setAssignment(assignmentText: CharSequence?) {
        if (assignmentText == null && this.assignmentText != null || assignmentText != null && assignmentText != this.assignmentText) {
            this.assignmentText = assignmentText
            notifyChanged()
        }
    }

    /**
     * Null is ignored, so this setter can never clear a drawable once one is set.
     */
    fun setDividerDrawable(divider: Drawable?) {
        if (divider != null) {
            this.dividerDrawable = divider
            notifyChanged()
        }
    }

    override fun getDialogLayoutResource(): Int {
        return R.layout.nx_color_preference_listview
    }

    /**
     * Compares by reference, so passing an equal but distinct drawable still triggers
     * notifyChanged.
     */
    fun setJumpMark(mark: Drawable?) {
        if (jumpMark !== mark) {
            jumpMark = mark
            notifyChanged()
        }
    }

    fun setShowDivider(showDivider: Boolean) {
        if (this.showDivider!=showDivider){
            this.showDivider = showDivider
            notifyChanged()
        }
    }

    fun setStatusText1(text1: CharSequence?) {
        // Same change rule as setAssignment.
        if (text1 == null && statusText1 != null || text1 != null && text1 != statusText1) {
            statusText1 = text1
            notifyChanged()
        }
    }

    fun setStatusText2(text2: CharSequence?) {
        if (text2 == null && statusText2 != null || text2 != null && text2 != statusText2) {
            statusText2 = text2
            notifyChanged()
        }
    }

    fun setStatusText3(text3: CharSequence?) {
        if (text3 == null && statusText3 != null || text3 != null && text3 != statusText3) {
            statusText3 = text3
            notifyChanged()
        }
    }

    /**
     * super runs first so the base ListPreference binding is done before this method overrides
     * views.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // This view is optional; layouts without it skip the padding here and the 64dp minimum
        // height later.
        val linearLayout = holder.findViewById(R.id.nx_theme1_preference)
        if (linearLayout != null) {
            linearLayout.setPaddingRelative(mPaddingStart, mPaddingTop, mPaddingEnd, mPaddingBottom)
        }
        // Unlike the other lookups this is a hard cast, so the row layout must contain an
        // ImageView with this id or binding throws.
        val jumpView: ImageView = holder.findViewById(R.id.nx_color_preference_widget_jump) as ImageView
        val drawable = jumpMark
        if (drawable != null) {
            jumpView.setImageDrawable(drawable)
            jumpView.visibility = View.VISIBLE
        } else {
            jumpView.visibility = View.GONE
        }

        // Status views are optional. TextUtils.isEmpty treats null and "" alike, so either one
        // hides the view.
        val statusText1View = holder.findViewById(R.id.color_statusText1) as? TextView
        statusText1View?.let {
            // The local copy gives one value for both the emptiness check and the assignment.
            val statusText1 = statusText1
            if (!TextUtils.isEmpty(statusText1)) {
                it.text = statusText1
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        val statusText2View = holder.findViewById(R.id.color_statusText2) as? TextView
        statusText2View?.let {
            val statusText2 = statusText2
            if (!TextUtils.isEmpty(statusText2)) {
                it.text = statusText2
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        val statusText3View = holder.findViewById(R.id.color_statusText3) as? TextView
        statusText3View?.let {
            val statusText3 = statusText3
            if (!TextUtils.isEmpty(statusText3)) {
                it.text = statusText3
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        // Same show-or-hide rule as the status texts.
        val assignmentTv = holder.findViewById(R.id.assignment) as? TextView
        assignmentTv?.let {
            if (!TextUtils.isEmpty(assignmentText)) {
                it.text = assignmentText
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }

        // Example: groupMode false with position 1 uses entry 1 of the table. groupMode true, or
        // position -1 or 4, falls back to nx_color_preference_bg_selector.
        val itemPosition = position
        if (!groupMode && itemPosition >= 0
                && itemPosition <= 3) {
            holder.itemView.setBackgroundResource(PreferenceHelper.BACKGROUND_ITEM_DRAWABLES_OF_SOUNDRECORDER[itemPosition])
        } else {
            holder.itemView.setBackgroundResource(R.drawable.nx_color_preference_bg_selector)
        }

        // The theme 2 adjustments below are reapplied on every bind.
        if (NearManager.isTheme2()) {
            val widgetFrame: View? = holder.findViewById(android.R.id.widget_frame)
            // Only a LinearLayout frame with at least one child is reshaped: 8dp margin on each
            // side, at least 45dp square, with its content centred.
            if (widgetFrame is LinearLayout && widgetFrame.childCount > 0) {
                if (widgetFrame.getLayoutParams() is LinearLayout.LayoutParams) {
                    (widgetFrame.layoutParams as LinearLayout.LayoutParams).marginStart = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, widgetFrame.resources.displayMetrics)).toInt()
                    (widgetFrame.layoutParams as LinearLayout.LayoutParams).marginEnd = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, widgetFrame.resources.displayMetrics)).toInt()
                }
                // applyDimension converts dp to pixels by display density. For example, 45dp at
                // density 3.0 gives 135px, and toInt truncates any fraction.
                widgetFrame.minimumWidth = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, widgetFrame.resources.displayMetrics)).toInt()
                widgetFrame.minimumHeight = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, widgetFrame.resources.displayMetrics)).toInt()

                widgetFrame.gravity = Gravity.CENTER
                // With exactly one child, that child's margins are zeroed and it is centred. The
                // cast relies on children of a LinearLayout carrying LinearLayout.LayoutParams.
                if (widgetFrame.childCount == 1) {
                    (widgetFrame.getChildAt(0).layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER
                    (widgetFrame.getChildAt(0).layoutParams as LinearLayout.LayoutParams).marginStart = 0
                    (widgetFrame.getChildAt(0).layoutParams as LinearLayout.LayoutParams).marginEnd = 0
                    if (widgetFrame.getChildAt(0) is LinearLayout) {
                        (widgetFrame.getChildAt(0) as LinearLayout).gravity = Gravity.CENTER
                    }
                }
            }
            val view = holder.findViewById(R.id.nx_color_preference_widget_jump)
            // Margins are cleared only when the params are LinearLayout.LayoutParams; jump views
            // under other parent types keep theirs.
            if (view != null && view.getLayoutParams() is LinearLayout.LayoutParams) {
                (view.layoutParams as LinearLayout.LayoutParams).marginStart = 0
                (view.layoutParams as LinearLayout.LayoutParams).marginEnd = 0
            }
            // Under theme 2 the row is at least 64dp tall, but only when the padded layout exists.
            if (null != linearLayout)
                linearLayout.minimumHeight = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f, linearLayout.resources.displayMetrics)).toInt()
            //颜色变化
            val title = holder.findViewById(android.R.id.title)
            // Colour state lists let the text colour follow view state. A view with this id that
            // is not a TextView keeps the colour set by super.
            if (title is TextView) {
                title.setTextColor(context.getColorStateList(R.color.nx_color_preference_title_color_theme2))
            }
            val summary = holder.findViewById(android.R.id.summary)
            if (summary is TextView) {
                summary.setTextColor(context.getColorStateList(R.color.nx_preference_secondary_text_color_theme2))
            }
        }
    }
}
