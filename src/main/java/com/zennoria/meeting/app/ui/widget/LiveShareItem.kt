/*
 * A row that inflates its own layout, pads its start and end equally with v10_spacing_dz4, and
 * fills its title, tip and icon from the lsi_title, lsi_tip and lsi_icon XML attributes.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zennoria.meeting.app.R

class LiveShareItem constructor(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs) {
    private val meeting_ly_live_share_item_title: TextView get() = findViewById<TextView>(R.id.meeting_ly_live_share_item_title)!!
    private val meeting_ly_live_share_item_tip: TextView get() = findViewById<TextView>(R.id.meeting_ly_live_share_item_tip)!!
    private val meeting_ly_live_share_item_icon: ImageView get() = findViewById<ImageView>(R.id.meeting_ly_live_share_item_icon)!!
    init {
        inflate(getContext(), R.layout.meeting_ly_live_share, this)
        setPaddingRelative(
            resources.getDimension(R.dimen.v10_spacing_dz4).toInt(),
            0, resources.getDimension(R.dimen.v10_spacing_dz4).toInt(), 0
        )
        // The attributes are read only once, at construction; a missing attribute gives null,
        // which leaves the text empty or clears the icon.
        val obtainStyledAttributes =
            getContext().obtainStyledAttributes(attrs, R.styleable.LiveShareItem)
        meeting_ly_live_share_item_title.text =
            obtainStyledAttributes.getString(R.styleable.LiveShareItem_lsi_title)
        meeting_ly_live_share_item_tip.text =
            obtainStyledAttributes.getString(R.styleable.LiveShareItem_lsi_tip)
        meeting_ly_live_share_item_icon.setImageDrawable(
            obtainStyledAttributes.getDrawable(R.styleable.LiveShareItem_lsi_icon)
        )
        // The TypedArray must be recycled once its values have been read into the views above.
        obtainStyledAttributes.recycle()
    }
}
