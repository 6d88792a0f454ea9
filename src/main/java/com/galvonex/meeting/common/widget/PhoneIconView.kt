/*
 * A vertical, centred LinearLayout that inflates an icon and a label into itself. It reads their
 * background colour, icon and text from XML attributes once, at construction. The setters change
 * the same bound views afterwards.
 */
package com.galvonex.meeting.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.galvonex.common.ui.widget.PressAlphaRoundImageView
import com.galvonex.meeting.common.R
import com.galvonex.meeting.common.databinding.MeetingLyPhoneIconBinding

class PhoneIconView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, set, defStyleAttr) {

    /**
     * Inflating with this as the parent attaches the layout's children straight to this
     * LinearLayout.
     */
    private val binding: MeetingLyPhoneIconBinding =
        MeetingLyPhoneIconBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        // If an attribute is missing, the background falls back to fcu3_70 and the icon to
        // common_img_people. The text becomes null.
        val array = context.obtainStyledAttributes(set, R.styleable.PhoneIconView)
        binding.ivIcon.delegate.setBackgroundColor(
            array.getColor(
                R.styleable.PhoneIconView_piv_background,
                ContextCompat.getColor(context, R.color.fcu3_70)
            )
        )
        binding.ivIcon.setImageResource(
            array.getResourceId(
                R.styleable.PhoneIconView_piv_icon,
                R.drawable.common_img_people
            )
        )
        binding.tvText.text = array.getString(R.styleable.PhoneIconView_piv_text)
        // Every attribute read must happen before recycle, because the TypedArray must not be used
        // afterwards.
        array.recycle()
    }

    fun getIconView(): PressAlphaRoundImageView = binding.ivIcon

    /**
     * resId must be a colour resource. It is resolved to a colour int, not used as a drawable.
     */
    fun setIconBackground(resId: Int) {
        binding.ivIcon.delegate.setBackgroundColor(ContextCompat.getColor(context, resId))
    }

    fun setImageResource(resId: Int) {
        binding.ivIcon.setImageResource(resId)
    }

    fun setText(resId: Int) {
        binding.tvText.setText(resId)
    }


}
