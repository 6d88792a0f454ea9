/*
 * A reusable list row whose appearance is chosen by the integer mil_type XML attribute, with its
 * title taken from mil_title. It inflates its own layout, pads both sides with v10_spacing_dz4 and
 * uses the dialog content background. After construction, callers change the tip text, the switch
 * state and a selected marker through setters.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.zennoria.meeting.app.R

/**
 * <pre>
 *     desc   ：item布局
 * </pre>
 */
class MeetingItemLayout constructor(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs) {
    /**
     * Each of these getters looks the view up on every access, and the !! throws if the layout
     * lacks that id.
     */
    private val meeting_ly_item_title: TextView get() = findViewById<TextView>(R.id.meeting_ly_item_title)!!
    private val meeting_ly_item_tip: TextView get() = findViewById<TextView>(R.id.meeting_ly_item_tip)!!
    private val meeting_ly_item_arrow: View get() = findViewById<View>(R.id.meeting_ly_item_arrow)!!
    private val meeting_ly_item_switch: SwitchCompat get() = findViewById<SwitchCompat>(R.id.meeting_ly_item_switch)!!
    private val meeting_ly_item_selected: View get() = findViewById<View>(R.id.meeting_ly_item_selected)!!
    init {
        inflate(getContext(), R.layout.meeting_ly_item, this)
        setPaddingRelative(
            resources.getDimension(R.dimen.v10_spacing_dz4).toInt(),
            0, resources.getDimension(R.dimen.v10_spacing_dz4).toInt(), 0
        )
        setBackgroundResource(R.color.meeting_dialog_content_bg)
        val obtainStyledAttributes =
            getContext().obtainStyledAttributes(attrs, R.styleable.MeetingItemLayout)
        meeting_ly_item_title.setText(obtainStyledAttributes.getString(R.styleable.MeetingItemLayout_mil_title))
        // mil_type defaults to NONE (0); NONE and SELECT match no branch, so the row keeps the
        // layout's defaults. For example, a mil_type of 3 shows the switch, and 4 tints the title
        // fcu5.
        when (obtainStyledAttributes.getInt(
            R.styleable.MeetingItemLayout_mil_type,
            Type.NONE.value
        )) {
            Type.ARROW.value -> meeting_ly_item_arrow.visibility = View.VISIBLE
            Type.SWITCH.value -> meeting_ly_item_switch.visibility = View.VISIBLE
            Type.TIP.value -> meeting_ly_item_title.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.fcu5
                )
            )
        }
        obtainStyledAttributes.recycle()
    }

    /**
     * The selected marker is shown only through this call; the SELECT type does not show it.
     */
    fun setSelectCheck(isCheck: Boolean) {
        meeting_ly_item_selected.setVisibility(
            if (isCheck) View.VISIBLE else View.GONE
        )
    }

    fun setSwitchCheck(isCheck: Boolean) {
        // Sets the switch state on any row, but the switch is made visible only for the SWITCH
        // type.
        meeting_ly_item_switch.setChecked(isCheck)
    }

    fun setTip(tip: String) {
        meeting_ly_item_tip.setText(tip)
    }

    /**
     * init compares the raw mil_type integer against these values, so each value has to equal the
     * number used for that type in XML.
     */
    enum class Type(
        var value: Int
    ) {
        NONE(0),
        ARROW(1),
        SELECT(2),
        SWITCH(3),
        TIP(4)
    }
}
